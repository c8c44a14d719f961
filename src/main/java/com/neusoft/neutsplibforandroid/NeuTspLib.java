/*
 * Serves data requests, news read-aloud and version updates. Each request wraps a TspLibSourceBin:
 * its rid goes into TspLibCache, a new thread gets the data from the network or locally, and
 * parsing or failure is posted to the main thread. The speech player and the play-state flags are
 * static, so all instances share one player and the navigation-voice pause and resume. Version
 * checks post a JSON envelope and keep the answers in SharedPreferences, and Download writes the
 * package to external storage, reporting through the handler set with setHandler.
 */
package com.neusoft.neutsplibforandroid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.neusoft.neutsplibforandroid.cache.TspLibCache;
import com.neusoft.neutsplibforandroid.models.TspLibResponseListener;
import com.neusoft.neutsplibforandroid.models.TspLibStateCode;
import com.neusoft.neutsplibforandroid.source.TspLibSourceBin;
import com.neusoft.neutsplibforandroid.source.TspLibSourceImage;
import com.neusoft.neutsplibforandroid.source.TspLibSourceLocationCity;
import com.neusoft.neutsplibforandroid.source.TspLibSourceNewsDetailsOne;
import com.neusoft.neutsplibforandroid.source.TspLibSourceNewsListOne;
import com.neusoft.neutsplibforandroid.source.TspLibSourceSearchCitys;
import com.neusoft.neutsplibforandroid.source.TspLibSourceWeatherDetailsOne;
import com.neusoft.neutsplibforandroid.source.TspLibSourceWeatherListOne;
import com.neusoft.neutsplibforandroid.sys.PlayFinsh;
import com.neusoft.neutsplibforandroid.utils.TspLibNetworkUtil;
import com.neusoft.neutsplibforandroid.utils.TspUrl;
import com.neusoft.neutsplibforandroid.utils.TspUtil;
import com.neusoft.neutsplibforandroid.xmly.XmlySdk;
import com.sinovoice.hcicloudsdk.android.tts.player.TTSPlayer;
import com.sinovoice.hcicloudsdk.common.tts.TtsConfig;
import com.sinovoice.hcicloudsdk.common.tts.TtsInitParam;
import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * TSP接口：新闻、天气、城市、图片、新闻朗读、版本检测与下载
 */
public class NeuTspLib {
	/** 导航语音播报中，其他声音暂停 */
	public static boolean isStart = false;
	/** 导航语音暂停了谁：1 新闻朗读，2 喜马拉雅 */
	public static int num = 0;
	/**
	 * These flags are shared by every instance: startPlay sets isNews, stopPlay and the end event
	 * clear it, and navStartVoice reads isNews, isXmly and isXmlyRadio to choose what to pause.
	 */
	public static boolean isNews = false;
	public static boolean isXmly = false;
	public static boolean isXmlyRadio = false;
	public static boolean isXmlyForMobile = false;
	public static boolean isXmlyRadioForMobile = false;
	public static boolean isBaiduMusic = false;

	private static boolean logSwitch = false;
	private static PlayFinsh mCallBack;
	/**
	 * There is one speech player per process, made by the first initTTS. mPlayFinsh and mPlayRid
	 * are overwritten by each initTTS or startPlay, so a finish is reported for the latest rid
	 * only.
	 */
	private static TTSPlayer mTtsPlayer;
	private static PlayFinsh mPlayFinsh;
	private static int mPlayRid;

	private TspLibResponseListener mListener;
	/**
	 * Results and failures go to the main looper; mHandler is the caller's own handler for
	 * download progress and may be null.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper());
	private Handler mHandler;
	private onMyVersionDetectionCallBack myCallBack;
	/**
	 * Checked on every pass of the download loop. Download resets it to false on entry, so setting
	 * it before a download starts has no effect.
	 */
	private boolean mCancelUpdate = false;

