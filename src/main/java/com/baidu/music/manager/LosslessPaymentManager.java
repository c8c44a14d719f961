/*
 * Runs a purchase of a single lossless song through the Alipay mobile secure payer and reports the
 * outcome to one registered listener as an integer code. payLosslessSong checks the user token and
 * the login, confirms that the secure pay service is present, then fetches order info from the
 * buysong API on a pool thread. That job's onPostRun runs on the main thread and hands the order
 * to MobileSecurePayer, with this object as the callback. onFinish parses the returned status
 * string, and a success status starts a second background request to the paycallback API, whose
 * answer becomes code 1 or -8.
 */
package com.baidu.music.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.baidu.music.SDKEngine;
import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.login.LoginManager;
import com.baidu.music.model.VirtualObject;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.oauth.OAuthToken;
import com.baidu.music.payment.alipay.MobileSecurePayHelper;
import com.baidu.music.payment.alipay.MobileSecurePayer;
import com.baidu.music.util.LogUtil;
import com.baidu.utils.TextUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 无损支付
 */
public class LosslessPaymentManager implements MobileSecurePayer.PayCallback {

	private static final String TAG = "LosslessPaymentManager";
	private static final String PAYMENT_SUCCESS = "9000";
	private static final String USER_CANCEL = "6001";
	private static final String NETWORK_ERROR = "6002";
	private static final String UNKNOW_ERROR = "4000";
	/**
	 * Context captured by the first getInstance call; later calls never replace it, so it is used
	 * for every token lookup and request.
	 */
	private Context context;
	private static LosslessPaymentManager manager;
	/**
	 * Only one listener is held at a time; when it is null, results after the checks are logged or
	 * dropped instead of delivered.
	 */
	private LosslessPaymentListener listener;

	public static final String server_url = "https://msp.alipay.com/x.htm";

	private LosslessPaymentManager(Context context) {
		this.context = context;
	}

	public void registerPaymentListener(LosslessPaymentListener listener) {
		this.listener = listener;
	}

	public void unregisterPaymentListener() {
		this.listener = null;
	}

	/**
	 * Double-checked lazy singleton: the lock is taken only while no instance exists, and the
	 * context argument matters only on the call that creates it.
	 */
	public static LosslessPaymentManager getInstance(Context context) {
		if (manager != null) {
			return manager;
		}
		synchronized (LosslessPaymentManager.class) {
			if (null == manager) {
				manager = new LosslessPaymentManager(context);
			}
		}
		return manager;
	}

