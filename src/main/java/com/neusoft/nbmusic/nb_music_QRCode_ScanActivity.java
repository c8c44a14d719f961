/*
 * Declares a class with no fields, methods or superclass other than Object.
 */
package com.neusoft.nbmusic;

public class nb_music_QRCode_ScanActivity {
}
