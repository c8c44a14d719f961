/*
 * Test screen for payment requests. One button creates an order through the payment SDK using
 * fixed values. getMerchantInfo and CreateOrder each build a JSON envelope holding a request id,
 * the current time and an action-specific reqContent. Each posts that envelope with OkHttp as the
 * form field "req" and logs either the reply or the failure.
 */
package com.neusoft.nbmusic;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.neusoft.nbdiscovery.R;
import com.neusoft.neutsplibforandroid.aliPay.AliPaySdk;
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

public class nb_music_test extends Activity{
	Button btnTest1;
	Button btnTest2;
	AliPaySdk aliPaySdk;
	private String url = "http://10.10.96.218:8080/cp-gateway/microMsgPay";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nb_music_test);
		
		btnTest1=(Button) findViewById(R.id.test_1);
		btnTest1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				aliPaySdk = new AliPaySdk();
				aliPaySdk.CreateOrder(1, "0001", "1", "100");
				aliPaySdk.setAliPayCallBack(new AliPaySdk.AliPayCallBack() {
					
					@Override
					public void onSuccessed(int taskId, String result) {
						
					}
					
					@Override
					public void onFail(int taskId, String result) {
						
					}
				});
			}
		});
		
		
		btnTest2=(Button) findViewById(R.id.test_2);
		btnTest2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
			}
		});
		
		
		
	}
	/**
	 * Uses the same request shape as CreateOrder, with only the action set inside reqContent.
	 */
	public void getMerchantInfo(int taskId) {
		JSONObject jsonObject = new JSONObject();
		// A JSONException here is only printed, so the request is still sent with whatever fields
		// were added before it.
		try {
			JSONObject reqContent = new JSONObject();
			reqContent.put("action", "requestShopInfo");
			jsonObject.put("requestId", "001");
			jsonObject.put("time", TspUtil.getNowTime());
			jsonObject.put("reqContent", reqContent);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String json = jsonObject.toString();
		Log.e("json", json);
		OkHttpClient client = new OkHttpClient();
		// The whole JSON text goes in one form field named "req" rather than as a JSON body.
		FormBody formBody = new FormBody.Builder().add("req", json).build();
		Request request = new Request.Builder().post(formBody).url(url).build();
		Call call = client.newCall(request);
		// enqueue sends the request on OkHttp's own threads and returns at once; both callbacks
		// also run off the UI thread, so they must not touch views directly.
		call.enqueue(new Callback() {

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {

					// The body can be read only once, and only inside this callback while the
					// response is still open.
					final String responeJson = new StringBuilder(response.body()
							.string()).toString();

					Log.e("OK成功返回的json: ", "onResponse: " + responeJson);
				}

			}

			@Override
			public void onFailure(Call call, IOException ioException) {
				Log.e("OKHttp失败", "onFailure: " + ioException);
			}
		});

	}
	/**
	 * Builds reqContent from the action plus the package id, count and total cost, all sent as
	 * strings, then posts it the same way as getMerchantInfo.
	 */
	public void CreateOrder(int taskId, String packageId, String packageCnt,
			String totalCost) {
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject reqContent = new JSONObject();

			reqContent.put("action", "requestTradeOrder");
			reqContent.put("packageId", packageId);
			reqContent.put("packageCnt", packageCnt);
			reqContent.put("totalCost", totalCost);
			jsonObject.put("requestId", "001");
			jsonObject.put("time", TspUtil.getNowTime());

			jsonObject.put("reqContent", reqContent);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String json = jsonObject.toString();
		Log.e("json", json);

		OkHttpClient client = new OkHttpClient();

		FormBody formBody = new FormBody.Builder().add("req", json).build();
		Request request = new Request.Builder().post(formBody).url(url).build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				// Replies outside the 2xx range are not logged; onFailure covers only requests
				// that got no reply at all.
				if (response.isSuccessful()) {

					final String responeJson = new StringBuilder(response.body()
							.string()).toString();

					Log.e("OK成功返回的json: ", "onResponse: " + responeJson);

				}

			}

			@Override
			public void onFailure(Call call, IOException ioException) {
				Log.e("OKHttp失败", "onFailure: " + ioException);
			}
		});

	}
}