	public NeuTspLib(TspLibResponseListener listener) {
		mListener = listener;
	}

	public static void setLogSwitch(boolean on) {
		logSwitch = on;
	}

	public static boolean getLogSwitch() {
		return logSwitch;
	}

	/**
	 * 朗读结束的默认回调（未调用initTTS时）
	 */
	public static void setCallBack(PlayFinsh callBack) {
		mCallBack = callBack;
	}

	public void requestNewsChannels(int rid) {
		request(rid, new TspLibSourceNewsListOne());
	}

	public void requestNews(int rid, String channelId, int pageNum) {
		request(rid, new TspLibSourceNewsDetailsOne(channelId, pageNum));
	}

	public void requestWeather(int rid, String cityCode) {
		request(rid, new TspLibSourceWeatherDetailsOne(cityCode));
	}

	public void requestCitys(int rid) {
		request(rid, new TspLibSourceWeatherListOne());
	}

	public void requestHotCitys(int rid) {
		request(rid, new TspLibSourceWeatherListOne(true));
	}

	public void requestSearchCitys(int rid, String key) {
		request(rid, new TspLibSourceSearchCitys(key));
	}

	public void requestLocationCity(int rid) {
		request(rid, new TspLibSourceLocationCity());
	}

	public void downloadImage(int rid, String url) {
		request(rid, new TspLibSourceImage(url));
	}

	public void cancelRequest(int rid) {
		// onCancel fires only when removeRequestId returns true, so an unknown id or a second
		// cancel of the same id stays silent.
		if (TspLibCache.getInstance().removeRequestId(rid) && mListener != null) {
			mListener.onCancel(rid);
		}
	}

	/**
	 * 定位城市名（去掉"市"），没有定位接口时为null
	 */
	public String getCityinfo() {
		NeuTspLibGetCity city = NeuTspLibGetCity.getInstans();
		return city.ishasonCityNameInfo() ? city.getLocationCity() : null;
	}

