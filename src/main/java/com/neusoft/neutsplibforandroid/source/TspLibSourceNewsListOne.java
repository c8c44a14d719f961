/*
 * Fetches the list of news channels. onConnectCreate sends a signed POST whose body is req=
 * followed by JSON with the requestNewsChannels action and no other parameters. onConnectSuccess
 * reads the reply into a String, and onParserData passes it unchanged to the listener. The sign
 * header hashes the API key with the same timestamp that is written into the body.
 */
package com.neusoft.neutsplibforandroid.source;

import com.neusoft.neutsplibforandroid.baiduMusic.MD5Util;
import com.neusoft.neutsplibforandroid.models.TspLibStateCode;
import com.neusoft.neutsplibforandroid.utils.TspUrl;
import com.neusoft.neutsplibforandroid.utils.TspUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

import org.json.JSONException;
import org.json.JSONObject;

/**获取新闻列表信息
 * 
 *
 */
public class TspLibSourceNewsListOne extends TspLibSourceBin {
	private String SEVER_API_KEY = "YOUR_API_KEY";

	@Override
	public boolean needNetwork() {
		return true;
	}


	@Override
	public String getNetworkUrl() {
		return TspUrl.getNEWS();
	}
	
	@Override
	public Object onCreateData(){
		return null;
		
	}

	@Override
	public void onConnectCreate(HttpURLConnection conn) {
		// Taken once, so that the sign header and the body's time field match.
		String time = TspUtil.getNowTime();
		try {
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
	        conn.setDoOutput(true);  
	        conn.setDoInput(true);  
	        // Connect and read timeouts are 60 seconds each.
	        conn.setConnectTimeout(60000);  
	        conn.setReadTimeout(60000);  
			conn.addRequestProperty("apikey",SEVER_API_KEY);
			conn.addRequestProperty("vid","");
			conn.addRequestProperty("sign", MD5Util.getMD5(SEVER_API_KEY+time));
		    try {  
		        
		        // Opening the output stream connects, so the headers above have to be set first.
		        OutputStream out = conn.getOutputStream(); 
		        JSONObject jsb = new JSONObject();
		        JSONObject js = new JSONObject();
		        // Here requestId carries this object's int requestID rather than a fixed string.
		        js.put("requestId", requestID);
		        js.put("time", time);
		        JSONObject jsp = new JSONObject();
		        jsp.put("action", "requestNewsChannels");
		        js.put("reqContent", jsp);
		        // The body is
		        // req={"requestId":<id>,"time":...,"reqContent":{"action":"requestNewsChannels"}}
		        // encoded as UTF-8.
		        out.write(("req="+js.toString()).getBytes("utf-8"));//要输出的内容 
		        out.flush();
		        out.close();

		    } catch (IOException e) {  
		        e.printStackTrace();  
		    }   
			
		} catch (ProtocolException e) {
			e.printStackTrace();
			// Only protocol and state errors become onFail(TspLibStateCode.CODE_HTTP_ERROR); write failures are only printed.
			onFail(TspLibStateCode.CODE_HTTP_ERROR);
		} catch (IllegalStateException e) {
			e.printStackTrace();
			onFail(TspLibStateCode.CODE_HTTP_ERROR);
		} catch (JSONException e) {
			
		}
	}

	@Override
	public Object onConnectSuccess(InputStream inStream) {
		String s = null;
		try {
			// If reading fails, the error is printed and null is returned.
			s = mTspLibNetworkUtil.readInputStream(inStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return s;
		
	}

	@Override
	public void onFail(int ErrorCode) {
		if (mTspLibResponseListener != null)
			mTspLibResponseListener.onFail(ErrorCode, requestID);
 		
	}

	@Override
	public void onParserData(Object sourceJson) {		
		// Reports only when a listener is set, the ID is removed from the cache and the ID is not
		// -1.
		if (mTspLibResponseListener != null && mTspLibCache.removeRequestId(requestID)) {
			if (requestID != -1)
				mTspLibResponseListener.onSuccess((String)sourceJson, requestID);
		}  		
	}
}
