/*
 * Answers the voice assistant's NAVIGATION broadcast with operate "app_open". It brings
 * MainActivity up in a new task with extras asking it to return to the map, then broadcasts a
 * VRMMSMAIN reply with response 0.
 */
package com.selverix.ifly;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selverix.navi.MainActivity;

public class VrAppOpenBroadcastReceiver  extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.vrmms.intent.NAVIGATION".equals(intent.getAction())) {
			String strOp = intent.getStringExtra("operate");
			if("app_open".equals(strOp)) {
				Intent mainIntent = new Intent(context, MainActivity.class);
				mainIntent.putExtra("goback_map", true);// 回到地图界面
				mainIntent.putExtra("main_clac_cond", false);
				// A receiver context is not an activity, so starting an activity from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mainIntent);

				resposeVrIntent(context, 0);
			}
		}
	}

	private void resposeVrIntent(Context context, int response) {
		Intent rint = new Intent("com.vrmms.intent.VRMMSMAIN");
		// Each reply carries the current time in milliseconds along with the response code.
		rint.putExtra("timer",System.currentTimeMillis());
		rint.putExtra("response", response);
		context.sendBroadcast(rint);
	}
}
