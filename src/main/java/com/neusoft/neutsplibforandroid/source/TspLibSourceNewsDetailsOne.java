/*
 * Fetches one page of news for a channel. onConnectCreate sends a signed POST whose body is req=
 * followed by JSON naming the requestNews action, the channel ID and the page number.
 * onConnectSuccess reads the reply into a String, and onParserData hands that String unchanged to
 * the listener. The sign header is the MD5 of the API key joined with the same timestamp that goes
 * into the body.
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

/**获取新闻列表详细信息
 * 
 * 
 */
public class TspLibSourceNewsDetailsOne extends TspLibSourceBin{
	private String SEVER_API_KEY="YOUR_API_KEY";
	String channelID;
	int pageNum;

	
	public TspLibSourceNewsDetailsOne(String channelID, int pageNum) {
		super();
		this.channelID = channelID;
		this.pageNum = pageNum;
	}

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
		// Read once, so that the sign header and the body's time field carry the same value.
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
		        
		        // getOutputStream connects, so every request property must be set before this
		        // line; setting one afterwards throws IllegalStateException.
		        OutputStream out = conn.getOutputStream(); 
		        JSONObject jsb = new JSONObject();
		        JSONObject js = new JSONObject();
		        // The body's requestId is the fixed string 1, not this object's requestID.
		        js.put("requestId", "1");
		        js.put("time", time);
		        JSONObject jsp = new JSONObject();
		        jsp.put("action", "requestNews");
		        jsp.put("channelId",channelID);
		        jsp.put("pageNum",pageNum);
		        js.put("reqContent", jsp);
		        // The body is
		        // req={"requestId":"1","time":...,"reqContent":{"action":"requestNews","channelId":...,"pageNum":...}}
		        // encoded as UTF-8, with the JSON keys in whatever order JSONObject emits.
		        out.write(("req="+js.toString()).getBytes("utf-8"));//要输出的内容 
		        out.flush();
		        out.close();

		    } catch (IOException e) {  
		        e.printStackTrace();  
		    }   
			
		} catch (ProtocolException e) {
			e.printStackTrace();
			// A protocol or state error is reported to the listener as an HTTP error code.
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
