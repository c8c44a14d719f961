/*
 * Runs catalogue requests on background threads and delivers each JSON result, tagged with the
 * caller's reqId, to the main thread through the response callback. It also drives one shared
 * player for both tracks and radios. Catalogue replies are kept as loaded lists; starting with
 * isNew, or from history, copies one into the playing list, and the player listener records the
 * current index of each list. Player, lists, indices and owner are static, shared by the mobile
 * instance and the car subclass. Whichever side last called play or resume owns playback, and only
 * its listener reports start, pause, progress, completion and error.
 */
package com.neusoft.neutsplibforandroid.xmly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.neusoft.neutsplibforandroid.NeuTspLib;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 喜马拉雅（手机端界面与播放服务用）：目录请求、声音与电台播放；每个请求的结果以JSON回调
 * (reqId, json)，都在主线程。车机端XmlySdk继承它。
 */
public class XmlySdkForMobile {

	/**
	 * Receives every catalogue and local-table reply on the main thread, unless its reqId was
	 * cancelled.
	 */
	public interface ResponseCallback {
		void didReceivedData(int reqId, String result);
	}

	public interface PlayStartedCallback {
		void startPlayWithXMTrack(int reqId, String result);
	}

	public interface PlayRadioStartedCallback {
		void startRadioWithXMTrack(int reqId, String result);
	}

	public interface PlayCompletedCallback {
		void endPlayWithXMTrack(int reqId, String result);
	}

	public interface PlayOnFailedCallback {
		void playOnFailed(int reqId, String result);
	}

	public interface PlayRadioOnFailedCallback {
		void playRadioOnFailed(int reqId, String result);
	}

	public interface TrackProgressDelegateCallback {
		void didNotifyProcess(int reqId, String result);
	}

	public interface RadioProgressDelegateCallback {
		void didNotifyRadioProcess(int reqId, String result);
	}

	/**
	 * Created by the first initXmly and shared by every instance; methods that use it throw
	 * NullPointerException until initXmly has run.
	 */
	public static XmPlayerManager mPlayerManager;
	/** 车机端在播放（手机端播放键改为打开播放界面） */
	public static boolean isCarPlay = false;

	/** 正在播放的声音/电台列表，及最近加载的列表（界面按它的行号播放） */
	private static List<Track> tracklist = new ArrayList<Track>();
	private static List<Radio> radiolist = new ArrayList<Radio>();
	private static List<Track> loadedTracks = new ArrayList<Track>();
	private static List<Radio> loadedRadios = new ArrayList<Radio>();
	/**
	 * Stays -1 until the player first switches to a sound of that kind.
	 */
	private static int trackIndex = -1;
	private static int radioIndex = -1;
	/** 最近开始播放的一方，播放器的事件只报给它 */
	private static XmlySdkForMobile owner;

	/**
	 * Holds only the mobile instance; the car subclass keeps its own.
	 */
	private static XmlySdkForMobile instance;

	protected Context mContext;
	/**
	 * Replies and history playback are posted here, so response callbacks run on the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Gson gson = new Gson();
	/**
	 * Touched from calling threads and the main thread, hence the synchronized set.
	 */
	private final Set<Integer> cancelled = Collections.synchronizedSet(new HashSet<Integer>());
	/**
	 * Player events are reported under this reqId; each play, resume and next or previous call
	 * replaces it.
	 */
	private int playReqId;

	private ResponseCallback responseCallback;
	private PlayStartedCallback playStartedCallback;
	private PlayRadioStartedCallback playRadioStartedCallback;
	private PlayCompletedCallback playCompletedCallback;
	private PlayOnFailedCallback playOnFailedCallback;
	private PlayRadioOnFailedCallback playRadioOnFailedCallback;
	private TrackProgressDelegateCallback trackProgressDelegateCallback;
	private RadioProgressDelegateCallback radioProgressDelegateCallback;

	protected XmlySdkForMobile(Context context) {
		// Keeps the application context, so the long-lived singleton does not hold an activity.
		mContext = context.getApplicationContext();
	}

	public static synchronized XmlySdkForMobile sharedInstance(Context context) {
		if (instance == null) {
			instance = new XmlySdkForMobile(context);
		}
		return instance;
	}

	public static List<Track> getTracklist() {
		return tracklist;
	}

	public static List<Radio> getRadiolist() {
		return radiolist;
	}

