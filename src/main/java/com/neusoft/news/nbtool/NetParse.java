/*
 * Lazily created single shared instance that turns JSON strings into city, news and news-channel
 * model objects with one reused Gson.
 */
package com.neusoft.news.nbtool;

import com.google.gson.Gson;
import com.neusoft.nbtool.RequestNewsModel;
import com.neusoft.neutsplibforandroid.getCitysBean.getCitysModel;

public class NetParse {
	private Gson gson;
	private static NetParse _parse;
	private NetParse(){
		gson=new Gson();
	}
	public static NetParse getInstance(){
		if(_parse==null){
			_parse=new NetParse();
		}
		return _parse;
	}
	/**
	 * Gson throws JsonSyntaxException on malformed JSON and returns null for empty input; the same
	 * holds for the other two parsers.
	 */
	public getCitysModel getCitys(String js){
		getCitysModel m = gson.fromJson(js, getCitysModel.class);
		return m;
	}
	public RequestNewsModel requestNews(String js){
		RequestNewsModel m = gson.fromJson(js, RequestNewsModel.class);
		return m;
	}
	public getNewsChannelsModel getNewsChannels(String js){
		getNewsChannelsModel m = gson.fromJson(js, getNewsChannelsModel.class);
		return m;
	}
}
