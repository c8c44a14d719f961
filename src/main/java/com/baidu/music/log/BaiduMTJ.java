/*
 * Reports playback link and connection timings, plus plain counters, to the Baidu mobile
 * statistics SDK through one lazily created shared instance. open stores the app key that every
 * later event passes and configures the channel, version name, debug logging and immediate
 * sending. The preSend methods turn a begin/end pair into an elapsed time and pass only positive
 * values to private senders. Those senders refresh the network prefix and report one bucketed
 * event name. sendSelectCount and sendSelectError report counters without any network prefix.
 */
package com.baidu.music.log;

import android.content.Context;

import com.baidu.mtjstatsdk.StatSDKService;
import com.baidu.mtjstatsdk.game.BDGameSDK;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.util.LogUtil;
import com.baidu.music.util.NetworkUtil;

/**
 * 百度移动统计
 * 
 */
public class BaiduMTJ {

	private String appKey;
	public String tag = BaiduMTJ.class.getSimpleName();

	/**
	 * Volatile so the unsynchronized first check in getInstance sees a fully constructed object
	 * published by another thread.
	 */
	public static volatile BaiduMTJ instance;
	public Context mContext;

	public long timestamp = -1;

	/**
	 * Prefix added to timed event names; checkNetState rewrites it just before each timed event is
	 * sent.
	 */
	private String netStateTag;
	private static final String wifiTag = "wifi_";
	private static final String cellTag = "cell_";

	private String versionHeadName = "baidu-music_v";

	// ~~~~~~~~~~~~~~~~~~~~~~~点播链接时间模块~~~~~~~~~~~~~~~~~~
	/**
	 * 点播链接模块.有2s 3s 4s 5s等范围时间统计
	 * 
	 */
	private String selectLinkLessThan2 = "select_link_less_than_2";
	private String selectLinkLessThan3 = "select_link_less_than_3";
	private String selectLinkLessThan4 = "select_link_less_than_4";
	private String selectLinkLessThan5 = "select_link_less_than_5";
	private String selectLinkMoreThan5 = "select_link_more_than_5";

	// ~~~~~~~~~~~~~~~~~~~~~~~点播链接量模块~~~~~~~~~~~~~~~~~~
	/**
	 * 点播链接量模块
	 */
	private String selectLinkCount = "select_link_count";

	// ~~~~~~~~~~~~~~~~~~~~~~~点播链接量错误模块~~~~~~~~~~~~~~~~~~
	/**
	 * 点播错误统计
	 */
	private String selectLinkError = "select_link_error";

	// ~~~~~~~~~~~~~~~~~~~~~~~连接时间统计模块~~~~~~~~~~~~~~~~~~
	/**
	 * 连接建立统计。5s 6s 7s 8s 8s+
	 */
	private String connectLessThan5 = "connect_less_than_5";
	private String connectLessThan6 = "connect_less_than_6";
	private String connectLessThan7 = "connect_less_than_7";
	private String connectLessThan8 = "connect_less_than_8";
	private String connectMoreThan8 = "connect_more_than_8";

	private BaiduMTJ(Context context) {
		mContext = context;
	}

	/**
	 * Double-checked locking: only the first caller's context is kept, and contexts passed on
	 * later calls are ignored.
	 */
	public static BaiduMTJ getInstance(Context context) {
		if (instance != null) {
			return instance;
		} else {
			synchronized (BaiduMTJ.class) {
				if (instance == null) {
					instance = new BaiduMTJ(context);
				}
			}
			return instance;
		}
	}

	/**
	 * Stores the app key used by all later onEvent calls, so events sent before this run use a
	 * null key.
	 */
	public void open(String appKey) {
		this.appKey = appKey;
		// 是否开启游戏统计。
		BDGameSDK.setOn(mContext, 1, appKey);
		// 统计之前必须执行初始化。
		BDGameSDK.initGame(mContext, appKey);
		/**
		 * 获取clientId作为渠道号上传统计
		 */
		String channelId = OAuthHelper.getToken(mContext, "public_client_credentials_token").getClientId();
		// 渠道号统计，可以作为标记不同的服务器环境的参考。
		StatSDKService.setAppChannel(mContext, channelId, true, appKey);
		StatSDKService.setDebugOn(true, appKey); // 开启debug模式，应用运行后会有logcat日志
		// 设置App Versin
		StringBuilder versionBuilder = new StringBuilder();
		// Builds the reported version name as the fixed prefix plus "3.2.1", giving
		// "baidu-music_v3.2.1".
		versionBuilder.append(versionHeadName).append("3.2.1");
		StatSDKService.setAppVersionName(versionBuilder.toString(), appKey);
		StatSDKService.setLogSenderDelayed(0, appKey); // 设置成每次调用onEvent，onPageview，onError等方法后，统计信息立即发送到服务器
	}