	/**
	 * 登记请求id，在工作线程取数据（联网或本地生成），再在主线程交给数据源解析回调
	 */
	private void request(final int rid, final TspLibSourceBin src) {
		// The source gets its rid and listener before the thread starts, so it is ready when data
		// or a failure comes back.
		src.onCreate(rid, mListener);
		TspLibCache.getInstance().addRequestId(rid);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Object data;
				try {
					if (!src.needNetwork()) {
						// 城市搜索用缓存的城市列表，没有就先取一次
						if (src instanceof TspLibSourceSearchCitys && TspLibCache.getCityList() == null) {
							fetch(new TspLibSourceWeatherListOne());
						}
						data = src.onCreateData();
					} else {
						data = fetch(src);
					}
				} catch (IOException e) {
					fail(rid, src, TspLibStateCode.CODE_HTTP_ERROR);
					return;
				} catch (RuntimeException e) {
					fail(rid, src, TspLibStateCode.CODE_DATA_ERROR);
					return;
				}
				final Object result = data;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						src.onParserData(result);
					}
				});
			}
		}).start();
	}

	private Object fetch(TspLibSourceBin src) throws IOException {
		HttpURLConnection conn = TspLibNetworkUtil.getInstance().openConnection(src.getNetworkUrl());
		// The source configures the connection before getResponseCode, which is what sends the
		// request; any status other than 200 becomes an IOException and so CODE_HTTP_ERROR.
		src.onConnectCreate(conn);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		Object data = src.onConnectSuccess(conn.getInputStream());
		// The main thread may not do network I/O, so a live stream is copied into memory here, on
		// the worker thread.
		if (data instanceof InputStream) {
			// 图片等流数据先读完，解析在主线程进行
			data = new ByteArrayInputStream(readAll((InputStream) data));
		}
		return data;
	}

	private void fail(final int rid, final TspLibSourceBin src, final int code) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Removed on the main thread together with onFail, so a failed rid no longer
				// counts for cancelRequest.
				TspLibCache.getInstance().removeRequestId(rid);
				src.onFail(code);
			}
		});
	}

	private static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- 新闻朗读

	public void initTTS(final int rid, Context context, PlayFinsh finsh) {
		mPlayFinsh = finsh;
		mPlayRid = rid;
		// The player is built only once; later calls just replace the callback and rid, whatever
		// context they pass.
		if (mTtsPlayer == null) {
			TtsInitParam initParam = new TtsInitParam();
			// Example: a files dir of /data/data/app/files gives /data/data/app/lib; replace swaps
			// every occurrence of files in the path.
			initParam.addParam("dataPath", context.getFilesDir().getAbsolutePath().replace("files", "lib"));
			initParam.addParam("initCapKeys", "tts.local.synth");
			mTtsPlayer = new TTSPlayer();
			mTtsPlayer.init(initParam.getStringConfig(), new TTSPlayerListener() {
				@Override
				public void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent event) {
					// Only an end event while isNews holds counts; clearing the flag first stops a
					// second end event from reporting twice.
					if (event == TTSCommonPlayer.PlayerEvent.PLAYER_EVENT_END && isNews) {
						isNews = false;
						PlayFinsh played = mPlayFinsh != null ? mPlayFinsh : mCallBack;
						if (played != null) {
							played.Finsh(mPlayRid);
						}
					}
				}

				@Override
				public void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent event, int current, int total) {
				}

				@Override
				public void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent event, int code) {
				}
			});
			DiscoverStatus.getInstans().setmTtsPlayer(mTtsPlayer);
		}
	}

	public void startPlay(final int rid, String text) {
		// Without the speech engine's licence the player never leaves the not-initialised state.
		if (mTtsPlayer == null || mTtsPlayer.getPlayerState() != TTSPlayer.PLAYER_STATE_IDLE) {
			return;
		}
		// Set before play so that this text's end event is reported. Calls while playing or paused
		// return early, so stopPlay must come first.
		isNews = true;
		mPlayRid = rid;
		mTtsPlayer.play(text, new TtsConfig().getStringConfig());
	}

	public void stopPlay(int rid) {
		if (mTtsPlayer != null) {
			mTtsPlayer.stop();
		}
		// With the flag cleared, any end event that follows reports no finish.
		isNews = false;
	}

	public void pausePlay(int rid) {
		if (mTtsPlayer != null && mTtsPlayer.getPlayerState() == TTSPlayer.PLAYER_STATE_PLAYING) {
			mTtsPlayer.pause();
		}
	}

	public void resumePlay(int rid) {
		if (mTtsPlayer != null) {
			mTtsPlayer.resume();
		}
	}

	/**
	 * 导航语音开始：暂停正在播放的新闻朗读或喜马拉雅，记下暂停了谁
	 */
	public void navStartVoice() {
		isStart = true;
		// News is checked first, so when news and the radio are both active only the news is
		// paused; when neither is, num keeps its value.
		if (isNews && mTtsPlayer != null && mTtsPlayer.getPlayerState() == TTSPlayer.PLAYER_STATE_PLAYING) {
			mTtsPlayer.pause();
			num = 1;
		} else if ((isXmly || isXmlyRadio) && XmlySdk.mPlayerManager != null) {
			XmlySdk.mPlayerManager.pause();
			num = 2;
		}
	}

	/**
	 * 导航语音结束：恢复被它暂停的声音
	 */
	public void navStopVoice() {
		isStart = false;
		// Example: news paused at the start gives num 1, so the player resumes. num is then reset
		// to 0, so a second stop call resumes nothing.
		if (num == 1 && mTtsPlayer != null) {
			mTtsPlayer.resume();
		} else if (num == 2 && XmlySdk.mPlayerManager != null) {
			XmlySdk.mPlayerManager.play();
		}
		num = 0;
	}

	// ---------------------------------------------------------------- 版本检测与下载

	public void setmyonVersionCallBack(onMyVersionDetectionCallBack callBack) {
		myCallBack = callBack;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setmCancelUpdate(boolean cancel) {
		mCancelUpdate = cancel;
	}

	/**
	 * 车机端检测：记下车机型号与版本（手机升级界面读取），有新包且本地没有就下载
	 */
	public void versionDetection(final String prodKind, final String localVer, final String phoneVer,
			final onVersionDetectionCallBack callBack, final Context context) {
		saveModel(context, prodKind, localVer, phoneVer);
		new Thread(new Runnable() {
			@Override
			public void run() {
				UpData up = check(context, prodKind, localVer, phoneVer);
				// A new version needs status "200" and versionstate "1"; without one the path is
				// empty and no download starts.
				boolean has = "200".equals(up.getStatus()) && "1".equals(up.getVersionstate());
				String path = has ? packageFile(up).getPath() : "";
				boolean local = has && new File(path).exists();
				// Called on the worker thread, as is onFinish below, which follows only a
				// successful download; a failed download is reported only through the handler as
				// what=7.
				callBack.onDetectionCallBack(has, prodKind, up.getCarmodelversion(), up.getPackgeSize(), local, path, up.getMd5());
				if (has && !local && Download(up)) {
					callBack.onFinish(prodKind, up.getCarmodelversion(), up.getPackgeSize(), path);
				}
			}
		}).start();
	}

	/**
	 * 手机端检测：结果交给setmyonVersionCallBack设置的回调
	 */
	public void versionMobileDetection(final String model, final String carVersion, final String phoneVersion,
			onVersionDetectionCallBack callBack, final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The result, even a failed one with status "-1", goes to whatever myCallBack
				// holds when the check ends, on this worker thread.
				UpData up = check(context, model, carVersion, phoneVersion);
				if (myCallBack != null) {
					myCallBack.myCallBack(up);
				}
			}
		}).start();
	}

	private UpData check(Context context, String model, String carVersion, String phoneVersion) {
		try {
			JSONObject content = new JSONObject();
			content.put("carModelType", model);
			content.put("carmodelversion", carVersion);
			content.put("phoneVersion", phoneVersion);
			// Empty reply text makes fromJson return null; getStatus then throws, and the catch
			// turns that into status "-1".
			UpData up = new Gson().fromJson(post(TspUrl.getCHECK(), content), UpData.class);
			if ("200".equals(up.getStatus()) || "400".equals(up.getStatus())) {
				// 保存最近一次结果，检测失败时界面显示它
				SharedPreferences.Editor editor = context.getSharedPreferences("myback" + model, Context.MODE_PRIVATE).edit();
				// Each top-level field is stored as a string. Gson leaves null fields out of the
				// tree, so their earlier stored values stay; a nested object or array makes
				// getAsString throw, ending in status "-1".
				for (Map.Entry<String, com.google.gson.JsonElement> e : new Gson().toJsonTree(up).getAsJsonObject().entrySet()) {
					editor.putString(e.getKey(), e.getValue().getAsString());
				}
				editor.commit();
			}
			return up;
		} catch (IOException | JSONException | RuntimeException e) {
			UpData up = new UpData();
			up.setStatus("-1");
			up.setMsg(String.valueOf(e.getMessage()));
			return up;
		}
	}

	private void saveModel(Context context, String model, String carVersion, String phoneVersion) {
		String time = TspUtil.getNowTime();
		context.getSharedPreferences("last", Context.MODE_PRIVATE).edit().putString("tag", model).commit();
		SharedPreferences types = context.getSharedPreferences("types", Context.MODE_PRIVATE);
		// Known models are stored as typesNum0 to typesNum(size-1) plus a count. Example: with A
		// and B stored, model C is written as typesNum2 and typessize becomes 3, while a repeat
		// model changes only checkTime.
		int size = types.getInt("typessize", 0);
		boolean known = false;
		for (int i = 0; i < size; i++) {
			known |= model.equals(types.getString("typesNum" + i, null));
		}
		SharedPreferences.Editor editor = types.edit().putString("checkTime", time);
		if (!known) {
			editor.putString("typesNum" + size, model).putInt("typessize", size + 1);
		}
		editor.commit();
		context.getSharedPreferences("my" + model, Context.MODE_PRIVATE).edit().putString("model", model)
				.putString("carVersion", carVersion).putString("phoneVersion", phoneVersion)
				.putString("checkTime", time).commit();
		context.sendBroadcast(new Intent("updata"));
	}

	private String post(String url, JSONObject content) throws IOException, JSONException {
		String time = TspUtil.getNowTime();
		JSONObject js = new JSONObject();
		// Every request here uses this envelope: requestId, time, and the payload under
		// reqContent, sent as the form field req in UTF-8.
		js.put("requestId", "1");
		js.put("time", time);
		js.put("reqContent", content);
		HttpURLConnection conn = TspLibNetworkUtil.getInstance().openConnection(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setConnectTimeout(10000);
		OutputStream out = conn.getOutputStream();
		out.write(("req=" + js.toString()).getBytes("utf-8"));
		out.close();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		return TspLibNetworkUtil.getInstance().readInputStream(conn.getInputStream());
	}

	private static File packageFile(UpData up) {
		// The same path serves the local-exists check and the download target, so a finished
		// download is found next time. It is built from external storage, CMUpgrade, the car model
		// type and the package name.
		return new File(Environment.getExternalStorageDirectory() + "/CMUpgrade/" + up.getCarModelType() + "/" + up.getpackgeName());
	}

	/**
	 * 下载升级包（阻塞，在工作线程调用）：进度发what=1，完成what=2，失败或取消what=7
	 */
	public boolean Download(UpData up) {
		mCancelUpdate = false;
		File file = packageFile(up);
		// Bytes go to a .part file that is renamed only when complete, so the exists check never
		// sees a half-written package.
		File part = new File(file.getPath() + ".part");
		try {
			JSONObject content = new JSONObject();
			content.put("carModelType", up.getCarModelType());
			content.put("packgeName", up.getpackgeName());
			JSONObject js = new JSONObject();
			js.put("requestId", "1");
			js.put("time", TspUtil.getNowTime());
			js.put("reqContent", content);
			HttpURLConnection conn = TspLibNetworkUtil.getInstance().openConnection(TspUrl.getDOWNLOAD_URL());
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			OutputStream req = conn.getOutputStream();
			req.write(("req=" + js.toString()).getBytes("utf-8"));
			req.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// getContentLength is -1 when the size is unknown, and then no progress is sent.
			int total = conn.getContentLength();
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buf = new byte[8192];
			int n;
			int done = 0;
			int percent = -1;
			while (!mCancelUpdate && (n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				done += n;
				// The long multiply keeps the product from overflowing an int past about 21 MB.
				// Example: 1,250,000 of 5,000,000 bytes gives 25; a message goes out only when the
				// whole percent changes, so there are at most 101 progress messages.
				if (total > 0 && done * 100L / total != percent) {
					percent = (int) (done * 100L / total);
					send(1, percent);
				}
			}
			out.close();
			in.close();
			// A cancel and a failed rename both go through the catch, which deletes the part file
			// and sends what=7.
			if (mCancelUpdate || !part.renameTo(file)) {
				throw new IOException("cancelled");
			}
			send(2, "已下载");
			return true;
		} catch (IOException | JSONException e) {
			part.delete();
			send(7, "立即下载");
			return false;
		}
	}

	private void send(int what, Object obj) {
		if (mHandler != null) {
			// Without a handler the message is dropped; with one, it is delivered on that
			// handler's looper.
			mHandler.sendMessage(Message.obtain(mHandler, what, obj));
		}
	}
}
