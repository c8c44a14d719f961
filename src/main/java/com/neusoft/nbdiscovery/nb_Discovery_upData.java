/*
 * Constructing this object launches nb_UpDataActivity with an explicit Intent from the given
 * Context and holds no state afterward.
 */
package com.neusoft.nbdiscovery;

import android.content.Context;
import android.content.Intent;

import com.neusoft.nbupdata.nb_UpDataActivity;

public class nb_Discovery_upData {
	public nb_Discovery_upData(Context mContext) {
		Intent intent = new Intent(mContext,nb_UpDataActivity.class);
		mContext.startActivity(intent);
	}
}
