/*
 * Car-side subclass of the shared player and catalogue class. It reports itself as the car, so
 * playback flags and ownership go to the car side. It takes seek times in seconds and adds fixed
 * 15-second skips, stop, current-item and state queries. It serves the province and city lists for
 * live radio from the local table, not the network.
 */
package com.neusoft.neutsplibforandroid.xmly;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 喜马拉雅（车机端，NaviPipe用）：与手机端共用目录、播放与回调，另有车机的请求；
 * seekToTime的单位是秒。
 */
public class XmlySdk extends XmlySdkForMobile {
	public static boolean noBluetooth = false;

	private static XmlySdk instance;
	private TrackPlayerStateDelegate trackPlayerStateDelegate;
	private RadioPlayerStateDelegate radioPlayerStateDelegate;

	private XmlySdk(Context context) {
		super(context);
	}

	/**
	 * Lazily creates one car instance, separate from the mobile instance kept by the parent class.
	 */
	public static synchronized XmlySdk sharedInstance(Context context) {
		if (instance == null) {
			instance = new XmlySdk(context);
		}
		return instance;
	}

	@Override
	protected boolean isCar() {
		return true;
	}

	public void setTrackPlayerStateDelegate(TrackPlayerStateDelegate delegate) {
		trackPlayerStateDelegate = delegate;
	}

	public void setRadioPlayerStateDelegate(RadioPlayerStateDelegate delegate) {
		radioPlayerStateDelegate = delegate;
	}

	@Override
	public void seekToTime(int reqId, int second) {
		// Seconds become milliseconds, e.g. 30 becomes 30000.
		super.seekToTime(reqId, second * 1000);
	}

	public void forward(int reqId) {
		mPlayerManager.seekTo(mPlayerManager.getPlayCurrPositon() + 15000);
	}

	public void backward(int reqId) {
		// Position 10000 ms minus 15000 would be negative, so the seek goes to 0.
		mPlayerManager.seekTo(Math.max(0, mPlayerManager.getPlayCurrPositon() - 15000));
	}

	public void stopTrackPlay(int reqId) {
		mPlayerManager.stop();
		setPlaying(false, false);
	}

	public void stopLivePlay(int reqId) {
		stopTrackPlay(reqId);
	}

	public void currentTrack(int reqId) {
		current(reqId, getTracklist(), getCurrentIndex());
	}

	public void currentPlayingRadio(int reqId) {
		current(reqId, getRadiolist(), radioCurrent());
	}

	private void current(int reqId, java.util.List<?> list, int index) {
		Object model = index >= 0 && index < list.size() ? list.get(index) : null;
		// wrap gives {"retData":...}; dropping its first brace splices retData after currentIndex,
		// e.g. {"resultCode":"0","currentIndex":2,"retData":{...}}. An out-of-range index such as
		// -1 yields "retData":null.
		reply(reqId, "{\"resultCode\":\"0\",\"currentIndex\":" + index + "," + wrap(model).substring(1));
	}

	/** {"retData":{"state":3|5|7|...}}：3 播放中，5 暂停，7 出错 */
	public void trackPlayerState(int reqId) {
		if (trackPlayerStateDelegate != null) {
			// The state goes only to the delegate; with no delegate set, the request gets no
			// answer.
			trackPlayerStateDelegate.trackPlayerState(reqId, state());
		}
	}

	public void radioPlayerState(int reqId) {
		if (radioPlayerStateDelegate != null) {
			radioPlayerStateDelegate.radioPlayerState(reqId, state());
		}
	}

	private String state() {
		return "{\"retData\":{\"state\":" + mPlayerManager.getPlayerStatus() + "}}";
	}

	public void playHistory(int reqId, String albumIds, String sourceId, int playtime, int types) {
		playPhoneHistory(reqId, albumIds, sourceId, playtime, types);
	}

	/**
	 * 有直播电台的省（本地表）：retData[]{province_code}
	 */
	public void getLiveProvince(int reqId) {
		try {
			JSONArray list = new JSONArray();
			for (String code : LiveCitysCode.Province) {
				list.put(new JSONObject().put("province_code", code));
			}
			// retData keeps the order of the local province table.
			reply(reqId, new JSONObject().put("resultCode", "0").put("retData", list).toString());
		} catch (JSONException e) {
			reply(reqId, "{\"resultCode\":\"1\",\"retData\":[]}");
		}
	}

	/**
	 * 省内有直播电台的城市（本地表）：retData[]{id, kind, city_name, city_code}
	 */
	public void getLiveCity(int reqId, int provinceCode) {
		try {
			JSONArray list = new JSONObject(LiveCitysCode.cityCode).optJSONArray(String.valueOf(provinceCode));
			// An unknown province code still answers resultCode "0" with an empty retData.
			reply(reqId, new JSONObject().put("resultCode", "0").put("retData", list == null ? new JSONArray() : list).toString());
		} catch (JSONException e) {
			// Reached when the local table text cannot be parsed.
			reply(reqId, "{\"resultCode\":\"1\",\"retData\":[]}");
		}
	}
}
