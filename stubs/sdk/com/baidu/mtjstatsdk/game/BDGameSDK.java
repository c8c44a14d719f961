/* Stand-in for com.baidu.mtjstatsdk.game.BDGameSDK of the Baidu mobile statistics SDK (not served): records nothing. */
package com.baidu.mtjstatsdk.game;

import android.content.Context;

public class BDGameSDK {

	public static void setOn(Context context, int mode, String appKey) {
	}

	public static void initGame(Context context, String appKey) {
	}
}
