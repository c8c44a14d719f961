/*
 * Fetches detailed weather for one city code. onConnectCreate sends a signed POST whose body is
 * req= followed by JSON with the requestWeather action and the city code. onConnectSuccess reads
 * the reply into a String, and onParserData forwards it to the listener unchanged. This class sets
 * no connect or read timeout on the connection.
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

/**获取天气详细信息
 * 
 * 
 */
public class TspLibSourceWeatherDetailsOne extends TspLibSourceBin{
	private String SEVER_API_KEY="YOUR_API_KEY";
	private String cityCode;
	

	
	public TspLibSourceWeatherDetailsOne(String cityCode) {
		super();
		this.cityCode = cityCode;
	}

	@Override
	public boolean needNetwork() {
		return true;
	}


	@Override
	public String getNetworkUrl() {
		return TspUrl.getWEATHER();
	}
	
	@Override
	public Object onCreateData(){
		return null;
		
	}

	@Override
	public void onConnectCreate(HttpURLConnection conn) {
		// Taken once, so that the sign header and the body's time field share one value.
		String time = TspUtil.getNowTime();
		try {
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
	        conn.setDoOutput(true);  
	        conn.setDoInput(true);  
			conn.addRequestProperty("apikey",SEVER_API_KEY);
			conn.addRequestProperty("vid","");
			conn.addRequestProperty("sign", MD5Util.getMD5(SEVER_API_KEY+time));
		    try {  
		        
		        // Opening the output stream connects, so every header has to be added before this
		        // line.
		        OutputStream out = conn.getOutputStream(); 
		        JSONObject jsb = new JSONObject();
		        JSONObject js = new JSONObject();
		        // The body's requestId is the fixed string 1, not this object's requestID.
		        js.put("requestId", "1");
		        js.put("time", time);
		        JSONObject jsp = new JSONObject();
		        jsp.put("action", "requestWeather");
		        jsp.put("cityCode",cityCode);
		        js.put("reqContent", jsp);
		        // The body is
		        // req={"requestId":"1","time":...,"reqContent":{"action":"requestWeather","cityCode":...}}
		        // encoded as UTF-8.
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
		// This method has no -1 check: it reports any ID that is removed from the cache, provided
		// a listener is set.
		if (mTspLibResponseListener != null && mTspLibCache.removeRequestId(requestID)) {
			mTspLibResponseListener.onSuccess((String)sourceJson, requestID);
		}  		
	}
}
