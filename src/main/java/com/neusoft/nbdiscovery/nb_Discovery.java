/*
 * Constructing an nb_Discovery starts nb_MainActivity from the given Context and keeps no state.
 */
package com.neusoft.nbdiscovery;

import android.content.Context;
import android.content.Intent;

public class nb_Discovery {
	public nb_Discovery(Context mContext){
		Intent intent = new Intent();
		intent.setClass(mContext, nb_MainActivity.class);
		mContext.startActivity(intent);
	}
}