	protected boolean isCar() {
		return false;
	}

	public void initXmly(String appSecret) {
		if (mPlayerManager == null) {
			mPlayerManager = XmPlayerManager.getInstance(mContext);
		}
		// Removing first keeps a repeated initXmly from registering this listener twice.
		mPlayerManager.removePlayerStatusListener(mListener);
		mPlayerManager.addPlayerStatusListener(mListener);
	}

	public XmPlayerManager getmPlayerManager() {
		return mPlayerManager;
	}

	public void onDestroy() {
		// Only the owning instance stops the shared player, so closing one side does not cut the
		// other side's playback.
		if (owner == this) {
			mPlayerManager.stop();
			setPlaying(false, false);
		}
	}

	public void cancelRequest(int reqId) {
		// The next reply with this id consumes the flag; a new query with the same id clears it
		// first.
		cancelled.add(reqId);
	}

	// ---------------------------------------------------------------- 播放

	public int getCurrentIndex() {
		// Index in the playing track list as last reported by the player, or -1.
		return trackIndex;
	}

	public int radioCurrent() {
		return radioIndex;
	}

	public PlayableModel getNowSoundModel() {
		return mPlayerManager.getCurrSound();
	}

	/**
	 * @param isNew true：从最近加载的列表播放第index个；false：在当前播放列表里换到第index个
	 */
	public void trackPlay(int reqId, int index, boolean isNew) {
		if (isNew) {
			// A copy, because later pages are appended to loadedTracks in place and must not
			// change the playing list.
			tracklist = new ArrayList<Track>(loadedTracks);
		}
		play(reqId, tracklist, index, 0);
	}

	public void radioPlay(int reqId, int index, boolean isNew) {
		if (isNew) {
			radiolist = new ArrayList<Radio>(loadedRadios);
		}
		play(reqId, radiolist, index, 0);
	}

	/**
	 * Records the reqId and takes ownership before starting, so the start event that follows is
	 * reported by this instance under this id.
	 */
	private void play(int reqId, List<? extends PlayableModel> list, int index, int startMs) {
		playReqId = reqId;
		owner = this;
		// Taken from the starter's isCar, so it follows whichever side played last.
		isCarPlay = isCar();
		mPlayerManager.playList(list, index, startMs);
	}

	public void seekToTime(int reqId, int ms) {
		mPlayerManager.seekTo(ms);
	}

	/**
	 * @param mode 0 列表循环，1 单曲循环，2 随机
	 */
	public void setTrackPlayMode(int reqId, int mode) {
		XmPlayListControl.PlayMode[] modes = XmPlayListControl.PlayMode.values();
		// An out-of-range mode falls back to the first enum value; e.g. 5 or -1 selects modes[0].
		mPlayerManager.setPlayMode(modes[mode >= 0 && mode < modes.length ? mode : 0]);
	}

	public void pauseTrackPlay(int reqId) {
		mPlayerManager.pause();
	}

	public void pauseRadioPlay(int reqId) {
		// Pause and resume act on the one shared player, so the track and radio variants behave
		// alike.
		mPlayerManager.pause();
	}

	public void resumeTrackPlay(int reqId) {
		resume(reqId);
	}

	public void resumeRadioPlay(int reqId) {
		resume(reqId);
	}

	/**
	 * Like play, it takes ownership, so resuming from the other side moves the events to this
	 * instance.
	 */
	private void resume(int reqId) {
		playReqId = reqId;
		owner = this;
		isCarPlay = isCar();
		mPlayerManager.play();
	}

	public void playNextTrack(int reqId) {
		// The owner stays as it is; only the reqId for the following events changes.
		playReqId = reqId;
		mPlayerManager.playNext();
	}

	public void playPrevTrack(int reqId) {
		playReqId = reqId;
		mPlayerManager.playPre();
	}

	public void playNextRadio(int reqId) {
		// Radios step through the same player list, so they reuse the track calls.
		playNextTrack(reqId);
	}

	public void playPrevRadion(int reqId) {
		playPrevTrack(reqId);
	}

