/* Stand-in for the Alipay secure-payment ("msp") payer the SDK carries (Alipay SDK not served): no payment is
 * made; every order ends as cancelled by the user (resultStatus 6001), so nothing is ever paid. */
package com.baidu.music.payment.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MobileSecurePayer {

	public interface PayCallback {
		void onFinish(String result);
	}

	public boolean pay(String orderInfo, final PayCallback callback, Activity activity) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFinish("resultStatus={6001};memo={cancelled};result={}");
			}
		});
		return true;
	}
}
