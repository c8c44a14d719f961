/*
 * Abstract base for one request: a subclass says whether the network is needed, gives the URL,
 * sets up the HttpURLConnection, reads the response stream or builds data locally, and parses the
 * result to report it. The fields hold the shared network, parser and cache singletons, plus the
 * listener and request ID that every subclass shown here uses when reporting.
 */
package com.neusoft.neutsplibforandroid.source;

import com.neusoft.neutsplibforandroid.cache.TspLibCache;
import com.neusoft.neutsplibforandroid.models.TspLibResponseListener;
import com.neusoft.neutsplibforandroid.utils.TspLibNetworkUtil;
import com.neusoft.neutsplibforandroid.utils.TspLibParser;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**数据源基类
 * 
 * 
 */
public abstract class TspLibSourceBin {
	
	TspLibNetworkUtil mTspLibNetworkUtil = TspLibNetworkUtil.getInstance();
	TspLibParser mTspLibParser = TspLibParser.getInstance();
	TspLibCache mTspLibCache = TspLibCache.getInstance();
	TspLibResponseListener mTspLibResponseListener;
	/**
	 * 唯一标识
	 */
	int requestID;
	

	
	/**
	 * Must run before any report: until it does, the listener is null and the subclasses skip
	 * their callbacks, and requestID stays 0.
	 */
	public void onCreate(int rid,TspLibResponseListener ResponseListener) {
		mTspLibResponseListener = ResponseListener;
		this.requestID = rid;
	};
	
	/**
	 * 是否需要联网
	 * @return
	 */
	public abstract boolean needNetwork(); 
	
	/**
	 * 解析数据
	 */
	public abstract void onParserData(Object sourceJson);
	
	/**
	 * 获取URL
	 * @return
	 */
	public abstract String getNetworkUrl();
	
	/**
	 * URL连接
	 */
	public abstract void onConnectCreate(HttpURLConnection conn);
	
	/**
	 * 读取连接返回的数据
	 * @return
	 */
	public abstract Object onConnectSuccess(InputStream inStream);
	
	/**
	 * 获取不成功
	 */
	public abstract void onFail(int ErrorCode);
	
	/**
	 * 无需联网时生成数据
	 * @return
	 */
	public abstract Object onCreateData();
}