	/**
	 * 续播历史：types 1 为声音（取专辑albumIds的声音，从sourceId的playtime毫秒处播），0 为电台sourceId；
	 * 列表先以resid回调（retData）。
	 */
	public void playPhoneHistory(final int resid, String albumIds, final String sourceId, final int playtime, final int types) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (types == 1) {
			params.put("album_id", albumIds);
			params.put("page", "1");
			// One page of up to 1000 sounds; a history sound beyond that is not found, and play
			// starts at index 0.
			params.put("count", "1000");
		} else {
			// Radio history fetches only the one radio by id; sourceId also picks the index below.
			params.put("radio_id", sourceId);
		}
		query(resid, types == 1 ? "/browse" : "/radios", params, new Reply() {
			@Override
			public void fill(JSONObject reply, JSONObject out) throws JSONException {
				JSONArray list = reply.getJSONArray("list");
				int index = 0;
				// There is no break, so the last matching id wins; with no match, playback starts
				// at the first item.
				for (int i = 0; i < list.length(); i++) {
					if (list.getJSONObject(i).optString("id").equals(sourceId)) {
						index = i;
					}
				}
				final int at = index;
				final boolean track = types == 1;
				if (track) {
					// Replaces the loaded list, as a page-1 load would.
					loadedTracks = parse(list, Track.class);
				} else {
					loadedRadios = parse(list, Radio.class);
				}
				// Playback is posted to the main thread before query posts the reply, so it starts
				// before the list reaches the callback.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (track) {
							tracklist = new ArrayList<Track>(loadedTracks);
							// Negative times clamp to 0, e.g. -1 starts from the beginning.
							play(resid, tracklist, at, Math.max(playtime, 0));
						} else {
							radiolist = new ArrayList<Radio>(loadedRadios);
							play(resid, radiolist, at, 0);
						}
					}
				});
			}
		});
	}

	/**
	 * Each instance registers its own listener on the shared player, so every registered instance
	 * sees every event and checks owner itself.
	 */
	private final XmPlayerManager.Listener mListener = new XmPlayerManager.Listener() {
		/** 换了声音/电台后第一次开始播放才回调开始（暂停后继续不回调） */
		private boolean newSound;

		@Override
		public void onSoundSwitch(PlayableModel model) {
			// Runs for every registered instance, not only the owner; each writes the same shared
			// index read from the player, and the flag marks the next start as a new sound.
			newSound = true;
			if (model instanceof Track) {
				// Any non-Track model, including null, updates radioIndex.
				trackIndex = mPlayerManager.getCurrentIndex();
			} else {
				radioIndex = mPlayerManager.getCurrentIndex();
			}
		}

		@Override
		public void onPlayStart() {
			if (owner != XmlySdkForMobile.this) {
				return;
			}
			PlayableModel model = mPlayerManager.getCurrSound();
			// The flags are refreshed on every start, including a resume, while the start callback
			// fires only after a switch.
			setPlaying(model instanceof Track, model instanceof Radio);
			// A resume after a pause stops here, because newSound is still false.
			if (!newSound) {
				return;
			}
			newSound = false;
			String json = wrap(model);
			// A model that is neither Track nor Radio reaches no callback, though the flag has
			// already been cleared.
			if (model instanceof Track && playStartedCallback != null) {
				playStartedCallback.startPlayWithXMTrack(playReqId, json);
			} else if (model instanceof Radio && playRadioStartedCallback != null) {
				playRadioStartedCallback.startRadioWithXMTrack(playReqId, json);
			}
		}

		@Override
		public void onPlayPause() {
			if (owner == XmlySdkForMobile.this) {
				// A pause clears both flags for this side.
				setPlaying(false, false);
			}
		}

		@Override
		public void onSoundPlayComplete() {
			if (owner == XmlySdkForMobile.this && playCompletedCallback != null) {
				playCompletedCallback.endPlayWithXMTrack(playReqId, wrap(mPlayerManager.getCurrSound()));
			}
		}

		@Override
		public void onError() {
			if (owner != XmlySdkForMobile.this) {
				return;
			}
			setPlaying(false, false);
			PlayableModel model = mPlayerManager.getCurrSound();
			// Failures of anything other than a Radio, including a null model, go to the track
			// failure callback.
			if (model instanceof Radio) {
				if (playRadioOnFailedCallback != null) {
					playRadioOnFailedCallback.playRadioOnFailed(playReqId, wrap(model));
				}
			} else if (playOnFailedCallback != null) {
				playOnFailedCallback.playOnFailed(playReqId, wrap(model));
			}
		}

		@Override
		public void onPlayProgress(int currPos, int duration) {
			if (owner != XmlySdkForMobile.this) {
				return;
			}
			// For example, currPos 5000 and duration 180000 give
			// {"retData":{"currPos":5000,"duration":180000}}.
			String json = "{\"retData\":{\"currPos\":" + currPos + ",\"duration\":" + duration + "}}";
			if (mPlayerManager.getCurrSound() instanceof Radio) {
				if (radioProgressDelegateCallback != null) {
					radioProgressDelegateCallback.didNotifyRadioProcess(playReqId, json);
				}
			} else if (trackProgressDelegateCallback != null) {
				trackProgressDelegateCallback.didNotifyProcess(playReqId, json);
			}
		}
	};

	/** "谁在播放"标志，DiscoverStatus与百度音乐据此暂停 */
	protected void setPlaying(boolean track, boolean radio) {
		// On the car side, setPlaying(true, false) sets isXmly true and isXmlyRadio false; the
		// mobile pair is left alone.
		if (isCar()) {
			NeuTspLib.isXmly = track;
			NeuTspLib.isXmlyRadio = radio;
		} else {
			NeuTspLib.isXmlyForMobile = track;
			NeuTspLib.isXmlyRadioForMobile = radio;
		}
	}

	protected String wrap(Object model) {
		// Gson renders null as "null", giving {"retData":null}.
		return "{\"retData\":" + gson.toJson(model) + "}";
	}

	// ---------------------------------------------------------------- 目录

	public void getCategoriesList(int reqId) {
		query(reqId, "/categories", params(), null);
	}

	public void getTagList(int reqId, String categoryId) {
		Map<String, String> params = params();
		params.put("category_id", categoryId);
		query(reqId, "/tags", params, null);
	}

	public void getAlbumsList(int reqId, String categoryId, final String tagName, int page, int count) {
		Map<String, String> params = params(page, count);
		params.put("category_id", categoryId);
		params.put("tag_name", tagName);
		query(reqId, "/albums", params, new Reply() {
			@Override
			public void fill(JSONObject reply, JSONObject out) throws JSONException {
				// Echoes the requested tag name beside retData.
				out.put("tag_name", tagName);
			}
		});
	}

	public void getAlbumsBrowse(int reqId, String albumId, final int page, int count) {
		Map<String, String> params = params(page, count);
		params.put("album_id", albumId);
		query(reqId, "/browse", params, new Reply() {
			@Override
			public void fill(JSONObject reply, JSONObject out) throws JSONException {
				// Tracks are stored before the album fields are read, so a missing album or
				// announcer object gives resultCode "1" while loadedTracks is already updated.
				loadTracks(reply, page);
				JSONObject album = reply.getJSONObject("album");
				// Album details become extra top-level keys beside retData.
				out.put("alubm_title", album.optString("album_title"));
				out.put("alubm_url", album.optString("cover_url_middle"));
				out.put("alume_info", album.optString("album_intro"));
				out.put("alume_name", album.getJSONObject("announcer").optString("nickname"));
			}
		});
	}

	public void searchTracks(int reqId, String keyword, final int page, int count) {
		Map<String, String> params = params(page, count);
		params.put("q", keyword);
		query(reqId, "/search_tracks", params, new Reply() {
			@Override
			public void fill(JSONObject reply, JSONObject out) throws JSONException {
				loadTracks(reply, page);
			}
		});
	}

	public void searchAlbums(int reqId, String keyword, int page, int count) {
		Map<String, String> params = params(page, count);
		params.put("q", keyword);
		query(reqId, "/search_albums", params, null);
	}

	public void getRankList(int reqId) {
		query(reqId, "/ranks", params(), null);
	}

	public void getRankAlbum(int reqId, String rankKey, int page, int count) {
		Map<String, String> params = params(page, count);
		params.put("rank_key", rankKey);
		query(reqId, "/rank_albums", params, null);
	}

	public void getLiveRadioOfCity(int reqId, int cityCode, final int page, int count) {
		Map<String, String> params = params(page, count);
		params.put("city_code", String.valueOf(cityCode));
		query(reqId, "/radios", params, new Reply() {
			@Override
			public void fill(JSONObject reply, JSONObject out) throws JSONException {
				List<Radio> radios = parse(reply.getJSONArray("list"), Radio.class);
				// Page 1 or lower starts a new list; later pages are appended.
				if (page <= 1) {
					loadedRadios = radios;
				} else {
					loadedRadios.addAll(radios);
				}
			}
		});
	}

	/**
	 * 有直播电台的城市（本地表LiveCitysCode）：retData[]{city_name, city_code}
	 */
	public void getAllLiveCity(int reqId) {
		// Builds and sorts the city list on the calling thread; only the delivery is posted.
		reply(reqId, "{\"resultCode\":\"0\",\"retData\":" + gson.toJson(GetCitySort.getCitySort()) + "}");
	}

	private void loadTracks(JSONObject reply, int page) throws JSONException {
		List<Track> tracks = parse(reply.getJSONArray("list"), Track.class);
		// With 20 per page, after pages 1 and 2 row 25 of the combined list is the fifth track of
		// page 2.
		if (page <= 1) {
			loadedTracks = tracks;
		} else {
			loadedTracks.addAll(tracks);
		}
	}

	private <T> List<T> parse(JSONArray list, Class<T> type) {
		// Round-trips the array text through Gson, with TypeToken building List<type> at run time.
		return gson.fromJson(list.toString(), TypeToken.getParameterized(List.class, type).getType());
	}

	private static Map<String, String> params() {
		// Keeps parameters in insertion order.
		return new LinkedHashMap<String, String>();
	}

	private static Map<String, String> params(int page, int count) {
		Map<String, String> params = params();
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(count));
		return params;
	}

	/** 在回调前补充结果（额外的键、保存列表），在工作线程执行 */
	interface Reply {
		void fill(JSONObject reply, JSONObject out) throws JSONException;
	}

	/**
	 * 工作线程取目录，结果 {"resultCode":"0","retData":[...]}；网络错误resultCode为"-1"，数据错误为"1"
	 */
	private void query(final int reqId, final String path, final Map<String, String> params, final Reply reply) {
		// Clears a stale cancel for this id, so only a cancelRequest made after this point drops
		// the reply.
		cancelled.remove(reqId);
		// Each request gets a new thread, so replies can arrive in a different order than the
		// queries.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				try {
					// A reply that is not valid JSON or has no "list" array ends in the data-error
					// result.
					JSONObject r = new JSONObject(CommonRequest.get(path, params));
					JSONObject out = new JSONObject();
					out.put("resultCode", "0");
					out.put("retData", r.getJSONArray("list"));
					if (reply != null) {
						// fill runs here on the worker thread; a JSONException it throws replaces
						// the whole result with resultCode "1".
						reply.fill(r, out);
					}
					result = out.toString();
				} catch (java.io.IOException e) {
					result = "{\"resultCode\":\"-1\",\"retData\":[]}";
				} catch (JSONException e) {
					result = "{\"resultCode\":\"1\",\"retData\":[]}";
				}
				reply(reqId, result);
			}
		}).start();
	}

	/**
	 * Every response-callback delivery, including the car subclass's local-table answers, goes
	 * through here, so cancellation applies to all of them.
	 */
	protected void reply(final int reqId, final String result) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// remove both tests and clears the cancel flag, so one cancel drops exactly one
				// reply; with no callback set, the result is discarded.
				if (!cancelled.remove(reqId) && responseCallback != null) {
					responseCallback.didReceivedData(reqId, result);
				}
			}
		});
	}

	// ---------------------------------------------------------------- 回调设置

	public void setResponseCallback(ResponseCallback callback) {
		responseCallback = callback;
	}

	public void setPlayStartedCallback(PlayStartedCallback callback) {
		playStartedCallback = callback;
	}

	public void setPlayRadioStartedCallback(PlayRadioStartedCallback callback) {
		playRadioStartedCallback = callback;
	}

	public void setPlayCompletedCallback(PlayCompletedCallback callback) {
		playCompletedCallback = callback;
	}

	public void setPlayOnFailedCallback(PlayOnFailedCallback callback) {
		playOnFailedCallback = callback;
	}

	public void setPlayRadioOnFailedCallback(PlayRadioOnFailedCallback callback) {
		playRadioOnFailedCallback = callback;
	}

	public void setTrackProgressDelegateCallback(TrackProgressDelegateCallback callback) {
		trackProgressDelegateCallback = callback;
	}

	public void setRadioProgressDelegateCallback(RadioProgressDelegateCallback callback) {
		radioProgressDelegateCallback = callback;
	}
}