	public void preSendSelectLinkTime(long beginTime, long endTime) {
		LogUtil.i(tag, "preSendSelectLinkTime... beginTime = " + beginTime + "..endTime = " + endTime);
		// A negative timestamp is treated as missing, and a zero or negative elapsed time is
		// dropped without reporting.
		if (beginTime >= 0 && endTime >= 0) {
			long currentTime = endTime - beginTime;
			if (currentTime > 0) {
				sendSelectLinkTime(currentTime);
			}
		}
	}

	public void preSendConnectTime(long beginTime, long endTime) {
		LogUtil.i(tag, "preSendConnectTime... beginTime = " + beginTime + "..endTime = " + endTime);
		if (beginTime >= 0 && endTime >= 0) {
			long currentTime = endTime - beginTime;
			if (currentTime > 0) {
				sendConnectTime(currentTime);
			}
		}
	}

	// ***点播链接时间****
	private void sendSelectLinkTime(long time) {
		LogUtil.i(tag, "sendSelectLinkTime...time = " + time);
		checkNetState();
		// Upper bounds are inclusive and the lower checks repeat what earlier branches exclude.
		// With a WiFi network, 2000 ms reports "wifi_select_link_less_than_2", 2500 ms reports
		// "wifi_select_link_less_than_3", and 5001 ms reports "wifi_select_link_more_than_5".
		if (time <= 2000) {
			StatSDKService.onEvent(mContext, netStateTag + selectLinkLessThan2, netStateTag + selectLinkLessThan2, 1,
					appKey);
		} else if (time > 2000 && time <= 3000) {
			StatSDKService.onEvent(mContext, netStateTag + selectLinkLessThan3, netStateTag + selectLinkLessThan3, 1,
					appKey);
		} else if (time > 3000 && time <= 4000) {
			StatSDKService.onEvent(mContext, netStateTag + selectLinkLessThan4, netStateTag + selectLinkLessThan4, 1,
					appKey);
		} else if (time > 4000 && time <= 5000) {
			StatSDKService.onEvent(mContext, netStateTag + selectLinkLessThan5, netStateTag + selectLinkLessThan5, 1,
					appKey);
		} else {
			StatSDKService.onEvent(mContext, netStateTag + selectLinkMoreThan5, netStateTag + selectLinkMoreThan5, 1,
					appKey);
		}
	}

	// ***连接建立时间模块***
	private void sendConnectTime(long time) {
		LogUtil.i(tag, "sendConnectTime...time = " + time);
		checkNetState();
		// Same inclusive bucketing on a coarser scale: 5000 ms or less, then 1 s steps up to 8000
		// ms, then everything above. For example, 6200 ms on a cellular network reports
		// "cell_connect_less_than_7".
		if (time <= 5000) {
			StatSDKService
					.onEvent(mContext, netStateTag + connectLessThan5, netStateTag + connectLessThan5, 1, appKey);
		} else if (time > 5000 && time <= 6000) {
			StatSDKService
					.onEvent(mContext, netStateTag + connectLessThan6, netStateTag + connectLessThan6, 1, appKey);
		} else if (time > 6000 && time <= 7000) {
			StatSDKService
					.onEvent(mContext, netStateTag + connectLessThan7, netStateTag + connectLessThan7, 1, appKey);
		} else if (time > 7000 && time <= 8000) {
			StatSDKService
					.onEvent(mContext, netStateTag + connectLessThan8, netStateTag + connectLessThan8, 1, appKey);
		} else {
			StatSDKService
					.onEvent(mContext, netStateTag + connectMoreThan8, netStateTag + connectMoreThan8, 1, appKey);
		}
	}

	/**
	 * 检查网络状态
	 */
	private void checkNetState() {
		String netState = NetworkUtil.getNetworkState(mContext);
		// Integer.parseInt throws NumberFormatException if the returned state is not a decimal
		// integer, and that exception would abort the event.
		int netStateNumber = Integer.parseInt(netState);
		switch (netStateNumber) {
		case 1:// WIFI网络
			netStateTag = wifiTag;
			break;
		case 2:// 2G或者3G
			netStateTag = cellTag;
			break;
		// No network and any unrecognised state both clear the prefix, so the bare bucket name is
		// reported.
		case 0:// 网络中断
		default:
			netStateTag = "";
			break;
		}
	}

	/**
	 * Reported without checkNetState, so the name has no network prefix.
	 */
	public void sendSelectCount() {
		StatSDKService.onEvent(mContext, selectLinkCount, selectLinkCount, 1, appKey);
	}

	public void sendSelectError() {
		StatSDKService.onEvent(mContext, selectLinkError, selectLinkError, 1, appKey);
	}

}
