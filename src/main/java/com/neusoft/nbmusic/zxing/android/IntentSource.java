/*
 * Declares four enum constants, with NONE for when no other applies.
 */
package com.neusoft.nbmusic.zxing.android;

public enum IntentSource {

NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE

}
