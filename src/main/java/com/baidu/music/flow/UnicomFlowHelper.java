/*
 * Sends the SIM's operator code as the "operator" parameter and parses the reply into a
 * FlowProduct through DataAcquirer.
 */
package com.baidu.music.flow;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.model.FlowProduct;

import java.util.HashMap;

/**
 * Asks the open API whether the SIM's owner holds the Unicom free-flow package.
 */
public class UnicomFlowHelper {

	public FlowProduct checkFlowProduct(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		HashMap<String, String> params = new HashMap<String, String>();
		// A device with no telephony service sends an empty operator rather than failing.
		params.put("operator", tm == null ? "" : tm.getSimOperator());
		String url = "http://openapi.baidu.com/rest/2.0/music/flow/checkProduct?";
		return new DataAcquirer<FlowProduct>().acquire(context, url, params, new FlowProduct(), 0);
	}
}
