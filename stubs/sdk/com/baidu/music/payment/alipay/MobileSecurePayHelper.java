/* Stand-in for the Alipay secure-payment ("msp") helper the SDK carries (Alipay SDK not served): tells whether
 * the Alipay payment service is installed. */
package com.baidu.music.payment.alipay;

import android.content.Context;
import android.content.pm.PackageManager;

public class MobileSecurePayHelper {

	private static final String MSP_PACKAGE = "com.alipay.android.app";

	private final Context mContext;

	public MobileSecurePayHelper(Context context) {
		mContext = context;
	}

	public boolean detectMobile_sp() {
		try {
			mContext.getPackageManager().getPackageInfo(MSP_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
