/*
 * Sends requests to the WeChat pay gateway as form posts. Each request wraps an action and its
 * parameters in a JSON envelope with requestId and time, posts it to url and receives the reply
 * asynchronously through OkHttp. Only generateOrders reports an outcome, passing the task id and a
 * JSON string to the registered WeChatCallback; getMerchantInfo only logs the reply. Callback
 * methods run on an OkHttp worker thread, not the calling thread.
 */
package com.neusoft.neutsplibforandroid.wechatPayment;

import android.util.Log;

import com.neusoft.neutsplibforandroid.utils.TspUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付
 * 
 */
public class WeChatPaymentSdk {
	/**
	 * Optional listener; while it is null, order results are parsed but reported to no one.
	 */
	private WeChatCallback weChatCallback;
	/** The WeChat pay gateway; a setting, so it can point elsewhere. */
	public static String url = "http://10.10.96.218:8080/cp-gateway/microMsgPay";


	public void setWeChatCallback(WeChatCallback weChatCallback) {
		this.weChatCallback = weChatCallback;
	}





	public void getMerchantInfo(final int taskId){
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonObject2 = new JSONObject();
			jsonObject2.put("action","requestShopInfo");
			jsonObject.put("requestId", "001");
			jsonObject.put("time",TspUtil.getNowTime());
			jsonObject.put("reqContent",jsonObject2);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a put threw, the envelope is still sent with the fields added before the exception.
		final String json =jsonObject.toString();
		Log.e("json",json);
		final OkHttpClient client = new OkHttpClient();
		// The whole JSON travels url-encoded as a single form field named req.
		FormBody body = new FormBody.Builder().add("req", json).build();
		final Request request = new Request.Builder()
				.post(body)
				.url(url)
				.build();

		Call call = client.newCall(request);
		// enqueue returns at once; the reply arrives later on a worker thread.
		call.enqueue(new Callback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Non-successful responses and failures are only logged here; nothing reaches
				// weChatCallback.
				if(response.isSuccessful()){
					String jsonData = response.body().string()+"";
					Log.e("OK成功返回的json: ","onResponse: "+jsonData);
				}
			}
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e("OKHttp失败","onFailure: "+e);
			}
		});
	}


	/**
	 * The order parameters are placed into reqContent as the given strings, without checks or
	 * conversion.
	 */
	public void generateOrders(final int taskId,String packageId,String packageCnt,String totalCost){
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject jsonObject2 = new JSONObject();
			jsonObject2.put("action","requestTradeOrder");
			jsonObject2.put("packageId",packageId);
			jsonObject2.put("packageCnt",packageCnt);
			jsonObject2.put("totalCost",totalCost);

			jsonObject.put("requestId", "001");
			jsonObject.put("time",TspUtil.getNowTime());
			jsonObject.put("reqContent",jsonObject2);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String json =jsonObject.toString();
		Log.e("json",json);
		final OkHttpClient client = new OkHttpClient();
		FormBody body = new FormBody.Builder().add("req", json).build();
		final Request request = new Request.Builder()
				.post(body)
				.url(url)
				.build();

		Call call = client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if(response.isSuccessful()){
					String jsonData = response.body().string()+"";
					Log.e("OK成功返回的json: ","onResponse: "+jsonData);
					try {
						JSONObject jsonDataone = new JSONObject(jsonData);
						// getString throws JSONException when a key is missing; the catch below
						// turns that into a failure report.
						String resCode = jsonDataone.getString("resCode").toString();
						String resContent=jsonDataone.getString("resContent").toString();
						String resMsg = jsonDataone.getString("resMsg");
						// This check wraps both branches, so without a listener nothing is
						// reported.
						if (weChatCallback != null) {
							// resCode "0" means resContent is parsed again as JSON, and its
							// return_code picks the result: "SUCCESS" sends the raw resContent to
							// onSuccessed, anything else sends it to onFail.
							if(resCode.equals("0")){
								JSONObject jsonObject = new JSONObject(resContent);
								final String code = jsonObject.getString("return_code");
								if (code.equals("SUCCESS")) {
									weChatCallback.onSuccessed(taskId, resContent);
								} else {
									weChatCallback.onFail(taskId, resContent);
								}
							}else{
								// For any other resCode, a new JSON holding taskId, time, resCode
								// and resMsg goes to onFail.
								try {
									JSONObject jsonDataones = new JSONObject();
									jsonDataones.put("taskId",taskId);
									jsonDataones.put("time",TspUtil.getNowTime());
									jsonDataones.put("resCode",resCode);
									jsonDataones.put("resMsg",resMsg);
									if (weChatCallback != null) {
										weChatCallback.onFail(taskId,jsonDataones.toString());
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Calls this callback's own onFailure, so malformed replies are reported
						// the same way as network errors.
						onFailure(call, new IOException(e));
					}
				} else {
					// A non-2xx status, e.g. 500, becomes IOException "HTTP 500" and goes to
					// onFailure.
					onFailure(call, new IOException("HTTP " + response.code()));
				}
			}
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e("OKHttp失败","onFailure: "+e);
				// The listener always gets resCode "-1" and resMsg "failed"; the exception text
				// appears only in the log.
				try {
					JSONObject jsonDataone = new JSONObject();
					jsonDataone.put("taskId",taskId);
					jsonDataone.put("time",TspUtil.getNowTime());
					jsonDataone.put("resCode","-1");
					jsonDataone.put("resMsg","failed");
					if (weChatCallback != null) {
						weChatCallback.onFail(taskId,jsonDataone.toString());
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	public void paymentResults(final int taskId,String order_id){
		JSONObject reqCon = new JSONObject();
	}

	/**
	 * retjson is a JSON string: the gateway's resContent when resCode was "0", otherwise an object
	 * with taskId, time, resCode and resMsg.
	 */
	public interface WeChatCallback {
		void onSuccessed(int taskId,String retjson);

		void onFail(int taskId,String retjson);
	}




}
