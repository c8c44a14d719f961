/*
 * Callback receiving track playback state as a numeric type plus text.
 */
package com.neusoft.neutsplibforandroid.xmly;

public interface TrackPlayerStateDelegate {
    void trackPlayerState(int type, String content);
}
