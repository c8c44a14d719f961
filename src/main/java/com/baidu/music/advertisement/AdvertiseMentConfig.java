/*
 * Declares an empty public class with no fields or methods.
 */
package com.baidu.music.advertisement;

public class AdvertiseMentConfig {
}
