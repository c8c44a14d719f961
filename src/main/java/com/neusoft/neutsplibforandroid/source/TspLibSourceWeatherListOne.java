/*
 * Fetches the weather city list with a signed POST using the requestCitys action. With ishot set,
 * the body also sends ishot and the reply is only passed on. Otherwise onConnectSuccess parses the
 * reply with Gson and stores its city list in TspLibCache, where
 * TspLibSourceSearchCitys.onCreateData reads it. In both cases the raw reply String goes to
 * onParserData, which reports it to the listener.
 */
package com.neusoft.neutsplibforandroid.source;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.neusoft.neutsplibforandroid.baiduMusic.MD5Util;
import com.neusoft.neutsplibforandroid.cache.TspLibCache;
import com.neusoft.neutsplibforandroid.getCitysBean.getCitysModel;
import com.neusoft.neutsplibforandroid.models.TspLibStateCode;
import com.neusoft.neutsplibforandroid.utils.TspUrl;
import com.neusoft.neutsplibforandroid.utils.TspUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

import org.json.JSONException;
import org.json.JSONObject;

/**获取天气列表信息
 * 
 * 
 */
public class TspLibSourceWeatherListOne extends TspLibSourceBin{
	private String SEVER_API_KEY="YOUR_API_KEY";
	/**
	 * Chooses the request body and whether the reply replaces the cached city list.
	 */
	boolean ishot = false;


	
	public TspLibSourceWeatherListOne() {
		super();
		this.ishot = false;
	}
	
	public TspLibSourceWeatherListOne(boolean ishot) {
		super();
		this.ishot = ishot;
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
		// Taken once, so that the sign header and the body's time field match.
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
		        
		        // Opening the output stream connects, so the headers above have to be set first.
		        OutputStream out = conn.getOutputStream(); 
		        JSONObject jsb = new JSONObject();
		        JSONObject js = new JSONObject();
		        js.put("requestId", "1");
		        js.put("time", time);
		        JSONObject jsp = new JSONObject();
		        jsp.put("action", "requestCitys");
		        // ishot is sent as the string true; when the flag is false, the key is omitted
		        // entirely.
		        if (ishot) {
		        	jsp.put("ishot","true");
				}
		        
		        js.put("reqContent", jsp);
		        // The body is
		        // req={"requestId":"1","time":...,"reqContent":{"action":"requestCitys"}}, with
		        // "ishot":"true" added to reqContent when the flag is set.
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
			s = mTspLibNetworkUtil.readInputStream(inStream);
			// Only a full-list reply is cached, so a hot-city reply never overwrites the list used
			// by the search.
			if (!ishot) {
				saveCityList(s);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return s;
		
	}
	
	/**
	 * 接收城市列表，缓存到全局变量，供天气搜索使用
	 * @param inStream
	 */
	public void saveCityList(String inStream)
	{
		Gson gson = new Gson();
		JsonReader jsonReader = new JsonReader(new StringReader(inStream));
		// Lenient mode lets the reader accept JSON that is slightly outside the strict grammar.
		jsonReader.setLenient(true);
		getCitysModel mcCitysModel = gson.fromJson(jsonReader,getCitysModel.class);
		// Replaces the list in TspLibCache as a whole; later searches see only this reply's
		// cities.
		TspLibCache.setCityList(mcCitysModel.getRetData().getCityList());	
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
