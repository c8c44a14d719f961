/*
 * Keeps cached data in one process-wide place. The city list sits in a static field behind static
 * accessors. The weather list, news filters and pending request ids live on the lazily created
 * singleton. Request ids go into a synchronized list, so single adds and removes from different
 * threads do not corrupt it.
 */
package com.neusoft.neutsplibforandroid.cache;

import com.neusoft.neutsplibforandroid.getCitysBean.RetData;
import com.neusoft.neutsplibforandroid.models.TspLibDataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TspLibCache {

	private static TspLibCache instance;
	private static List<RetData> CityList = null;

	private List<TspLibDataModel.EXT_WEATHER_LIST_ONE_MODEL> weatherList = new ArrayList<TspLibDataModel.EXT_WEATHER_LIST_ONE_MODEL>();
	private List<Integer> requestIds = Collections
			.synchronizedList(new LinkedList<Integer>());
	
	private String[] TspLibNewsFilters = { "正在加载...请稍等~" };

	public static TspLibCache getInstance() {

		if (instance == null) {
			instance = new TspLibCache();
		}
		return instance;
	}
	public void setWeatherList(
			List<TspLibDataModel.EXT_WEATHER_LIST_ONE_MODEL> weatherList) {
		this.weatherList = weatherList;
	}

	public String[] getTspLibNewsFilters() {
		return TspLibNewsFilters;
	}

	public List<TspLibDataModel.EXT_WEATHER_LIST_ONE_MODEL> getWeatherList() {
		return weatherList;
	}
	public void addRequestId(int requestId) {
		if (requestIds != null) {
			requestIds.add(requestId);
		}
	}
	public boolean removeRequestId(int requestId) {
		if (requestIds != null) {
			// Boxing with Integer.valueOf selects remove(Object): with ids [7, 3], removing 3
			// drops the value 3, whereas remove(int) would try index 3 and throw.
			return requestIds.remove(Integer.valueOf(requestId));
		}
			return false;
	}
	public static List<RetData> getCityList() {
		return CityList;
	}
	public static void setCityList(List<RetData> cityList) {
		CityList = cityList;
	}
}
