/*
 * Answers a location-city request without the network. onCreateData asks NeuTspLibGetCity for the
 * current city. onParserData wraps that value in a model with error code 0 and message success,
 * turns it into JSON through TspLibParser, and passes the JSON to the listener.
 */
package com.neusoft.neutsplibforandroid.source;

import com.neusoft.neutsplibforandroid.NeuTspLibGetCity;
import com.neusoft.neutsplibforandroid.getCitysBean.LocationCity;
import com.neusoft.neutsplibforandroid.getCitysBean.getLocationCityModel;
import com.neusoft.neutsplibforandroid.utils.TspLibParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class TspLibSourceLocationCity extends TspLibSourceBin {
	/**
	 * Shadows the base class field of the same name; onParserData assigns it on each call.
	 */
	TspLibParser mTspLibParser;
	NeuTspLibGetCity mNeuTspLibGetCity;
	@Override
	public boolean needNetwork() {
		return false;
	}

	@Override
	public void onParserData(Object sourceJson) {
		getLocationCityModel city=new getLocationCityModel();
		city.setRequestID(requestID+"");
		city.setErrCode("0");
		city.setErrMsg("success");
		// A null city still produces a success model, only without resContent.
		if (sourceJson != null) {
			LocationCity mc = new LocationCity();
			mc.setCity(sourceJson + "");
			city.setResContent(mc);
		}
		mTspLibParser = TspLibParser.getInstance();
		String js = mTspLibParser.toJson(city);
		// Reports only when a listener is set, the ID is removed from the cache and the ID is not
		// -1.
		if (mTspLibResponseListener != null && mTspLibCache.removeRequestId(requestID)) {
			if (requestID != -1)
				mTspLibResponseListener.onSuccess(js, requestID);
		} 		
	}

	@Override
	public String getNetworkUrl() {
		return null;
	}

	@Override
	public void onConnectCreate(HttpURLConnection conn) {
	}

	@Override
	public Object onConnectSuccess(InputStream inStream) {
		String s = null;
		try {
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
	public Object onCreateData() {
		String city = NeuTspLibGetCity.getInstans().getLocationCity();
		return city;
	}
}
