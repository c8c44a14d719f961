/*
 * Callback receiving a player's state as a numeric type plus text.
 */
package com.neusoft.neutsplibforandroid.xmly;

public interface RadioPlayerStateDelegate {
    void radioPlayerState(int type, String content);
}
