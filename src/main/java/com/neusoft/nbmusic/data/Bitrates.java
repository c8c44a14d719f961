/*
 * Empty class with no fields or methods; it holds no data.
 */
package com.neusoft.nbmusic.data;

public class Bitrates {

}
