/*
 * Sells the products returned by the pay/product API through the Alipay mobile secure payer and
 * reports the outcome to one registered listener as an integer code. getProducts fetches the list
 * on a pool thread and hands it to its own listener on the main thread. pay validates the login,
 * checks that the secure pay service exists, fetches order info from pay/trade in a job, and
 * launches MobileSecurePayer from that job's onPostRun with this object as the callback. onFinish
 * parses the payer's status, and success starts a background pay/callback request whose answer
 * becomes 1 or -8.
 */
package com.baidu.music.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.login.LoginManager;
import com.baidu.music.model.Product;
import com.baidu.music.model.ProductList;
import com.baidu.music.model.VirtualObject;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.oauth.OAuthToken;
import com.baidu.music.payment.alipay.MobileSecurePayHelper;
import com.baidu.music.payment.alipay.MobileSecurePayer;
import com.baidu.music.util.LogUtil;
import com.baidu.utils.TextUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

/**
 * 支付
 *
 */
public class PaymentManager implements MobileSecurePayer.PayCallback {

	private static final String TAG = "PaymentManager";
	private static final String PAYMENT_SUCCESS = "9000";
	private static final String USER_CANCEL = "6001";
	private static final String NETWORK_ERROR = "6002";
	private static final String UNKNOW_ERROR = "4000";
	/**
	 * Context from the first getInstance call, kept for every token lookup and request that
	 * follows.
	 */
	private Context context;
	private static PaymentManager manager;
	/**
	 * Single payment listener shared by pay and checkSign; while it is null, outcomes are not
	 * delivered.
	 */
	private PaymentListener listener;

	public static final String server_url = "https://msp.alipay.com/x.htm";

	private PaymentManager(Context context) {
		this.context = context;
	}

	public static PaymentManager getInstance(Context context) {
		if (manager != null) {
			return manager;
		}
		synchronized (PaymentManager.class) {
			if (null == manager) {
				manager = new PaymentManager(context);
			}
		}
		return manager;
	}

	/**
	 * The product list, whatever acquire returns, reaches the listener on the main thread; a null
	 * listener just discards it.
	 */
	public void getProducts(final GetProductListener listener) {
		Job job = new Job() {
			ProductList productList;

			@Override
			protected void run() {
				productList = getProductListSync();
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetProducts(productList);
				}
			}
		};
		DataRequestThreadPool.submit(job);
	}

	/**
	 * 获取商品列表
	 *
	 * @return
	 */
	private ProductList getProductListSync() {
		// Blocking call; it returns the value DataAcquirer.acquire gives back after being handed p
		// to fill, not p itself.
		ProductList p = new ProductList();

		String url = "https://openapi.baidu.com/rest/2.0/music/pay/product?";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("back", "pass");
		params.put("from", "music_sdk");
		params.put("partner_type", "sdk");
		String appid = getClientId();
		// The user token's client id is sent as partner; it is null when no token is stored.
		params.put("partner", appid);
		try {
			params.put("partner_model", URLEncoder.encode(Build.MODEL, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		DataAcquirer<ProductList> dataAcquirer = new DataAcquirer<ProductList>();
		return dataAcquirer.acquire(context, url, params, p, 0, 3);
	}

	public interface GetProductListener {
		public void onGetProducts(ProductList products);
	}

	/**
	 * 当前用户令牌的 client id,作为 partner 参数
	 * @return
	 */
	private String getClientId() {
		OAuthToken token = OAuthHelper.getToken(context, "user_implicit_grant_token");

		return token != null ? token.getClientId() : null;
	}

	/**
	 * 获取订单信息,即获取交易参数
	 *
	 * @param product
	 * @return
	 */
	private String getOrderInfoSync(Product product) {
		// Blocking call; the month field of the chosen product selects the order on the server,
		// and the order string DataAcquirer leaves in obj is returned.
		VirtualObject obj = new VirtualObject();

		String url = "https://openapi.baidu.com/rest/2.0/music/pay/trade?";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("back", "pass");
		params.put("from", "music_sdk");
		params.put("partner_type", "sdk");
		params.put("month", product.month);
		String appid = getClientId();
		params.put("partner", appid);
		try {
			params.put("partner_model", URLEncoder.encode(Build.MODEL, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		DataAcquirer<VirtualObject> dataAcquirer = new DataAcquirer<VirtualObject>();
		dataAcquirer.acquire(context, url, params, obj, 0, 3);
		return obj.orderInfo;
	}

	/**
	 * 生成外部订单号
	 *
	 * @return
	 */
	String getOutTradeNo() {
		// Builds a 15-character id from a 10-digit month-to-second timestamp followed by a random
		// int. Example: "0312143005" plus "1234567890" is cut to "031214300512345".
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	private boolean checkSign(final String info) {
		// Returns true at once; the server's verdict arrives later on the main thread as 1 or -8.
		Job job = new Job() {
			boolean isOk = false;

			@Override
			protected void run() {
				isOk = checkSignSync(info);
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

	private boolean checkSignSync(String info) {
		VirtualObject obj = new VirtualObject();
		String url = "https://openapi.baidu.com/rest/2.0/music/pay/callback?";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("back", "pass");
		params.put("from", "music_sdk");
		params.put("partner_type", "sdk");
		params.put("content", info);
		String appid = getClientId();
		params.put("partner", appid);
		try {
			params.put("partner_model", URLEncoder.encode(Build.MODEL, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		DataAcquirer<VirtualObject> dataAcquirer = new DataAcquirer<VirtualObject>();
		dataAcquirer.acquire(context, url, params, obj, 0, 3);
		LogUtil.d(TAG, "checkSignSync obj.getErrorCode()  = " + obj.getErrorCode());
		// Only error code 50000 counts as a confirmed payment.
		return obj.getErrorCode() == 50000;
	}

	public void registerPaymentListener(PaymentListener listener) {
		this.listener = listener;
	}

	public void unregisterPaymentListener() {
		this.listener = null;
	}

	/**
	 * Unlike the lossless flow, there is no user token check here; an activity is required, and a
	 * negative login validation reports -6.
	 */
	public void pay(final Product product, final Activity activity) {
		if (activity == null) {
			throw new IllegalArgumentException("param: activity is null");
		}

		LoginManager manager = LoginManager.getInstance(activity.getApplicationContext());
		long validate = manager.validate();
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
			// When the secure pay service is absent, the call returns after this log line without
			// notifying the listener.
			LogUtil.d(TAG, "service is not install");
			return;
		}

		// Order info is fetched on a pool thread, and onPostRun runs on the main looper, so the
		// payer is started there with this object receiving onFinish.
		final Job job = new Job() {
			String orderInfo;

			@Override
			protected void run() {
				orderInfo = getOrderInfoSync(product);
			}

			@Override
			protected void onPostRun() {
				MobileSecurePayer msp = new MobileSecurePayer();
				msp.pay(orderInfo, PaymentManager.this, activity);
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
		// The status lies between "resultStatus={" and "};memo=". Example:
		// "resultStatus={6001};memo={}" gives start 14 and end 18, so the status is "6001",
		// reported as -9.
		int imemoStart = result.indexOf("resultStatus=");
		imemoStart += tradeStatus.length();
		int imemoEnd = result.indexOf("};memo=");
		tradeStatus = result.substring(imemoStart, imemoEnd);

		// Status 9000 leads to server verification, 6002 to -7, and all other statuses to -8.
		if (tradeStatus.equals(PAYMENT_SUCCESS)) {
			checkSign(result);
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

	public interface PaymentListener {

		public void onGetResult(int result);
	}

}
