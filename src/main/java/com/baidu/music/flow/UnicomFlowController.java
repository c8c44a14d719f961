/*
 * Checks in the background whether the device has a data-flow product and mirrors the result into
 * app preferences. startCheckFlowProduct starts the AsyncTask only when NetworkUtil reports a
 * matching SIM and mobile data in use. The task's result comes back on the main thread. Products
 * that are available and have status 1, 2 or 3 are saved; any other outcome clears every stored
 * field.
 */
package com.baidu.music.flow;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.music.helper.PreferencesHelper;
import com.baidu.music.model.FlowProduct;
import com.baidu.music.util.LogUtil;
import com.baidu.music.util.NetworkUtil;

public class UnicomFlowController {
	public static final String TAG = "UnicomFlowController";

	private Context mContext;

	public UnicomFlowController(Context context) {
		mContext = context;
	}

	public void startCheckFlowProduct(boolean force) {
		if (NetworkUtil.isUniomSim(mContext) && NetworkUtil.isUsingMobileNetwork(mContext)) {
			// The task runs with no parameters, so the force argument has no effect on it.
			new CheckFlowProduct().execute();
		}
	}

	public void saveFlowProduct(FlowProduct product) {
		if (product == null) {
			return;
		}

		// Empty or null text fields are stored as "", proxy fields are stored as given, and both
		// the check-phone and service flags are set true.
		PreferencesHelper mPreferencesController = PreferencesHelper.getPreferences(mContext);
		mPreferencesController.setFlowPhone(!TextUtils.isEmpty(product.mPhoneNo) ? product.mPhoneNo
				: "");
		mPreferencesController
		.setFlowStartTime(!TextUtils.isEmpty(product.mStartTime) ? product.mStartTime : "");
		mPreferencesController
		.setFlowServiceTime(!TextUtils.isEmpty(product.mServiceTime) ? product.mServiceTime
				: "");
		mPreferencesController.setFlowPhoneSign(!TextUtils.isEmpty(product.mPhoneSign) ? product.mPhoneSign
				: "");
		mPreferencesController.setFlowUserStatus(product.mUserStatus);
		mPreferencesController.setFlowMemberShip(product.mMemberShip);
		mPreferencesController.setFlowCheckPhone(true);
		mPreferencesController.setFlowService(true);
		mPreferencesController.setFlowProxyUrl(product.mAgentUrl);
		mPreferencesController.setFlowProxyPort(product.mAgentPort);
		mPreferencesController.setFlowProxyWapUrl(product.mAgentWapUrl);
		mPreferencesController.setFlowProxyWapPort(product.mAgentWapPort);
	}

	public void resetFlowProduct() {
		PreferencesHelper mPreferencesController = PreferencesHelper.getPreferences(mContext);
		mPreferencesController.setFlowStartTime("");
		mPreferencesController.setFlowServiceTime("");
		mPreferencesController.setFlowPhoneSign("");
		mPreferencesController.setFlowPhone("");
		// Reset writes -1 for status and membership and false for both flags, in contrast to a
		// saved product, which sets both flags true.
		mPreferencesController.setFlowUserStatus(-1);
		mPreferencesController.setFlowMemberShip(-1);
		mPreferencesController.setFlowCheckPhone(false);
		mPreferencesController.setFlowService(false);
		mPreferencesController.setFlowProxyUrl("");
		mPreferencesController.setFlowProxyPort("");
		mPreferencesController.setFlowProxyWapUrl("");
		mPreferencesController.setFlowProxyWapPort("");
	}

	private class CheckFlowProduct extends AsyncTask<Boolean, Boolean, FlowProduct> {

		@Override
		protected FlowProduct doInBackground(Boolean... params) {
			UnicomFlowHelper helper = new UnicomFlowHelper();
			// Runs off the main thread and uses the controller's context.
			return helper.checkFlowProduct(mContext);
		}

		@Override
		protected void onPostExecute(FlowProduct result) {
			super.onPostExecute(result);
			if (result != null && result.isAvailable()) {
				LogUtil.d(TAG, "check Flow Product!" + result);

				// only user statuses 1, 2 and 3 keep the product
				if (result.mUserStatus == 1 ||
						result.mUserStatus == 3 ||
						result.mUserStatus == 2) {
					saveFlowProduct(result);
				} else {
					resetFlowProduct();
				}
			} else {
				// A null or unavailable result also clears any product saved earlier, so a failed
				// check removes stale settings.
				resetFlowProduct();
			}
		}
	}
}
