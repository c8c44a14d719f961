/* Stand-in for the Sinovoice HCI SDK (not served): what a TTS player reports to its owner. */
package com.sinovoice.hcicloudsdk.player;

public interface TTSPlayerListener {

    void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent playerEvent, int errorCode);

    void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent playerEvent, int currentPosition, int totalLength);

    void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent playerEvent);
}
