/*
 * Stand-in for the Ximalaya open SDK's play-list control: only its play modes are used.
 */
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayListControl {
	public enum PlayMode {
		PLAY_MODEL_LIST_LOOP, PLAY_MODEL_SINGLE_LOOP, PLAY_MODEL_RANDOM
	}
}
