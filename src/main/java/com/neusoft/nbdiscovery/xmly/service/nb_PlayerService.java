/*
 * Runs a bound background service that plays tracks and live radio through the XmlySdkForMobile
 * wrapper and exposes playback to clients over the nb_Xmlyplay binder. onCreate restores the last
 * played item from the Database, then registers SDK callbacks. These callbacks update the current
 * title, name and cover fields, save the shared mBean history record, refresh the floating window
 * and forward each event to the listeners registered through setOnXmlyPlayer. Most binder calls
 * delegate to private m* methods, which issue SDK requests with fixed request ids. onStartCommand
 * starts a 500 ms timer whose RefreshTask polls the player status and shows, swaps or removes the
 * small and big floating windows depending on which activity is in front. onDestroy unregisters,
 * pauses, saves the position and tears the windows and timers down.
 */
package com.neusoft.nbdiscovery.xmly.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.neusoft.nbdiscovery.xmly.dao.Database;
import com.neusoft.nbdiscovery.xmly.nb_HistoryBean;
import com.neusoft.neutsplibforandroid.DiscoverStatus;
import com.neusoft.neutsplibforandroid.onStatusCallBack;
import com.neusoft.neutsplibforandroid.xmly.XmlySdkForMobile;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class nb_PlayerService extends Service {

	/**
	 * Last history record read from the database in onCreate; it only seeds the display fields and
	 * nowtype before anything has played.
	 */
	private nb_HistoryBean nb_bean;
	Track mTrack;
	Radio mRadio;
	public static final int NB_PLAYERSERVICE_ONDESTROY = 99;// onDestroy

	public static final int TYPE_RADIO = 1;
	public static final int TYPE_TRACK = 0;

	public static final int MUSICSTAT_PAUSE = 5;
	public static final int MUSICSTAT_PLAY = 3;
	public static final int PLAY_ERROR = 7;

	/**
	 * Static record of the item now playing. The start callbacks refill it, and pause, seek, skip
	 * and progress updates rewrite its position and save it, so every save writes whichever item
	 * was started last.
	 */
	public static nb_HistoryBean mBean = new nb_HistoryBean();

	/**
	 * Shared iterator over the listener map. Each callback replaces it with a fresh one before
	 * walking, because an iterator left over from an earlier event would already be exhausted.
	 */
	Iterator iter;

	public XmlySdkForMobile xmlySdk;

	List<nb_OnXmlyplayer> onxmlyplayerList = new ArrayList<nb_OnXmlyplayer>();
	/**
	 * Registered client listeners, keyed by the string that setOnXmlyPlayer returns;
	 * removeOnXmlyPlayer drops a listener by that key.
	 */
	Map<String, nb_OnXmlyplayer> monxmlyplayermap = new HashMap<String, nb_OnXmlyplayer>();

	private Gson gson;
	/**
	 * Index of the current item. The skip methods step it by one, and getorder_num overwrites it
	 * from the SDK's own index before returning it.
	 */
	private int order_num = 0;
	/**
	 * Counter that cycles from 0 to 10 in didNotifyProcess to limit how often the play position is
	 * written to the database.
	 */
	private int TIMER = 0;

	private String i_max;
	private String s_name;
	/**
	 * Latest currPos string from track progress updates; the pause and skip methods copy it into
	 * mBean and save it.
	 */
	private String now_time = "0";
	private String s_title;
	private String s_url;

	private Timer timer;

	private int nowtype = 0;// 0为音乐1为电台

	public static Database mDatabase;

	private SharedPreferences sp_modle;

	private String mAppSecret = "YOUR_XMLY_APP_SECRET";

	private XmPlayerManager mXmPlayerManager;

	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

	private DiscoverStatus mStatus;

	/**
	 * Key returned when the status callback is registered; onDestroy needs it to unregister.
	 */
	private String mStatusKey = "";

	/**
	 * True only while a saved history item exists and nothing has been played since the service
	 * was created. Every play method clears it, and onCreate clears it when the database has no
	 * history row.
	 */
	private boolean isfirststart = true;

	/**
	 * The service is constructed on the main thread, so this handler posts to the main thread;
	 * RefreshTask routes all window work through it instead of touching views from the timer
	 * thread.
	 */
	private Handler handler = new Handler();
	
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only the first start creates the timer, so repeated startService calls do not stack
		// extra refresh tasks. The task runs immediately and then every 500 ms until onDestroy
		// cancels and nulls the timer.
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new RefreshTask(), 0, 500);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	public void onCreate() {
		super.onCreate();
		gson = new Gson();
		iter = monxmlyplayermap.entrySet().iterator();

		mDatabase = new Database(this);

		xmlySdk = XmlySdkForMobile.sharedInstance(this);
		xmlySdk.initXmly(mAppSecret);
		mDatabase = new Database(this);
		nb_bean = mDatabase.getHiistoryforOne();
		// A null type means there is no history row, so the display fields stay null and
		// isfirststart becomes false.
		if (nb_bean.getType() != null) {
			s_title = nb_bean.getName();
			s_name = nb_bean.getUsername();
			// A stored username of "-1" is shown as an empty name.
			if (s_name.equals("-1"))
				s_name = "";
			s_url = nb_bean.getUrl();

			// The radio start callback stores type "0" and the track callback stores "1". That is
			// why "0" maps to TYPE_RADIO, even though the constant's own value is 1.
			if (nb_bean.getType().equals("0")) {
				nowtype = TYPE_RADIO;

			} else {
				nowtype = TYPE_TRACK;

			}

		}else{
			isfirststart = false;
		}
		// Completion changes no local state here; the event is only forwarded to every listener.
		xmlySdk.setPlayCompletedCallback(new XmlySdkForMobile.PlayCompletedCallback() {
					@Override
					public void endPlayWithXMTrack(int reqId, String result) {
						Log.v("endPlayWithXMTrack", result);
						iter = monxmlyplayermap.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry entry = (Map.Entry) iter.next();
							nb_OnXmlyplayer val = (nb_OnXmlyplayer) entry
									.getValue();
							if (val != null) {
								try {
									val.endPlayWithXMTrack(reqId, result);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						}

					}
				});

		xmlySdk.setPlayRadioStartedCallback(new XmlySdkForMobile.PlayRadioStartedCallback() {
					@Override
					public void startRadioWithXMTrack(int reqId, String result) {
						// While the status flag is true, a started radio is neither recorded nor
						// forwarded to listeners.
						if (!mStatus.getStatus()) {
							Log.v("startRadioWithXMTrack", result);
							iter = monxmlyplayermap.entrySet().iterator();
							try {
								JSONObject ja = new JSONObject(result)
										.getJSONObject("retData");
								mRadio = gson.fromJson(ja.toString(),
										Radio.class);
								Log.e("mRadio.getDataId()",
										mRadio.getDataId() + "*"
												+ mRadio.getProgramName() + "*"
												+ mRadio.getRadioName() + "*"
												+ mRadio.getCoverUrlLarge());
								s_title = mRadio.getRadioName();
								s_url = mRadio.getCoverUrlSmall();
								s_name = mRadio.getProgramName();
								// A radio has no duration, track id or position, so "-1" fills
								// those fields, and type "0" marks the record as radio for the
								// restore in onCreate.
								mBean.setAlltime("-1");
								mBean.setAlubmID(mRadio.getDataId() + "");
								mBean.setInfo(mRadio.getProgramName());
								mBean.setMusciId("-1");
								mBean.setName(mRadio.getRadioName());
								mBean.setNowtime("-1");
								mBean.setUrl(mRadio.getCoverUrlLarge());
								mBean.setUsername("");
								mBean.setType("0");
								// save to Database
								mDatabase.savemusicInfo(mBean);
								// The floating big view gets the small cover, the station name and
								// the program name.
								MyWindowManager.updataBigView(
										mRadio.getCoverUrlSmall(),
										mRadio.getRadioName(),
										mRadio.getProgramName());

							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Listeners are notified with the raw result string even when the
							// parse above threw.
							while (iter.hasNext()) {
								Map.Entry entry = (Map.Entry) iter.next();
								nb_OnXmlyplayer val = (nb_OnXmlyplayer) entry
										.getValue();
								if (val != null) {
									try {
										val.startRadioWithXMTrack(reqId, result);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							}

						}

					}
				});

		xmlySdk.setPlayStartedCallback(new XmlySdkForMobile.PlayStartedCallback() {
					@Override
					public void startPlayWithXMTrack(int reqId, String result) {
						// While the status flag is true, a started track is neither recorded nor
						// forwarded.
						if (!mStatus.getStatus()) {
							Log.v("startPlayWithXMTrack", reqId + result);
							iter = monxmlyplayermap.entrySet().iterator();
							try {
								JSONObject ja = new JSONObject(result)
										.getJSONObject("retData");
								mTrack = gson.fromJson(ja.toString(),
										Track.class);
								s_title = mTrack.getTrackTitle();
								s_url = mTrack.getCoverUrlSmall();
								s_name = mTrack.getAnnouncer().getNickname();
								// A new track is stored with position "0" and type "1". The
								// announcer nickname becomes both the display name and the stored
								// username.
								mBean.setAlltime(mTrack.getDuration() + "");
								mBean.setAlubmID(mTrack.getAlbum().getAlbumId()
										+ "");
								mBean.setInfo(mTrack.getTrackIntro());
								mBean.setMusciId(mTrack.getDataId() + "");
								mBean.setName(mTrack.getTrackTitle());
								mBean.setNowtime("0");
								mBean.setType("1");
								mBean.setUrl(mTrack.getCoverUrlMiddle());
								mBean.setUsername(mTrack.getAnnouncer().getNickname());
								// save to Database
								mDatabase.savemusicInfo(mBean);
								MyWindowManager.updataBigView(
										mTrack.getCoverUrlMiddle(),
										mTrack.getTrackTitle(), s_name);

							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Forwarding happens after the bean is saved, so listeners that read
							// the database see the new track.
							while (iter.hasNext()) {
								Map.Entry entry = (Map.Entry) iter.next();
								nb_OnXmlyplayer val = (nb_OnXmlyplayer) entry
										.getValue();
								if (val != null) {
									try {
										val.startPlayWithXMTrack(reqId, result);
									} catch (RemoteException e) {
										e.printStackTrace();
									}
								}
							}

						}
					}
				});

		xmlySdk.setPlayOnFailedCallback(new XmlySdkForMobile.PlayOnFailedCallback() {
					@Override
					public void playOnFailed(int reqId, String result) {
						iter = monxmlyplayermap.entrySet().iterator();
						// The failed item is looked up at the SDK's current index in its static
						// track list so that the display still names it; mBean and the database
						// are left unchanged.
						s_title = XmlySdkForMobile.getTracklist()
								.get(xmlySdk.getCurrentIndex()).getTrackTitle();
						s_name = XmlySdkForMobile.getTracklist()
								.get(xmlySdk.getCurrentIndex()).getAnnouncer()
								.getNickname();
						s_url = XmlySdkForMobile.getTracklist()
								.get(xmlySdk.getCurrentIndex())
								.getCoverUrlMiddle();
						while (iter.hasNext()) {
							Map.Entry entry = (Map.Entry) iter.next();
							nb_OnXmlyplayer val = (nb_OnXmlyplayer) entry
									.getValue();
							if (val != null) {
								try {
									val.playOnFailed(reqId, result);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});

		xmlySdk.setPlayRadioOnFailedCallback(new XmlySdkForMobile.PlayRadioOnFailedCallback() {
					@Override
					public void playRadioOnFailed(int reqId, String result) {
						iter = monxmlyplayermap.entrySet().iterator();
						Log.e("playfail", "playfail" + order_num);
						// The same lookup as for tracks, using the radio list and radioCurrent();
						// the program name is blanked because a failed station has no program
						// shown.
						s_title = XmlySdkForMobile.getRadiolist()
								.get(xmlySdk.radioCurrent()).getRadioName();
						s_name = "";
						s_url = XmlySdkForMobile.getRadiolist()
								.get(xmlySdk.radioCurrent()).getCoverUrlLarge();
						while (iter.hasNext()) {
							Map.Entry entry = (Map.Entry) iter.next();
							nb_OnXmlyplayer val = (nb_OnXmlyplayer) entry
									.getValue();
							if (val != null) {
								try {
									val.playRadioOnFailed(reqId, result);
								} catch (RemoteException e1) {
									e1.printStackTrace();
								}
							}
						}
					}
				});

		xmlySdk.setRadioProgressDelegateCallback(new XmlySdkForMobile.RadioProgressDelegateCallback() {
					@Override
					public void didNotifyRadioProcess(int reqId, String result) {
						Log.v("didNotifyRadioProcess", result);
						iter = monxmlyplayermap.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry entry = (Map.Entry) iter.next();
							nb_OnXmlyplayer val = (nb_OnXmlyplayer) entry
									.getValue();
							if (val != null) {
								try {
									val.didNotifyRadioProcess(reqId, result);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						}

					}
				});

		xmlySdk.setResponseCallback(new XmlySdkForMobile.ResponseCallback() {
					@Override
					public void didReceivedData(int reqId, String result) {
						Log.e("didReceivedData", reqId + result);
						iter = monxmlyplayermap.entrySet().iterator();

						// reqId -1 is parsed as a track list and -2 as a radio list, the same
						// values mPlayHistroy passes to the SDK. Any other id only forwards the
						// result.
						if (reqId == -1) {
							// dataList is rebuilt from scratch. A JSONException ends the loop and
							// leaves only the entries parsed before it.
							dataList.clear();
							try {
								JSONObject ja = new JSONObject(result);
								// Each track becomes a map with the keys title, url, time, id and
								// nickname; the nickname is read from the nested announcer object.
								JSONArray sd = ja
										.getJSONArray("retData");
								for (int i = 0; i < sd.length(); i++) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("title",
											new JSONObject(sd.get(i).toString())
													.getString("track_title"));
									map.put("url",
											new JSONObject(sd.get(i).toString())
													.getString("cover_url_middle"));
									map.put("time",
											new JSONObject(sd.get(i).toString())
													.getString("duration"));
									map.put("id",
											new JSONObject(sd.get(i).toString())
													.getString("id"));
									map.put("nickname",
											((JSONObject) sd.get(i))
													.getJSONObject(
															"announcer")
													.getString("nickname")
													.toString());
									dataList.add(map);

								}

							} catch (JSONException e) {
							}
						} else if (reqId == -2) {
							dataList.clear();
							try {
								JSONObject ja = new JSONObject(result);
								// Here retData is read as a string and parsed a second time as an
								// array, whereas the track branch reads the array directly.
								String sa = ja.getString("retData");
								JSONArray sd = new JSONArray(sa);
								for (int i = 0; i < sd.length(); i++) {
									// Each station becomes a map with the keys title, intro, id
									// and url.
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("title",
											new JSONObject(sd.get(i).toString())
													.getString("radio_name"));
									map.put("intro",
											new JSONObject(sd.get(i).toString())
													.getString("program_name"));
									map.put("id",
											new JSONObject(sd.get(i).toString())
													.getString("id"));
									map.put("url",
											new JSONObject(sd.get(i).toString())
													.getString("cover_url_large"));
									dataList.add(map);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// Every listener receives the unparsed result, whatever the reqId.
						while (iter.hasNext()) {
							Map.Entry entry = (Map.Entry) iter.next();
							nb_OnXmlyplayer val = (nb_OnXmlyplayer) entry
									.getValue();

							if (val != null) {
								try {
									val.didReceivedData(reqId, result);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});

		xmlySdk.setTrackProgressDelegateCallback(new XmlySdkForMobile.TrackProgressDelegateCallback() {
					@Override
					public void didNotifyProcess(int reqId, String result) {
						iter = monxmlyplayermap.entrySet().iterator();
						try {
							JSONObject ja = new JSONObject(result)
									.getJSONObject("retData");
							now_time = ja.getString("currPos");
							// persist the position only on every eleventh progress update
							if (TIMER == 0) {
								
								mBean.setNowtime(now_time);
								mDatabase.savemusicInfo(mBean);
								TIMER++;
							} else if (TIMER == 10) {
								TIMER = 0;
							} else {
								TIMER++;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Progress is forwarded even when the currPos parse failed.
						while (iter.hasNext()) {
							Map.Entry entry = (Map.Entry) iter.next();
							nb_OnXmlyplayer val = (nb_OnXmlyplayer) entry
									.getValue();
							if (val != null) {
								try {
									val.didNotifyProcess(reqId, result);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
		// The player manager answers the status and play-mode queries that the binder exposes.
		mXmPlayerManager = xmlySdk.getmPlayerManager();

		mStatus = DiscoverStatus.getInstans();
		// Any status change pauses both radio and track whatever the new value is, and the track
		// pause also saves now_time.
		mStatusKey = mStatus.setonStatusCallBack(new onStatusCallBack() {
			@Override
			public void onChanged(boolean is) {
				mpauseRadioPlay();
				mpauseTrackPlay();
			}
		});
	}

	/**
	 * Request 601 plays playIndex in the SDK's track list, and isCurrent is passed through
	 * unchanged. Track requests use ids 601 to 606 and radio requests use 701 to 705.
	 */
	private void mPlayTrack(int playIndex, Boolean isCurrent) {

		isfirststart = false;
		nowtype = TYPE_TRACK;
		order_num = playIndex;
		xmlySdk.trackPlay(601, playIndex, isCurrent);
	}

	/**
	 * Request 701 plays playIndex in the SDK's radio list; nowtype is set after the request is
	 * issued.
	 */
	private void mPlayRadio(int playIndex, boolean isCurrent) {

		isfirststart = false;
		xmlySdk.radioPlay(701, playIndex, isCurrent);
		nowtype = TYPE_RADIO;
		order_num = playIndex;
	}

	/**
	 * Seeks with request id 3 and stores the target second as the position, so a restore resumes
	 * from it even before the next progress update.
	 */
	private void mseekToTime(int second) {
		xmlySdk.seekToTime(3, second);
		mBean.setNowtime(second + "");
		mDatabase.savemusicInfo(mBean);
	}

	/**
	 * Saves modeFlag under "roundmodl" in the private "sp_modle" preferences with commit, which
	 * writes it synchronously, and then applies it to the SDK with request 606.
	 */
	private void msetModle(int modeFlag) {
		sp_modle = getSharedPreferences("sp_modle", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp_modle.edit();
		editor.putInt("roundmodl", modeFlag);
		editor.commit();
		Log.v("modle", modeFlag + "");
		xmlySdk.setTrackPlayMode(606, modeFlag);
	}

	/**
	 * Saves now_time into mBean so that the history keeps the paused position.
	 */
	private void mpauseTrackPlay() {
		xmlySdk.pauseTrackPlay(602);
		mBean.setNowtime(now_time);
		mDatabase.savemusicInfo(mBean);
	}

	private void mresumeTrackPlay() {
		xmlySdk.resumeTrackPlay(603);
	}

	/**
	 * The position is saved before skipping because mBean still describes the track being left;
	 * the start callback for the next track then overwrites mBean.
	 */
	private void mplayNextTrack() {
		order_num++;
		mBean.setNowtime(now_time);
		mDatabase.savemusicInfo(mBean);

		xmlySdk.playNextTrack(605);
	}

	private void mpauseRadioPlay() {
		xmlySdk.pauseRadioPlay(702);
	}

	private void mresumeRadioPlay() {
		xmlySdk.resumeRadioPlay(703);
	}

	/**
	 * Radio skips only move order_num and save nothing, since radio records keep "-1" as their
	 * position.
	 */
	private void mplayNextRadio() {
		xmlySdk.playNextRadio(705);
		order_num++;
	}

	private void mplayPrevTrack() {
		order_num--;
		mBean.setNowtime(now_time);
		mDatabase.savemusicInfo(mBean);

		xmlySdk.playPrevTrack(604);
	}

	private void mplayPrevRadion() {
		xmlySdk.playPrevRadion(704);
		order_num--;
	}

	/**
	 * Maps the SDK play mode to a number: list loop gives 0, single loop 1 and random 2; any other
	 * mode also reports 0.
	 */
	private int mgetPlayround() {
		int roundflag = 0;
		XmPlayListControl.PlayMode mode = mXmPlayerManager.getPlayMode();
		if (mode == XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP) {
			roundflag = 0;
			Log.v("getPlayround", roundflag + "");
		} else if (mode == XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP) {
			roundflag = 1;
			Log.v("getPlayround", roundflag + "");
		} else if (mode == XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM) {
			roundflag = 2;
			Log.v("getPlayround", roundflag + "");
		} else {
			roundflag = 0;
			Log.v("getPlayround", roundflag + "");
		}
		return roundflag;

	}

	/**
	 * types follows the stored-record convention, with 1 for a track and 0 for radio, which is the
	 * reverse of TYPE_TRACK and TYPE_RADIO. A track sends request id -1 and radio sends -2; any
	 * other types value keeps -1 and leaves nowtype unchanged.
	 */
	private void mPlayHistroy(String Alubumids, String SourceId,
			int playtime, int types) {

		isfirststart = false;
		int resid = -1;

		if (types == 1) {
			nowtype = TYPE_TRACK;
			resid = -1;
		} else if (types == 0) {
			nowtype = TYPE_RADIO;
			resid = -2;
		}

		xmlySdk.playPhoneHistory(resid, Alubumids, SourceId, playtime, types);

	}

	@Override
	public IBinder onBind(Intent intent) {
		return mbinder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the status callback first keeps a later status change from calling into an SDK
		// that is being destroyed.
		mStatus.removeonStatusCallBack(mStatusKey);
		// The track pause also saves the last position into the history record.
		mpauseTrackPlay();
		mpauseRadioPlay();
		xmlySdk.onDestroy();
		Log.d("XMLY_onDestroy", "onDestroy_service");
		isfirststart = true;
		timer.cancel();
		// Nulling the field lets onStartCommand create a fresh timer if the service starts again.
		timer = null;
		// The big window's static timer is cancelled and cleared so that it does not keep running
		// after the service is gone.
		if (FloatWindowBigView.mtimer != null) {
			FloatWindowBigView.mtimer.cancel();
			FloatWindowBigView.mtimer = null;
		}
		MyWindowManager.removeBigWindow(getApplicationContext());
		Log.v("onDestroy removeSmallWindow", "onDestroy removeSmallWindow");
		MyWindowManager.removeSmallWindow(getApplicationContext());
		ActivityManager manager = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		// killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and targets this
		// app's own package.
		manager.killBackgroundProcesses(getPackageName()); // 清理后台程序

	}

	/**
	 * Binder returned by onBind. RefreshTask also calls it directly inside the process to read the
	 * display state and player status.
	 */
	private nb_Xmlyplay.Stub mbinder = new nb_Xmlyplay.Stub() {

		@Override
		public String setOnXmlyPlayer(nb_OnXmlyplayer mnb_onxmlyplayer)
				throws RemoteException {
			// The key comes from Database.getdata(). A repeated key replaces the earlier listener,
			// and clients keep the key so that they can unregister later.
			String mkey = Database.getdata();
			monxmlyplayermap.put(mkey, mnb_onxmlyplayer);

			return mkey;
		}

		@Override
		public void setModle(int modeFlag) throws RemoteException {
			msetModle(modeFlag);

		}

		@Override
		public void seekToTime(int second) throws RemoteException {
			mseekToTime(second);

		}

		@Override
		public void resumeTrackPlay() throws RemoteException {
			mresumeTrackPlay();

		}

		@Override
		public void resumeRadioPlay() throws RemoteException {
			mresumeRadioPlay();

		}

		@Override
		public void playPrevTrack() throws RemoteException {
			mplayPrevTrack();

		}

		@Override
		public void playPrevRadion() throws RemoteException {
			mplayPrevRadion();

		}

		@Override
		public void playNextTrack() throws RemoteException {
			mplayNextTrack();

		}

		@Override
		public void playNextRadio() throws RemoteException {
			mplayNextRadio();

		}

		@Override
		public void pauseTrackPlay() throws RemoteException {
			mpauseTrackPlay();

		}

		@Override
		public void pauseRadioPlay() throws RemoteException {
			mpauseRadioPlay();

		}

		@Override
		public void PlayTrack(int playIndex, boolean isCurrent)
				throws RemoteException {
			mPlayTrack(playIndex, isCurrent);

		}

		@Override
		public void PlayRadio(int playIndex, boolean isCurrent)
				throws RemoteException {
			mPlayRadio(playIndex, isCurrent);

		}

		@Override
		public void removeOnXmlyPlayer(String key) throws RemoteException {
			monxmlyplayermap.remove(key);

		}

		@Override
		public int getorder_num() throws RemoteException {
			// Refreshes the index from the SDK list that matches nowtype, so the value reflects
			// automatic advances as well as explicit skips.
			if (nowtype == TYPE_TRACK) {
				order_num = xmlySdk.getCurrentIndex();
			} else if (nowtype == TYPE_RADIO) {
				order_num = xmlySdk.radioCurrent();
			}
			return order_num;
		}

		@Override
		public String gets_title() throws RemoteException {
			return s_title;
		}

		@Override
		public String gets_name() throws RemoteException {
			return s_name;
		}

		@Override
		public String gets_url() throws RemoteException {
			return s_url;
		}

		@Override
		public String geti_max() throws RemoteException {

			return i_max;
		}

		@Override
		public void PlayHistroy(String Alubumids, String SourceId,
				int playtime, int types) throws RemoteException {
			mPlayHistroy(Alubumids, SourceId, playtime, types);

		}

		@Override
		public int getMusicstate() throws RemoteException {
			// Raw SDK player status; RefreshTask compares it with MUSICSTAT_PLAY.
			return mXmPlayerManager.getPlayerStatus();
		}

		@Override
		public int getType() throws RemoteException {
			return nowtype;
		}

		@Override
		public int getPlayround() throws RemoteException {
			return mgetPlayround();
		}

		// Stops the service; its teardown runs in onDestroy once no client is bound.
		@Override
		public void Destroy() throws RemoteException {
			stopSelf();

		}

		@Override
		public boolean getIsfirstStart() throws RemoteException {
			return isfirststart;
		}

	};
	/**
	 * Last player status polled by RefreshTask. It is written on the timer thread and read by the
	 * runnables that are later posted to the main thread.
	 */
	int musicstat = 0;

	/**
	 * Timer task that runs every 500 ms. It decides window changes on the timer thread from the
	 * foreground activity and player status, and posts the actual window calls to the handler.
	 */
	class RefreshTask extends TimerTask {
		@Override
		public void run() {

			try {
				// Called in-process on the binder object, so it reaches the player manager without
				// crossing a process boundary.
				musicstat = mbinder.getMusicstate();
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
			// Title, cover and name are read when the runnable executes, not when it was posted,
			// so the view shows the state at that moment.
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						MyWindowManager.updataBigView(mbinder.gets_url(),	mbinder.gets_title(), mbinder.gets_name());

					} catch (RemoteException e) {
						e.printStackTrace();
					}
					MyWindowManager.updataBigView(musicstat);
				}
			});

			// The first case applies when this app is in front on a screen outside the isxmly
			// list, no window is showing, the current window kind is 1 and the small view is
			// flagged. The small window is then replaced by the big one.
			if (isApp() && !MyWindowManager.isWindowShowing()
					&& MyWindowManager.getNowShowWindows() == 1
					&& MyWindowManager.SMALL_VIEW) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						MyWindowManager
								.removeSmallWindow(getApplicationContext());
						MyWindowManager.createBigWindow(
								getApplicationContext(), mbinder);

					}
				});
			} else if (isApp() && !MyWindowManager.isWindowShowing()
					&& musicstat == MUSICSTAT_PLAY
					&& MyWindowManager.getNowShowWindows() == 0) {
				// Reached when this app is in front on a non-listed screen, nothing is showing,
				// window kind is 0 and the player is playing. The status flag is checked again on
				// the main thread before the small window is created.
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (!mStatus.getStatus()) {
							MyWindowManager.createSmallWindow(
									getApplicationContext(), mbinder);
						}

					}
				});
			} else if (!isApp() && MyWindowManager.isWindowShowing()) {
				// Reached when another app, or one of the listed player screens, is in front while
				// a window shows: both windows are removed.
				handler.post(new Runnable() {

					@Override
					public void run() {
						MyWindowManager
								.removeSmallWindow(getApplicationContext());
						MyWindowManager
								.removeBigWindow(getApplicationContext());

					}
				});
			} else if (isApp() && MyWindowManager.isWindowShowing()
					&& musicstat != MUSICSTAT_PLAY) {
				// Reached in this app while a window shows and playback is not playing. Whichever
				// view is flagged is removed, unless FloatWindowBigView.isPause is set.
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (!FloatWindowBigView.isPause) {
							if (MyWindowManager.BIG_VIEW) {
								MyWindowManager
										.removeBigWindow(getApplicationContext());
							} else if (MyWindowManager.SMALL_VIEW) {
								MyWindowManager
										.removeSmallWindow(getApplicationContext());
							}
						}

					}
				});
			}
		}
	}

	/**
	 * True when the top task's package belongs to one of the home launchers that getHomes lists.
	 * Like the other checks, it reads element 0, so it needs getRunningTasks to return at least
	 * one task.
	 */
	private boolean isHome() {
		ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
		return getHomes().contains(rti.get(0).topActivity.getPackageName());
	}

	/**
	 * True only when the top task belongs to this package and its top activity is not one of the
	 * screens that isxmly lists; any other app in front gives false.
	 */
	private boolean isApp() {
		ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
		if (rti.get(0).topActivity.getPackageName().equals(getPackageName())) {
			if (isxmly() == true) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * Compares the top activity's class name with a fixed list of screens from this package; any
	 * match returns true and everything else returns false.
	 */
	private boolean isxmly() {
		ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
		if (rti.get(0).topActivity.getClassName().equals(
				"com.neusoft.nbdiscovery.xmly.nb_xmlyPlayActivty")) {
			return true;
		} else if (rti
				.get(0)
				.topActivity
				.getClassName()
				.equals("com.neusoft.nbdiscovery.xmly.nb_xmly_albumActivty")) {
			return true;
		} else if (rti
				.get(0)
				.topActivity
				.getClassName()
				.equals("com.neusoft.nbdiscovery.xmly.nb_xmly_historyActivty")) {
			return true;
		} else if (rti.get(0).topActivity.getClassName().equals(
				"com.neusoft.nbdiscovery.xmly.nb_xmly_more")) {
			return true;
		} else if (rti
				.get(0)
				.topActivity
				.getClassName()
				.equals("com.neusoft.nbdiscovery.xmly.nb_xmly_ondemandActivity")) {
			return true;
		} else if (rti
				.get(0)
				.topActivity
				.getClassName()
				.equals("com.neusoft.nbdiscovery.xmly.nb_xmlyLiveListActivty")) {
			return true;
		} else if (rti
				.get(0)
				.topActivity
				.getClassName()
				.equals("com.neusoft.nbdiscovery.xmly.nb_xmlyMainActivty")) {
			return true;
		} else if (rti
				.get(0)
				.topActivity
				.getClassName()
				.equals("com.neusoft.nbdiscovery.xmly.nb_xmlyPlayActivty")) {
			return true;
		} else if (rti
				.get(0)
				.topActivity
				.getClassName()
				.equals("com.neusoft.nbdiscovery.xmly.nb_xmlySearch_AlubmActivty")) {
			return true;
		} else if (rti
				.get(0)
				.topActivity
				.getClassName()
				.equals("com.neusoft.nbdiscovery.xmly.nb_xmlySearch_MusicActivty")) {
			return true;
		} else if (rti
				.get(0)
				.topActivity
				.getClassName()
				.equals("com.neusoft.nbdiscovery.xmly.nb_xmlySearchActivty")) {
			return true;
		} else if (rti
				.get(0)
				.topActivity
				.getClassName()
				.equals("com.neusoft.nbdiscovery.xmly.nb_xmlyTopActivty")) {
			return true;
		} else if (rti
				.get(0)
				.topActivity
				.getClassName()
				.equals("com.neusoft.nbdiscovery.xmly.nb_xmlyLiveActivty")) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Collects the package of every activity that resolves ACTION_MAIN with CATEGORY_HOME,
	 * matching default-only. A package with several such activities appears more than once.
	 */
	private List<String> getHomes() {
		List<String> names = new ArrayList<String>();
		PackageManager packageManager = this.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(
				intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfo) {
			names.add(ri.activityInfo.packageName);
		}
		return names;
	}

}