	/**
	 * Blocking network call, run off the main thread by the job in payLosslessSong. DataAcquirer
	 * fills obj from the response, and the order string read from it is what the secure payer
	 * receives.
	 */
	private String buyLosslessSong(String songId) {
		VirtualObject obj = new VirtualObject();

		String url = "https://openapi.baidu.com/rest/2.0/music/lossless/buysong?";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("song_id", songId);
		params.put("partner_type", "sdk");

		String appid = getClientId();
		params.put("appid", appid);
		try {
			// The device model is URL-encoded first; if encoding throws, the parameter is simply
			// left out.
			params.put("partner_model", URLEncoder.encode(Build.MODEL, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		DataAcquirer<VirtualObject> dataAcquirer = new DataAcquirer<VirtualObject>();
		dataAcquirer.acquire(context, url, params, obj, 0, 3);
		return obj.orderInfo;
	}

	private boolean payCallBackSync(String content) {
		VirtualObject obj = new VirtualObject();
		String url = "https://openapi.baidu.com/rest/2.0/music/lossless/paycallback?";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("content", content);

		String appid = getClientId();
		params.put("appid", appid);
		params.put("partner_type", "sdk");
		try {
			params.put("partner_model", URLEncoder.encode(Build.MODEL, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		DataAcquirer<VirtualObject> dataAcquirer = new DataAcquirer<VirtualObject>();
		dataAcquirer.acquire(context, url, params, obj, 0, 3);
		// Success means the server's error code equals 50000 exactly; any other value counts as
		// failure.
		return obj.getErrorCode() == 50000;
	}

	/**
	 * Always returns true at once; the real outcome reaches the listener later from onPostRun on
	 * the main thread, as 1 on success or -8 otherwise.
	 */
	private boolean payCallBack(final String content) {
		Job job = new Job() {
			boolean isOk = false;

			@Override
			protected void run() {
				isOk = payCallBackSync(content);
			}

			@Override
			protected void onPostRun() {
				if (listener == null) {
					return;
				}
				if (isOk) {
					listener.onGetResult(1);
				} else {
					listener.onGetResult(-8);
				}
			}
		};
		DataRequestThreadPool.submit(job);
		return true;
	}

	public void payLosslessSong(final String songId, final Activity activity) {

		// When the user token does not validate as positive, isValid notifies the SDK interface
		// and this returns without calling the listener.
		if (!isValid(context)) {
			return;
		}

		if (activity == null) {
			throw new IllegalArgumentException("param: activity is null");
		}

		LoginManager manager = LoginManager.getInstance(activity.getApplicationContext());
		long validate = manager.validate();
		// A negative login validation reports -6 and stops before any payment request.
		if (validate < 0) {
			if (listener != null) {
				listener.onGetResult(-6);
			}
			return;
		}

		// 检查安全服务是否存在
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(context);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();

		// 安全服务空间是否存在
		if (!isMobile_spExist) {
			// If the secure pay service is missing, the call ends with only a log line and the
			// listener hears nothing.
			LogUtil.d(TAG, "service is not install");
			return;
		}

		// The order is fetched on a pool thread and the payer is launched from onPostRun, which
		// Job delivers on the main looper, so the activity is only used there.
		final Job job = new Job() {
			String orderInfo;

			@Override
			protected void run() {
				orderInfo = buyLosslessSong(songId);
			}

			@Override
			protected void onPostRun() {
				MobileSecurePayer msp = new MobileSecurePayer();
				msp.pay(orderInfo, LosslessPaymentManager.this, activity);
			}
		};
		DataRequestThreadPool.submit(job);
	}

	private void handleResult(String result) {
		LogUtil.d(TAG, "handleResult result = " + result);
		if (listener == null) {
			LogUtil.d(TAG, "handleResult the listener is null");
			return;
		}
		if (TextUtil.isEmpty(result)) {
			listener.onGetResult(-8);
			return;
		}

		String tradeStatus;
		tradeStatus = "resultStatus={";
		// Example: "resultStatus={9000};memo={};result={...}" gives a start of 0+14=14 and an end
		// of 18 at "};memo=", so tradeStatus is "9000".
		int imemoStart = result.indexOf("resultStatus=");
		imemoStart += tradeStatus.length();
		int imemoEnd = result.indexOf("};memo=");
		tradeStatus = result.substring(imemoStart, imemoEnd);
		// Status 9000 goes on to server confirmation, 6001 maps to -9, 6002 to -7, and every other
		// status to -8.
		if (tradeStatus.equals(PAYMENT_SUCCESS)) {
			payCallBack(result);
		} else if (tradeStatus.equals(USER_CANCEL)) {
			listener.onGetResult(-9);
		} else if (tradeStatus.equals(NETWORK_ERROR)) {
			listener.onGetResult(-7);
		} else {
			listener.onGetResult(-8);
		}
	}

	@Override
	public void onFinish(String result) {
		handleResult(result);
	}

	/**
	 * 当前用户令牌的 client id
	 * 
	 * @return
	 */
	private String getClientId() {
		OAuthToken token = OAuthHelper.getToken(context, "user_implicit_grant_token");

		return token != null ? token.getClientId() : null;
	}

	private boolean isValid(Context context) {
		long validate = OAuthHelper.validate(context, "user_implicit_grant_token");
		if (validate <= 0) {
			SDKEngine.getInstance().getInterface().onAccountTokenInvalid();
			return false;
		}
		return true;
	}

	public interface LosslessPaymentListener {

		public void onGetResult(int result);
	}

}
