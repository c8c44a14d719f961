/*
 * Searches the city list held in TspLibCache without using the network. onCreateData filters the
 * list by the search key. onParserData wraps the matches in a success model, serialises it with
 * Gson, and passes the result to the listener. A key that TspUtil.isChara accepts is matched as a
 * substring of the city name. A key that isEng accepts is lower-cased and matched against the
 * first-letter pinyin, then against the full pinyin.
 */
package com.neusoft.neutsplibforandroid.source;

import com.google.gson.Gson;
import com.neusoft.neutsplibforandroid.cache.TspLibCache;
import com.neusoft.neutsplibforandroid.getCitysBean.RetData;
import com.neusoft.neutsplibforandroid.getCitysBean.getSearchModel;
import com.neusoft.neutsplibforandroid.getCitysBean.resData;
import com.neusoft.neutsplibforandroid.utils.TspUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class TspLibSourceSearchCitys extends TspLibSourceBin {
	String searchKey = null;
	List<RetData> mlist;//试用全局的cacheList中的数据
	/**
	 * Matches are appended here, and onCreateData returns this same list.
	 */
	List<resData> resList = new ArrayList<resData>();
	public TspLibSourceSearchCitys(String searchKey) {
		super();
		this.searchKey = searchKey;
	}

	@Override
	public boolean needNetwork() {
		return false;
	}

	@Override
	public void onParserData(Object sourceJson) {
		getSearchModel cm = new getSearchModel();
		cm.setErrCode("0");
		cm.setErrMsg("success");
		cm.setRequestID(requestID);
		// Gson leaves out null fields by default, so a null list means resContent is absent from
		// the JSON.
		cm.setResContent((List<resData>) sourceJson);
		Gson gson = new Gson();
		if (mTspLibResponseListener != null && mTspLibCache.removeRequestId(requestID)) {
			mTspLibResponseListener.onSuccess(gson.toJson(cm), requestID);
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
		mlist = TspLibCache.getCityList();
		if (mlist != null) {
			for (int i=0;i<mlist.size();i++) {
				// A key that neither test accepts matches no entry, so the result is an empty
				// list.
				if (TspUtil.isChara(searchKey)) {
					if (mlist.get(i).getCity().contains(searchKey)) {
						resData rs = new resData();
						rs.setCity(mlist.get(i).getCity());
						rs.setArea_code(mlist.get(i).getArea_code());
						rs.setProv(mlist.get(i).getProv());
						resList.add(rs);
					}
				}else if(TspUtil.isEng(searchKey)){
					searchKey = TspUtil.tolow(searchKey);
					// Because of the else-if, an entry that matches both pinyin forms is added
					// only once.
					if (mlist.get(i).getFirst_pinyin().contains(searchKey)) {
						resData rs = new resData();
						rs.setCity(mlist.get(i).getCity());
						rs.setArea_code(mlist.get(i).getArea_code());
						rs.setProv(mlist.get(i).getProv());
						resList.add(rs);
					}else if(mlist.get(i).getAll_pinyin().contains(searchKey)){
						resData rs = new resData();
						rs.setCity(mlist.get(i).getCity());
						rs.setArea_code(mlist.get(i).getArea_code());
						rs.setProv(mlist.get(i).getProv());
						resList.add(rs);
						
					}
					
				}
				
				
			}
			// Moves the entry whose city equals searchKey to the front.
			for (int i=0;i<resList.size();i++) {
				if (resList.get(i).getCity().equals(searchKey)) {
					resData rs = new resData();
					rs = resList.get(i);
					resList.remove(i);
					resList.add(0, rs);
				}
				
			}			
			// When a cached list exists but nothing matches, the method returns an empty list
			// rather than null.
			return resList;
		}else
		{
			// Null here means TspLibCache holds no city list yet.
			return null;
		}
		
	}
	
}
