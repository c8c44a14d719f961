package com.neusoft.neutsplibforandroid.baiduMusic;

/**
 * The music SDK's DES of song ids: decrypt undoes the ids the SDK hands out encrypted.
 */
public class DesUtil extends com.baidu.music.util.DesUtil {
}
