/*
 * Connects a car-side library to a music SDK and to a backend HTTP service that meters plays.
 * Catalog calls (search, playlists, top lists, tags, artists, new songs, song details) take SDK
 * results, turn them into JSON, and wrap them with json() in a {resCode, taskId, resMsg,
 * resContent} envelope sent to BaiduCallback, or to BaiduMoblieCallback for the mobile search.
 * Playback uses one static StreamPlayer. playItem, playNextImp, playPreviousImp and track
 * completion each set pendingAction and call isMusic. isMusic asks the backend how many plays
 * remain, and only then prepares list.get(position) and reports the play through consumption.
 * initSDK must run before any other call, because it is the only place that sets the static
 * mContext used for every SDK lookup.
 */
package com.neusoft.neutsplibforandroid.baiduMusic;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.java.HashMap;
import com.baidu.music.SDKEngine;
import com.baidu.music.SDKInterface;
import com.baidu.music.interfaces.OAuthInterface;
import com.baidu.music.manager.OAuthManager;
import com.baidu.music.model.AlbumList;
import com.baidu.music.model.Artist;
import com.baidu.music.model.ArtistList;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicList;
import com.baidu.music.model.Playlist;
import com.baidu.music.model.PlaylistTag;
import com.baidu.music.model.SearchResult;
import com.baidu.music.model.SearchSuggestion;
import com.baidu.music.model.TagList;
import com.baidu.music.model.TopListDescriptionList;
import com.baidu.music.model.TopLists;
import com.baidu.music.onlinedata.ArtistManager;
import com.baidu.music.onlinedata.FreshMusicManager;
import com.baidu.music.onlinedata.MusicManager;
import com.baidu.music.onlinedata.OnlineManagerEngine;
import com.baidu.music.onlinedata.PlayinglistManager;
import com.baidu.music.onlinedata.PlaylistManager;
import com.baidu.music.onlinedata.SearchManager;
import com.baidu.music.onlinedata.TagManager;
import com.baidu.music.onlinedata.TopListManager;
import com.baidu.music.player.StreamPlayer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.neusoft.neutsplibforandroid.DiscoverStatus;
import com.neusoft.neutsplibforandroid.NeuTspLib;
import com.neusoft.neutsplibforandroid.utils.TspLog;
import com.neusoft.neutsplibforandroid.utils.TspUrl;
import com.neusoft.neutsplibforandroid.utils.TspUtil;
import com.neusoft.neutsplibforandroid.xmly.XmlySdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiDuMusicSdk {
	/**
	 * Static and shared by every instance. When it is non-null, backend requests send it as the
	 * "vid" header. It is always part of the MD5 signature input.
	 */
	public static String carId = null;
	private static final String APPKEY = "YOUR_BAIDU_APP_KEY";
	private static final String SECRETKEY = "YOUR_BAIDU_SECRET_KEY";
	private static final String SCOPE = "music_media_basic,music_musicdata_basic,music_search_basic";
	/**
	 * Receives results from catalog queries and from the plain backend requests (song list,
	 * package info, free count). It is separate from baiduMusicCallback, which gets playback
	 * events.
	 */
	private BaiduCallback baiduCallback;
	private BaiduMoblieCallback baiduMoblieCallback;
	private static Application Context;
	/**
	 * Static, and assigned again on every initSDK call. Every SDK manager lookup in this class
	 * reads it, so it must be set before any query or playback call.
	 */
	static Context mContext;

	private BaiduMusicCallback baiduMusicCallback;
	/**
	 * Static, but written through an instance setter. The last setter call wins for all instances.
	 */
	private static BaiduInitCallback baiduInitCallback;

	public static String getCarId() {
		return carId;
	}

	/**
	 * Assigns a static field through this, so the value is shared by every BaiDuMusicSdk instance.
	 */
	public void setBaiduInitCallback(BaiduInitCallback baiduInitCallback) {
		this.baiduInitCallback = baiduInitCallback;
	}

	public void setBaiduMoblieCallback(BaiduMoblieCallback baiduMoblieCallback) {
		this.baiduMoblieCallback = baiduMoblieCallback;
	}

	public void setBaiduCallback(BaiduCallback baiduCallback) {
		this.baiduCallback = baiduCallback;
	}

	/**
	 * Cached singleton. Only the first initSDK call creates it, and every later call returns the
	 * same object.
	 */
	private static BaiDuMusicSdk initSDK;
	/**
	 * Each of these manager fields is reassigned every time its method runs, and the listener set
	 * on it is replaced each time.
	 */
	private PlaylistManager mMamager;
	private TopListManager topMamager;
	private TagManager tagMamager;
	private ArtistManager artistMamager;
	private FreshMusicManager FreshMamager;

	/**
	 * A null vid is ignored, so the previously stored car id stays in effect for signing and
	 * headers.
	 */
	public void carId(String vid, int taskId) {
		if (vid != null) {
			carId = vid;
		}
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param taskId
	 * @return
	 */
	@SuppressLint("NewApi")
	public static BaiDuMusicSdk initSDK(Context context, int taskId) {
		// Updated even when the singleton already exists, so later SDK lookups use the context
		// from the most recent initSDK call.
		mContext = context;
		// The SDK engine init and the authorization check run only once, when the singleton is
		// first created. Later calls do nothing beyond refreshing mContext.
		if (initSDK == null) {
			initSDK = new BaiDuMusicSdk();
			try {
				// Initializes the SDK with the app key, secret and requested scopes. An
				// IllegalArgumentException is only logged, and the code still goes on to the OAuth
				// validity check below.
				SDKEngine.getInstance().init(context.getApplicationContext(),
						APPKEY, SECRETKEY, SCOPE, new SDKInterface() {

							@Override
							public void onOrdinaryInvalid() {
								// When the SDK reports the ordinary token invalid, authorization
								// starts again. The finish listener only logs and ignores the
								// status value.
								OAuthManager
										.getInstance(mContext)
										.authorize(
												new OAuthInterface.onAuthorizeFinishListener() {
													@Override
													public void onAuthorizeFinish(
															int status) {
														TspLog.d("初始化成功");
													}
												});
							}

							@Override
							public void onAccountTokenInvalid() {

							}
						});
				TspLog.d("初始化成功");
			} catch (IllegalArgumentException e2) {
				TspLog.d("初始化失败");
			}
			// Kept in a static field, so the OAuth manager created here outlives this call.
			manager = OAuthManager.getInstance(context);
			long leftTime;
			// validate() gives the remaining validity. A value below 432000 starts a fresh
			// authorize whose result is ignored.
			leftTime = manager.validate();
			// 授权剩余有效时间不足时重新授权
			if (leftTime < 432000) {
				manager.authorize(new OAuthInterface.onAuthorizeFinishListener() {
					@Override
					public void onAuthorizeFinish(int status) {
					}
				});
			}
		}
		return initSDK;
	}

	/**
	 * Serves both as the "apikey" header and as the first part of the MD5 "sign" input on backend
	 * requests.
	 */
	private String SEVER_API_KEY = "YOUR_SERVER_API_KEY";
	private static OAuthManager manager;

	/**
	 * 在线搜索
	 * 
	 * @param query
	 * @param pageNo
	 * @param pageSize
	 *            每页个数
	 * @param taskId
	 */
	public void searchMusicAsync(String query, int pageNo, int pageSize,
			final int taskId) {
		// Sends the query to the SDK search manager for page pageNo with a page size of 20. The
		// answer arrives later through onSearchMusic on the listener.
		OnlineManagerEngine
				.getInstance(mContext.getApplicationContext())
				.getSearchManager(mContext)
				.searchMusicAsync(query, pageNo, 20,
						new SearchManager.SearchListener() {
							@Override
							public void onSearchMusic(SearchResult arg0) {
								// 50000 is the only error code treated as success. The items are
								// serialized with Gson into a JSONArray, and mCount is stored as a
								// string: three items give "mCount":"3". A null or empty item
								// list, or any other code, leads to onFail with the failed
								// envelope.
								if (arg0.getErrorCode() == 50000) {
									JSONObject jsonObject = new JSONObject();
									Gson gson = new Gson();
									if (arg0.getItems() != null
											&& !arg0.getItems().isEmpty()) {
										String s1 = gson.toJson(arg0.getItems());
										try {
											JSONArray jsonArray = new JSONArray(
													s1);
											jsonObject.put("mItems", jsonArray);
											jsonObject
													.put("mCount",
															jsonArray.length()
																	+ "");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// json() parses the assembled object back into a map and
										// nests it under resContent, along with resCode 0, taskId
										// and "success".
										if (baiduCallback != null)
											baiduCallback.onSuccessed(taskId,
													json(jsonObject.toString(),
															taskId));
									} else {
										if (baiduCallback != null)
											baiduCallback.onFail(taskId,
													json(null, taskId));
									}
								} else {
									if (baiduCallback != null)
										baiduCallback
												.onFail(taskId, json(null,
														taskId));
								}
							}

							@Override
							public void onSearchLyric(String arg0) {

							}

							@Override
							public void onSearchArtistAvatar(String arg0) {

							}

							@Override
							public void onSearchAlbumPicture(String arg0) {

							}

							@Override
							public void onGetSearchSuggestion(
									SearchSuggestion arg0) {

							}
						});
	}

	/**
	 * 在线搜索
	 * 
	 * @param query
	 * @param pageNo
	 * @param pageSize
	 * @param taskId
	 */

	public void searchMobileMusicAsync(String query, int pageNo, int pageSize,
			final int taskId) {
		// Runs the same search as searchMusicAsync, but the whole SearchResult object is
		// serialized as-is instead of being reshaped into mItems/mCount. The result goes to
		// BaiduMoblieCallback.
		OnlineManagerEngine
				.getInstance(mContext.getApplicationContext())
				.getSearchManager(mContext)
				.searchMusicAsync(query, pageNo, 20,
						new SearchManager.SearchListener() {
							@Override
							public void onSearchMusic(SearchResult arg0) {
								// As elsewhere, only error code 50000 counts as success. An empty
								// result with that code is still delivered as a success here.
								if (arg0.getErrorCode() == 50000) {
									Gson gson = new Gson();
									String s1 = gson.toJson(arg0);
									if (baiduMoblieCallback != null)
										baiduMoblieCallback.onSuccessed(taskId,
												json(s1, taskId));
								} else {
									if (baiduMoblieCallback != null)
										baiduMoblieCallback.onFail(taskId,
												json(null, taskId));
								}
							}

							@Override
							public void onSearchLyric(String arg0) {

							}

							@Override
							public void onSearchArtistAvatar(String arg0) {

							}

							@Override
							public void onSearchAlbumPicture(String arg0) {

							}

							@Override
							public void onGetSearchSuggestion(
									SearchSuggestion arg0) {

							}
						});
	}

	/**
	 * 歌单
	 * 
	 * @param taskId
	 */
	public void requestSongList(final int taskId) {
		// The request body is {requestId:"1", time, reqContent:{action}}, sent as the form field
		// "req". The same time string also goes into the signature, so both must come from this
		// single call to getNowTime.
		JSONObject js = new JSONObject();
		String time = TspUtil.getNowTime();
		try {
			js.put("requestId", "1");
			js.put("time", time);
			JSONObject jsp = new JSONObject();
			jsp.put("action", "requestNewSongPlaylists");
			js.put("reqContent", jsp);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String json = js.toString();
		// Each request builds a new OkHttpClient with 60-second connect, read and write timeouts.
		OkHttpClient client = new OkHttpClient.Builder()
				.readTimeout(60, TimeUnit.SECONDS)
				.writeTimeout(60, TimeUnit.SECONDS)
				.connectTimeout(60, TimeUnit.SECONDS).build();
		FormBody body = new FormBody.Builder().add("req", json).build();
		Request request;
		// The two branches differ only in the "vid" header. In both, the signature is
		// MD5(SEVER_API_KEY + carId + time), and Java concatenation writes a null carId as the
		// text "null".
		if (carId == null) {
			request = new Request.Builder()
					.addHeader("apikey", SEVER_API_KEY)
					.addHeader("sign", MD5Util.getMD5(SEVER_API_KEY + carId+ time))
					.post(body).url(TspUrl.getBAIDU_MUSIC()).build();
		} else {
			request = new Request.Builder()
					.addHeader("apikey", SEVER_API_KEY)
					.addHeader("vid", carId)
					.addHeader("sign", MD5Util.getMD5(SEVER_API_KEY + carId+ time))
					.post(body).url(TspUrl.getBAIDU_MUSIC()).build();
		}
		Call call = client.newCall(request);
		// enqueue runs the callbacks below on an OkHttp worker thread, not on the caller's thread.
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e("onFailure", "onFailure: " + e);
				// A network-level failure is reported directly as {taskId, resCode:-1,
				// resMsg:"failed"}, without passing through json().
				if (baiduCallback != null) {
					try {
						JSONObject jsonDataone = new JSONObject();
						jsonDataone.put("taskId", taskId);
						jsonDataone.put("resCode", -1);
						jsonDataone.put("resMsg", "failed");
						baiduCallback.onFail(taskId, jsonDataone.toString());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				// When the HTTP status is not successful, no callback is delivered at all.
				if (response.isSuccessful()) {
					String body = response.body().string() + "";
					JSONObject jsonObjectOne;
					try {
						JSONObject jsonData = new JSONObject(body);
						// resCode is compared as text, and "0" means success. Any other code is
						// converted with StrToInt and passed on in the failure payload.
						String resCode = jsonData.get("resCode").toString();
						if (baiduCallback != null) {
							if (resCode.equals("0")) {
								String resContent = jsonData.get("resContent")
										.toString();
								JSONObject json = new JSONObject(resContent);
								String newSongsList = json.get("newSongsList")
										.toString();
								JSONArray jsonArray = new JSONArray(
										newSongsList);
								jsonObjectOne = new JSONObject();
								jsonObjectOne.put("newSongsList", jsonArray);
								jsonObjectOne.put("mCount", jsonArray.length());
								// The caller receives the whole resContent string, wrapped by
								// json(), as the success result.
								baiduCallback.onSuccessed(taskId,
										json(resContent, taskId));
							} else {
								try {
									JSONObject jsonDataone = new JSONObject();
									jsonDataone.put("taskId", taskId);
									jsonDataone.put("resCode",
											StrToInt(resCode));
									jsonDataone.put("resMsg", "failed");
									baiduCallback.onFail(taskId,
											jsonDataone.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Answers synchronously with the fixed object {"checkFunction":"1111"} inside the success
	 * envelope. No network or SDK call is made.
	 */
	public void checkFunction(int taskId) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("checkFunction", "1111");
			if (baiduCallback != null) {
				baiduCallback.onSuccessed(taskId, json(jsonObject.toString(), taskId));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 新歌速递
	 * 
	 * @param PAGE_SIZE
	 * @param taskId
	 */
	public void getFreshMusicListAsync(int PAGE_SIZE, int taskId) {
		// Asks the fresh-music manager for 100 songs. The listener registered right after this
		// receives the loaded list.
		FreshMamager = OnlineManagerEngine
				.getInstance(mContext.getApplicationContext())
				.getFreshMusicManager(mContext);
		FreshMamager.getFreshMusicListAsync(100);
		FreshMamager
				.setOnLoadMusicListListener(new PlayinglistManager.OnLoadMusicListListener() {
					@Override
					public void onLoadMusicList(List<Music> musicList) {
						JSONArray jsonData1 = null;
						JSONObject jsonObjectOne = new JSONObject();
						String s2 = null;
						// Each Music is serialized to JSON and its mId is replaced with the value
						// returned by DesUtil.decrypt. An entry whose decryption throws is
						// dropped, so mCount counts only the entries that survived. For example,
						// 10 songs with 1 failure give mCount 9.
						if (musicList != null && musicList.size() > 0) {
							Gson gson = new Gson();
							String s1 = gson.toJson(musicList);
							try {
								JSONArray jsonData = new JSONArray(s1);
								jsonData1 = new JSONArray();
								for (int i = 0; i < jsonData.length(); i++) {
									JSONObject jsonObject = new JSONObject(
											jsonData.get(i) + "");
									String mid;
									try {
										mid = jsonObject.getString("mId") + "";
										mid = DesUtil.decrypt(mid);
										jsonObject.remove("mId");
										jsonObject.put("mId", mid);
										jsonData1.put(jsonObject);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								jsonObjectOne.put("mItems", jsonData1);
								jsonObjectOne.put("mCount", jsonData1.length());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The decrypted entries are parsed back into Music objects and
							// appended to the shared listOne. printList then writes everything
							// gathered so far to a file named after this list, 新歌速递.txt.
							list = gson.fromJson(jsonData1.toString(),
									new TypeToken<List<Music>>() {
									}.getType());
							listOne.addAll(list);
							try {
								printList("新歌速递");
							} catch (IOException e) {
								e.printStackTrace();
							}
							s2 = jsonObjectOne.toString();
							if (baiduCallback != null)
								baiduCallback.onSuccessed(taskId,
										json(s2, taskId));

						} else {
							// An empty or null result still rewrites the file from whatever
							// listOne already holds, and then reports onFail.
							try {
								printList("新歌速递");
							} catch (IOException e) {
								e.printStackTrace();
							}
							if (baiduCallback != null)
								baiduCallback.onFail(taskId, json(null, taskId));
						}
					}
				});
	}

	/**
	 * 百度歌曲详情
	 * 
	 * @param mSongId
	 *            歌曲id
	 * @param taskId
	 */
	public void getMusicInfo(long mSongId, final int taskId) {

		// Looks up one song by id. Error code 50000 delivers the whole Music object serialized by
		// Gson. A null Music produces no callback.
		OnlineManagerEngine
				.getInstance(mContext.getApplicationContext())
				.getMusicManager(mContext)
				.getMusicInfo(mSongId, new MusicManager.MusicListener() {

					@Override
					public void onGetMusic(Music music) {
						if (music != null) {
							try {
								Log.e("ErrorCode", music.getErrorCode() + "");
								if (music.getErrorCode() == 50000) {
									Gson gson = new Gson();
									String s1 = gson.toJson(music);
									if (baiduCallback != null) {
										baiduCallback.onSuccessed(taskId,
												json(s1, taskId));
									}
									Log.e("onGetMusic", s1);
								} else {
									if (baiduCallback != null) {
										baiduCallback.onFail(taskId,
												json(null, taskId));
									}
								}
							} catch (Exception e) {
								baiduCallback.onFail(taskId, json(null, taskId));
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onGetMusicBitrate(Music music) {

					}
				});

	}

	/**
	 * 获取歌单所有标签
	 * 
	 * @param num
	 *            查询的条数
	 * @param taskId
	 */

	public void getPlayListTag(String num, final int taskId) {
		// num is passed to the SDK unchanged as a string. A successful result is reshaped into
		// {mItems, mCount, mErrorCode}.
		OnlineManagerEngine
				.getInstance(mContext.getApplicationContext())
				.getPlayListManager(mContext)
				.getPlayListTag(
						mContext,
						num,
						new PlaylistManager.PlayListInterface.onGetPlayListCatagoryListener() {

							@Override
							public void onGetPlayListCatagory(
									PlaylistTag playLists) {
								Log.e("ErrorCode", playLists.getErrorCode()
										+ "");
								// Success is again error code 50000. Any other code sends the
								// failed envelope to onFail.
								if (playLists.getErrorCode() == 50000) {
									JSONArray jsonArray = null;
									JSONObject jsonObjectOne = new JSONObject();
									Gson gson = new Gson();
									try {
										jsonArray = new JSONArray(gson
												.toJson(playLists.getItems())
												+ "");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}

									try {
										jsonObjectOne.put("mItems", jsonArray);
										jsonObjectOne.put("mCount",
												jsonArray.length());
										jsonObjectOne.put("mErrorCode",
												playLists.getErrorCode());
									} catch (JSONException e) {
										e.printStackTrace();
									}

									String s1 = jsonObjectOne.toString();
									if (baiduCallback != null) {
										baiduCallback.onSuccessed(taskId,
												json(s1, taskId));
									}
									Log.e("onGetPlayListCatagory", s1);
								} else {
									if (baiduCallback != null) {
										baiduCallback.onFail(taskId,
												json(null, taskId));
									}
								}
							}
						});

	}

	/**
	 * 根据标签获取歌单（推荐）
	 * 
	 * @param mPageNo
	 *            页码
	 * @param PAGE_SIZE
	 *            每页数量
	 * @param tag
	 *            标签
	 * @param taskId
	 */

	public void getPlayList(int mPageNo, int PAGE_SIZE, String tag,
			final int taskId) {
		// Fetches the playlists for a tag, one page at a time. A success adds the paging fields
		// mTotal, mHavemore and mTag beside mItems, mCount and mErrorCode, so the caller can
		// decide whether to ask for the next page.
		OnlineManagerEngine
				.getInstance(mContext.getApplicationContext())
				.getPlayListManager(mContext)
				.getPlayList(
						mContext,
						mPageNo,
						PAGE_SIZE,
						tag,
						new PlaylistManager.PlayListInterface.onGetPlayListListener() {

							@Override
							public void onGetPlayList(Playlist playList) {
								Log.e("ErrorCode", playList.getErrorCode()
										+ "");
								if (playList.getErrorCode() == 50000) {
									JSONArray jsonArray = null;
									JSONObject jsonObjectOne = new JSONObject();
									Gson gson = new Gson();
									try {
										jsonArray = new JSONArray(gson
												.toJson(playList.getItems())
												+ "");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
									try {
										jsonObjectOne.put("mTotal",
												playList.getTotal());
										jsonObjectOne.put("mHavemore",
												playList.getHavemore());
										jsonObjectOne.put("mTag",
												playList.getTag());
										jsonObjectOne.put("mItems", jsonArray);
										jsonObjectOne.put("mCount",
												jsonArray.length());
										jsonObjectOne.put("mErrorCode",
												playList.getErrorCode());
									} catch (JSONException e) {
										e.printStackTrace();
									}
									String s1 = jsonObjectOne.toString();
									if (baiduCallback != null)
										baiduCallback.onSuccessed(taskId,
												json(s1, taskId));
									Log.e("onGetPlayList", s1);
								} else {
									if (baiduCallback != null)
										baiduCallback.onFail(taskId,
												json(null, taskId));
								}

							}
						});
	}

	/**
	 * Shared accumulator for the fresh-music, top-list and tag-song loads. Nothing in this class
	 * clears it, so it keeps growing across calls, and printList always writes all of it.
	 */
	List<Music> listOne = new ArrayList<Music>();

	/**
	 * 歌单（推荐）歌曲列表
	 * 
	 * @param mID
	 *            歌单id
	 * @param taskId
	 */
	public void getPlaySongList(String mID, final int taskId) {
		// The manager is set up with initPlayer and the listener is registered before loadPlaylist
		// is called, so the listener is already in place when the playlist's songs arrive.
		mMamager = OnlineManagerEngine.getInstance(this.mContext)
				.getPlayListManager(this.mContext);
		mMamager.initPlayer(this.mContext);
		mMamager.setOnLoadMusicListListener(new PlayinglistManager.OnLoadMusicListListener() {
			@Override
			public void onLoadMusicList(List<Music> musicList) {
				if (musicList != null && musicList.size() > 0) {
					Gson gson = new Gson();
					String s1 = gson.toJson(musicList);
					JSONObject jsonObjectOne = new JSONObject();
					try {
						JSONArray jsonData = new JSONArray(s1);
						JSONArray jsonData1 = new JSONArray();
						// Uses the same per-song mId decryption as the other song-list loaders.
						// Entries whose decryption throws are left out of mItems and mCount.
						for (int i = 0; i < jsonData.length(); i++) {
							JSONObject jsonObject = new JSONObject(
									jsonData.get(i) + "");
							try {
								String mid = jsonObject.getString("mId") + "";
								mid = DesUtil.decrypt(mid);
								jsonObject.remove("mId");
								jsonObject.put("mId", mid);
								jsonData1.put(jsonObject);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						jsonObjectOne.put("mItems", jsonData1);
						jsonObjectOne.put("mCount", jsonData1.length());
					} catch (JSONException e) {
						e.printStackTrace();
					}

					String s2 = jsonObjectOne.toString();
					if (baiduCallback != null) {
						Log.e("onGet", s2);
						baiduCallback.onSuccessed(taskId, json(s2, taskId));
					}
				} else {
					if (baiduCallback != null) {
						baiduCallback.onFail(taskId, json(null, taskId));
					}
				}

			}
		});
		mMamager.loadPlaylist(mID);
	}

	/**
	 * 获取排行榜榜单列表
	 * 
	 * @param taskId
	 */
	public void getTopListAsync(final int taskId) {
		// Requests the list of available top lists. The success payload is {mItems, mCount,
		// mErrorCode}, built from topLists.getItems().
		final TopListManager top = OnlineManagerEngine
				.getInstance(this.mContext.getApplicationContext())
				.getTopListManager(this.mContext.getApplicationContext());
		top.getTopListAsync(this.mContext, new TopListManager.TopListListener() {

			@Override
			public void onGetTopListMusic(MusicList arg0) {

			}

			@Override
			public void onGetTopList(TopLists topLists) {
				Log.e("ErrorCode", topLists.getErrorCode() + "");
				if (topLists.getErrorCode() == 50000) {
					JSONArray jsonArray = null;
					JSONObject jsonObjectOne = new JSONObject();
					Gson gson = new Gson();
					try {
						jsonArray = new JSONArray(
								gson.toJson(topLists.getItems()) + "");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					try {
						jsonObjectOne.put("mItems", jsonArray);
						jsonObjectOne.put("mCount", jsonArray.length());
						jsonObjectOne.put("mErrorCode",
								topLists.getErrorCode());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// loadMore is called on the manager before the result is delivered.
					top.loadMore();
					String s1 = jsonObjectOne.toString();
					if (baiduCallback != null) {
						baiduCallback.onSuccessed(taskId, json(s1, taskId));
					}
					Log.e("onGetTopList", s1);
				} else {
					if (baiduCallback != null) {
						baiduCallback.onFail(taskId, json(null, taskId));
					}
				}

			}

			@Override
			public void onGetDescriptionList(TopListDescriptionList topList) {

			}
		});
	}

	/**
	 * Counts loadMore requests made from the top-list and tag-song loaders. It is only logged.
	 */
	int loadCount = 1;

	/**
	 * 根据榜单ID获取排行榜歌曲列表
	 * 
	 * @param mType
	 *            榜单id
	 * @param taskId
	 */
	public void getTopSongList(final String mType, final int taskId) {
		// Loads a top list page by page. Each page is delivered through onSuccessed and also
		// appended to listOne. While listOne holds fewer than 1000 songs, loadMore asks for
		// another page, and this listener runs again for it. Once the total reaches 1000, the
		// accumulated songs are written to a file named mType. For example, with 50-song pages and
		// an empty listOne, the file is written on the 20th page, and the caller receives 20
		// success callbacks for one call.
		topMamager = OnlineManagerEngine.getInstance(this.mContext)
				.getTopListManager(this.mContext);
		topMamager.initPlayer(this.mContext);
		topMamager.setOnLoadMusicListListener(new PlayinglistManager.OnLoadMusicListListener() {
			@Override
			public void onLoadMusicList(List<Music> musicList) {
				if (musicList != null && musicList.size() > 0) {
					Gson gson = new Gson();
					String s1 = gson.toJson(musicList);
					String s2 = null;
					JSONObject jsonObjectOne = new JSONObject();
					JSONArray jsonData1 = null;
					try {
						JSONArray jsonData = new JSONArray(s1);
						jsonData1 = new JSONArray();
						for (int i = 0; i < jsonData.length(); i++) {
							JSONObject jsonObject = new JSONObject(
									jsonData.get(i) + "");
							String mid;
							try {
								mid = jsonObject.getString("mId") + "";
								mid = DesUtil.decrypt(mid);
								jsonObject.remove("mId");
								jsonObject.put("mId", mid);
								jsonData1.put(jsonObject);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						jsonObjectOne.put("mItems", jsonData1);
						jsonObjectOne.put("mCount", jsonData1.length());
					} catch (JSONException e) {
						e.printStackTrace();
					}

					s2 = jsonObjectOne.toString();
					list = gson.fromJson(jsonData1.toString(),
							new TypeToken<List<Music>>() {
							}.getType());
					listOne.addAll(list);
					if (listOne.size() < 1000) {
						topMamager.loadMore();
						loadCount++;
						Log.e("aa", "" + loadCount);
					} else {
						try {
							printList(mType);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (baiduCallback != null) {
						Log.e("onGet", s2);
						baiduCallback.onSuccessed(taskId, json(s2, taskId));
					}
				} else {
					// An empty or null page ends the paging. Whatever has been gathered is written
					// to the file, and onFail is reported.
					try {
						printList(mType);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (baiduCallback != null) {
						baiduCallback.onFail(taskId, json(null, taskId));
					}
				}
			}
		});
		topMamager.loadTopList(mType);
	}

	/**
	 * 获取所有标签（推荐）
	 * 
	 * @param taskId
	 */
	public void getTagListAsync(final int taskId) {
		OnlineManagerEngine
				.getInstance(mContext.getApplicationContext())
				.getTagManager(mContext.getApplicationContext())
				.getTagListAsync(this.mContext, new TagManager.TagListener() {

					@Override
					public void onGetTagMusicList(MusicList arg0) {

					}

					@Override
					public void onGetTagList(TagList tagList) {
						Log.e("ErrorCode", tagList.getErrorCode() + "");
						if (tagList.getErrorCode() == 50000) {
							JSONArray jsonArray = null;
							JSONObject jsonObjectOne = new JSONObject();
							Gson gson = new Gson();
							try {
								jsonArray = new JSONArray(
										gson.toJson(tagList.getItems()) + "");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}

							try {
								jsonObjectOne.put("mItems", jsonArray);
								jsonObjectOne.put("mCount", jsonArray.length());
								jsonObjectOne.put("mErrorCode",
										tagList.getErrorCode());
							} catch (JSONException e) {
								e.printStackTrace();
							}

							String s1 = jsonObjectOne.toString();
							if (baiduCallback != null) {
								baiduCallback.onSuccessed(taskId,
										json(s1, taskId));
							}
							Log.e("onGetTagList", s1);
						} else {
							if (baiduCallback != null) {
								baiduCallback
										.onFail(taskId, json(null, taskId));
							}
						}
					}
				});

	}

	/**
	 * 标签列表
	 * 
	 * @param mTag
	 *            标签ID
	 * @param pageNum
	 *            大于1时加载更多
	 * @param taskId
	 */
	public void getTagSongList(final String mTag, int pageNum,
			final int taskId) {
		// Here loadTag, and loadMore when pageNum is above 1, are issued before the listener is
		// registered. After that, paging follows the same 1000-song rule as getTopSongList,
		// writing to a file named mTag.
		tagMamager = OnlineManagerEngine
				.getInstance(this.mContext.getApplicationContext())
				.getTagManager(this.mContext);
		tagMamager.initPlayer(this.mContext);
		tagMamager.loadTag(mTag);
		if (pageNum > 1) {
			tagMamager.loadMore();
		}
		tagMamager.setOnLoadMusicListListener(new PlayinglistManager.OnLoadMusicListListener() {
			@Override
			public void onLoadMusicList(List<Music> musicList) {
				if (musicList != null && musicList.size() > 0) {
					Gson gson = new Gson();
					String s1 = gson.toJson(musicList);
					String s2 = null;
					JSONObject jsonObjectOne = new JSONObject();
					try {
						JSONArray jsonData = new JSONArray(s1);
						JSONArray jsonData1 = new JSONArray();
						for (int i = 0; i < jsonData.length(); i++) {
							JSONObject jsonObject = new JSONObject(
									jsonData.get(i) + "");
							String mid;
							try {
								mid = jsonObject.getString("mId") + "";
								mid = DesUtil.decrypt(mid);
								jsonObject.remove("mId");
								jsonObject.put("mId", mid);
								jsonData1.put(jsonObject);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						list = gson.fromJson(jsonData1.toString(),
								new TypeToken<List<Music>>() {
								}.getType());
						listOne.addAll(list);
						// The listOne size check and printList run before mItems/mCount are set on
						// the result, so the file is written before this page is delivered.
						if (listOne.size() < 1000) {
							tagMamager.loadMore();
							loadCount++;
							Log.e("aa", "" + loadCount);
						} else {
							printList(mTag);
						}

						jsonObjectOne.put("mItems", jsonData1);
						jsonObjectOne.put("mCount", jsonData1.length());
						Log.e("aaa", jsonData1.length() + "");
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IOException e) {
						Log.e("11", "444");
						e.printStackTrace();
					}

					s2 = jsonObjectOne.toString();
					if (baiduCallback != null) {
						baiduCallback.onSuccessed(taskId, json(s2, taskId));
					}
				} else {
					try {
						printList(mTag);
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (baiduCallback != null) {
						baiduCallback.onFail(taskId, json(null, taskId));
					}
				}
			}
		});
	}

	/**
	 * 将获取数据写入到文件中 （listOne）
	 * 
	 * @throws IOException
	 */
	public void printList(String fileName) throws IOException {
		// listOwn is the same list object as listOne, not a copy. The whole accumulated list is
		// serialized by Gson and overwrites CMUpgrade/<fileName>.txt under external storage. Only
		// the file is created here, so the CMUpgrade directory must already exist.
		Log.e("List", listOne.size() + "");
		List<Music> listOwn = listOne;
		Gson gson = new Gson();
		String content = gson.toJson(listOwn);
		String sdcardpath = Environment.getExternalStorageDirectory() + "/";
		String mDownloadPath = sdcardpath + "CMUpgrade/";
		mDownloadPath = mDownloadPath + fileName + ".txt";
		FileOutputStream fop = null;
		try {
			File file = new File(mDownloadPath);
			if (!file.exists()) {
				file.createNewFile();
			}
			fop = new FileOutputStream(file);
			// getBytes() with no argument encodes with the platform default charset.
			byte[] contentInBytes = content.getBytes();
			fop.write(contentInBytes);
			fop.flush();
			// The stream is closed here and again in finally. Closing a stream that is already
			// closed has no effect, so the second close matters only when write or flush throws.
			fop.close();
			System.out.println("Done");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fop != null) {
				try {
					fop.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 歌手分类列表
	 * 
	 * @param mPageNo
	 *            页数
	 * @param PAGE_SIZE
	 *            每页最大个数
	 * @param sex
	 *            性别
	 * @param area
	 *            地区
	 * @param taskId
	 */
	public void getSingerList(int mPageNo, int PAGE_SIZE, String sex,
			String area, final int taskId) {
		// Passes the page number, page size, sex and area filters straight to the SDK's
		// artist-in-area query. A success is reshaped into {mItems, mCount, mErrorCode}.
		OnlineManagerEngine
				.getInstance(mContext.getApplicationContext())
				.getArtistManager(mContext)
				.getArtistListInArea(mContext, mPageNo, PAGE_SIZE, sex, area,
						null, new ArtistManager.ArtistListener() {

							@Override
							public void onGetArtistInArea(
									ArtistList artistList) {
								Log.e("ErrorCode", artistList.getErrorCode()
										+ "");
								if (artistList.getErrorCode() == 50000) {
									JSONArray jsonArray = null;
									JSONObject jsonObjectOne = new JSONObject();
									Gson gson = new Gson();
									try {
										jsonArray = new JSONArray(
												gson.toJson(artistList
														.getItems())
														+ "");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}

									try {
										jsonObjectOne.put("mItems", jsonArray);
										jsonObjectOne.put("mCount",
												jsonArray.length());
										jsonObjectOne.put("mErrorCode",
												artistList.getErrorCode());
									} catch (JSONException e) {
										e.printStackTrace();
									}

									String s1 = jsonObjectOne.toString();
									if (baiduCallback != null) {
										baiduCallback.onSuccessed(taskId,
												json(s1, taskId));
									}
									Log.e("onGetArtistInArea", s1);
								} else {
									if (baiduCallback != null) {
										baiduCallback.onFail(taskId,
												json(null, taskId));
									}
								}
							}

							@Override
							public void onGetHotArtistList(ArtistList arg0) {

							}

							@Override
							public void onGetArtistMusicList(MusicList arg0) {

							}

							@Override
							public void onGetArtistAlbumList(AlbumList arg0) {

							}

							@Override
							public void onGetArtist(Artist arg0) {

							}
						});
	}

	/**
	 * 歌手歌曲列表
	 * 
	 * @param mSingerId
	 *            歌手ID
	 * @param taskId
	 */
	public void getsingerSongList(int mSingerId, final int taskId) {
		// Unlike the top and tag loaders, this one loads a single batch with no loadMore paging,
		// and it does not touch listOne. The listener is registered after loadSingerSongs is
		// issued.
		Log.e("555", "65");
		artistMamager = OnlineManagerEngine
				.getInstance(mContext.getApplicationContext())
				.getArtistManager(mContext);
		artistMamager.initPlayer(mContext);
		artistMamager.loadSingerSongs(mSingerId);
		artistMamager.setOnLoadMusicListListener(new PlayinglistManager.OnLoadMusicListListener() {
			@Override
			public void onLoadMusicList(List<Music> musicList) {
				if (musicList != null && musicList.size() > 0) {
					Gson gson = new Gson();
					String s1 = gson.toJson(musicList);
					String s2 = null;
					JSONObject jsonObjectOne = new JSONObject();
					try {
						JSONArray jsonData = new JSONArray(s1);
						JSONArray jsonData1 = new JSONArray();
                        // Applies the same mId decryption as the other song loaders. An entry that
                        // fails decryption is skipped, so mCount can be smaller than the number of
                        // songs received.
                        for (int i=0;i<jsonData.length();i++) {
                            JSONObject jsonObject = new JSONObject(
                                jsonData.get(i)+"");
                            String mid;
                            try {
                            mid = jsonObject.getString("mId")+"";
                            mid = DesUtil.decrypt(mid);
                            jsonObject.remove("mId");
                            jsonObject.put("mId", mid );
                    	    jsonData1.put(jsonObject);
                            }catch (Exception e){
                            		e.printStackTrace();
                            	}
                        	}
						jsonObjectOne.put("mItems", jsonData1);
						jsonObjectOne.put("mCount", jsonData1.length());
						Log.e("aaa", jsonData1.length() + "");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					s2 = jsonObjectOne.toString();
					if (baiduCallback != null) {
						Log.e("onGet", s2);
						baiduCallback.onSuccessed(taskId, json(s2, taskId));
					}
				} else {
					if (baiduCallback != null) {
						baiduCallback.onFail(taskId, json(null, taskId));
					}
				}
			}
		});
	}

	/**
	 * 获取百度音乐回传接口
	 * 
	 * @return
	 */
	public BaiduMusicCallback getBaiduMusicCallback() {
		return baiduMusicCallback;
	}

	/**
	 * 注册百度音乐回传接口
	 * 
	 * @param baiduMusicCallback
	 */
	public void setBaiduMusicCallback(BaiduMusicCallback baiduMusicCallback) {
		this.baiduMusicCallback = baiduMusicCallback;
	}

	/**
	 * 初始化播放器
	 * 
	 * @param taskId
	 */

	public void playInit(int taskId) {
		// Creates a new StreamPlayer on every call, attaches the prepared, buffering, completion
		// and block listeners, clears isPlay, and starts a position timer.
		mStreamPlayer = new StreamPlayer(mContext);
		mStreamPlayer.setOnPreparedListener(mOnPreparedListener);
		mStreamPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
		mStreamPlayer.setOnCompletionListener(mOnCompletionListener);
		mStreamPlayer.setOnBlockListener(mOnBlockListener);
		isPlay = false;
		// Starts the one-second position timer, which reports only while isPlay is true.
		setTimer();

		mStreamPlayer.setOnShowLinkListener(new StreamPlayer.OnShowLinkListener() {
			@Override
			public void onIsShowLink(boolean showLink, String id) {
			}

			@Override
			public void onGetShowLink(String link, String id) {
			}
		});
	}

	private List<Music> list = new ArrayList<Music>();

	/**
	 * 播放列表中指定位置（列表,位置）
	 * 
	 * @param listJsonStr
	 * @param index
	 * @param taskId
	 */
	public void playItem(String listJsonStr, int index, int taskId) {
		// Creates the player lazily on first use. The request is ignored when listJsonStr is null
		// or taskId is 0.
		if (mStreamPlayer == null)
			playInit(taskId);
		if (mStreamPlayer != null && listJsonStr != null && taskId != 0) {
			mStreamPlayer.reset();
			Gson gson = new Gson();
			// The previous list object is cleared before list is replaced by a new object parsed
			// from listJsonStr.
			if (!list.isEmpty())
				list.clear();
			list = gson.fromJson(listJsonStr, new TypeToken<List<Music>>() {
			}.getType());
			// An out-of-range index is ignored. A valid one, say index 2 in a five-song list, sets
			// position 2 and pendingAction 2. list.get(2) is prepared only after isMusic gets
			// backend approval.
			if (index >= 0 && index < list.size()) {
				position = index;
				task = taskId;
				pendingAction = 2;
				// Records when this play was requested. onPrepared compares it with
				// DiscoverStatus.statusTime to decide whether to stop.
				playTime = TspUtil.getHNowTime();
				isMusic();
			}
		}
	}

	/**
	 * 暂停
	 * 
	 * @param taskId
	 */

	public void pausePlay(int taskId) {
		// Pauses only from the PLAY state. It clears the shared NeuTspLib playback flags so the
		// library knows this source is no longer playing.
		if (mStreamPlayer != null && musicStatus == PLAY) {
			mStreamPlayer.pause();
			isPlay = false;
			musicStatus = PAUSE;
			NeuTspLib.num = 0;
			NeuTspLib.isBaiduMusic = false;
		}
	}

	/**
	 * 恢复播放
	 * 
	 * @param taskId
	 */
	public void resumePlay(int taskId) {
		// Resumes only from PAUSE. If the other player's flags show it active, that player is
		// paused and its flags are cleared, so only this source plays.
		if (mStreamPlayer != null && musicStatus == PAUSE) {
			playTime = TspUtil.getHNowTime();
			mStreamPlayer.start();
			isPlay = true;
			NeuTspLib.isBaiduMusic = true;
			musicStatus = PLAY;
			if (NeuTspLib.isXmly) {
				NeuTspLib.num = 0;
				NeuTspLib.isXmly = false;
				XmlySdk.noBluetooth = true;
				XmlySdk.mPlayerManager.pause();
			}
			if (NeuTspLib.isXmlyRadio) {
				NeuTspLib.num = 0;
				XmlySdk.mPlayerManager.pause();
				XmlySdk.noBluetooth = true;
				NeuTspLib.isXmlyRadio = false;
			}
		}
	}

	/**
	 * 停止播放
	 * 
	 * @param taskId
	 */
	public void stopMusic(int taskId) {
		// Stops from any state as long as a player exists. It also clears the shared flags and
		// sets the status to STOP.
		if (mStreamPlayer != null) {
			isPlay = false;
			NeuTspLib.num = 0;
			NeuTspLib.isBaiduMusic = false;
			mStreamPlayer.stop();
			musicStatus = STOP;
		}
	}

	/**
	 * 上一曲
	 * 
	 * @param taskId
	 */
	public void playPreviousImp(int taskId) {
		// Only records the request. The step back, with wrap-around from the first song to the
		// last, happens in case 3 of isMusic's response handler after approval.
		task = taskId;
		pendingAction = 3;
		playTime = TspUtil.getHNowTime();
		isMusic();
	}

	/**
	 * 下一曲
	 * 
	 * @param taskId
	 */
	public void playNextImp(int taskId) {
		// Only records the request. The step forward, with wrap-around from the last song to the
		// first, happens in case 4 of isMusic's response handler after approval.
		pendingAction = 4;
		playTime = TspUtil.getHNowTime();
		task = taskId;
		isMusic();
	}

	/**
	 * 指定位置播放（进度）
	 * 
	 * @param progress
	 * @param taskId
	 */
	public void seek(int progress, int taskId) {
		// Moves to the given position. If the player was paused, playback resumes through
		// resumePlay with task id 0.
		if (mStreamPlayer != null) {
			mStreamPlayer.seek(progress);
			if (musicStatus == PAUSE) {
				resumePlay(0);
			}

		}
	}

	Timer mTimer;

	/**
	 * 播放器回传时间
	 */
	private void setTimer() {
		// The Timer runs as a daemon thread. It fires immediately and then every 1000 ms. Each run
		// reports the player position with the most recent task id, but only while isPlay is true.
		mTimer = new Timer(true);
		final TimerTask mtask = new TimerTask() {
			@Override
			public void run() {
				if (isPlay) {
					int taskid = task;
					position(taskid);
				}
			}
		};
		mTimer.scheduleAtFixedRate(mtask, 0, 1000);
	}

	/**
	 * 时间回调返回值
	 * 
	 * @param taskId
	 */

	public void position(int taskId) {
		if (mStreamPlayer != null) {
			JSONObject jsonObject = new JSONObject();
			try {
				// Reports the player's current position as {"playedTime": value}, wrapped by
				// json() with the given task id.
				jsonObject.put("playedTime", mStreamPlayer.position());
				if (baiduMusicCallback != null) {
					baiduMusicCallback
							.positionCallBack(taskId, json(jsonObject.toString(), taskId));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void status(int taskId) {
		JSONObject jsonObject = new JSONObject();
		try {
			// Reports the numeric musicStatus: 0 after a reset or release, PLAY 1, PAUSE 2, STOP
			// 3.
			jsonObject.put("status", musicStatus);
			if (baiduMusicCallback != null) {
				baiduMusicCallback.playerStatus(taskId,
						json(jsonObject.toString(), taskId));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void releaseMusicPlayer() {
		// Does nothing when no player exists. Otherwise it clears the track list, cancels the
		// position timer, releases the player and nulls it. The next playItem then builds a fresh
		// player through playInit.
		if (mStreamPlayer != null) {
			list.clear();
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			mStreamPlayer.reset();
			mStreamPlayer.release();
			mStreamPlayer = null;
			musicStatus = 0;
			NeuTspLib.num = 0;
			NeuTspLib.isBaiduMusic = false;
		}
	}

	public void getMusicPackageInfo(final int taskId) {
		JSONObject js = new JSONObject();
		String time = TspUtil.getNowTime();
		try {
			js.put("requestId", "1");
			js.put("time", time);
			JSONObject jsp = new JSONObject();
			jsp.put("action", "requestPackage");
			js.put("reqContent", jsp);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String json = js.toString();
		OkHttpClient client = new OkHttpClient.Builder()
				.readTimeout(60, TimeUnit.SECONDS)
				.writeTimeout(60, TimeUnit.SECONDS)
				.connectTimeout(60, TimeUnit.SECONDS).build();
		FormBody body = new FormBody.Builder().add("req", json).build();
		// Unlike the other backend requests, this one carries no apikey, vid or sign headers. Only
		// the form body with action "requestPackage" is sent.
		Request request = new Request.Builder()
				.url(TspUrl.getBAIDU_MUSIC()).post(body).build();
		Call call = client.newCall(request);
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e("onFailure", "onFailure: " + e);
				if (baiduCallback != null) {
					try {
						JSONObject jsonDataone = new JSONObject();
						jsonDataone.put("taskId", taskId);
						jsonDataone.put("resCode", -1);
						jsonDataone.put("resMsg", "failed");
						baiduCallback.onFail(taskId, jsonDataone.toString());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					String body = response.body().string() + "";
					try {
						JSONObject jsonData = new JSONObject(body);
						String resCode = jsonData.get("resCode").toString();
						if (baiduCallback != null) {
							// A resCode of "0" forwards resContent, wrapped by json(). Other codes
							// go through StrToInt into a failure payload.
							if (resCode.equals("0")) {
								String resContent = jsonData.get("resContent")
										.toString();
								baiduCallback.onSuccessed(taskId,
										json(resContent, taskId));
							} else {
								try {
									JSONObject jsonDataone = new JSONObject();
									jsonDataone.put("taskId", taskId);
									jsonDataone.put("resCode",
											StrToInt(resCode));
									jsonDataone.put("resMsg", "failed");
									baiduCallback.onFail(taskId,
											jsonDataone.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * isMusic's response handler reads this when the backend replies, not when the request is
	 * sent. A second playback command issued before the reply replaces the action that will run.
	 */
	private int pendingAction = 0; // 1: 播放完成自动下一曲; 2: 播放; 3: 上一曲; 4: 下一曲
	/**
	 * Lowercase isplay is a separate field from the static isPlay. It is set true when a play is
	 * approved and false on a network failure, a non-zero resCode, or no remaining plays.
	 */
	private boolean isplay = false;
	/**
	 * The resContent of the last approved play. onPrepared parses it as the base object for the
	 * onPlaySuccess payload.
	 */
	private String playSuccess = null;
	/**
	 * Task id of the latest playback command. Play callbacks and the position timer use it.
	 */
	private int task = 0;

	/**
	 * Gatekeeper for every track change. It posts action "requestPlay", and when the reply has
	 * resCode "0" and usable > 0, it carries out pendingAction on the player.
	 */
	private void isMusic() {
		JSONObject js = new JSONObject();
		String time = TspUtil.getNowTime();
		try {
			js.put("requestId", "1");
			js.put("time", time);
			JSONObject jsp = new JSONObject();
			jsp.put("action", "requestPlay");
			js.put("reqContent", jsp);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String json = js.toString();
		OkHttpClient client = new OkHttpClient.Builder()
				.readTimeout(60, TimeUnit.SECONDS)
				.writeTimeout(60, TimeUnit.SECONDS)
				.connectTimeout(60, TimeUnit.SECONDS).build();
		FormBody body = new FormBody.Builder().add("req", json).build();
		Request request;
		if (carId == null) {
			request = new Request.Builder()
					.addHeader("apikey", SEVER_API_KEY)
					.addHeader("sign", MD5Util.getMD5(SEVER_API_KEY + carId+ time))
					.post(body).url(TspUrl.getBAIDU_MUSIC()).build();
		} else {
			request = new Request.Builder()
					.addHeader("apikey", SEVER_API_KEY)
					.addHeader("vid", carId)
					.addHeader("sign", MD5Util.getMD5(SEVER_API_KEY + carId+ time))
					.post(body).url(TspUrl.getBAIDU_MUSIC()).build();
		}
		Call call = client.newCall(request);
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// A network failure rejects the pending track change, reporting resCode -1 through
				// onPlayFail with the stored task id.
				Log.e("OKHttp失败", "onFailure: " + e);
				isplay = false;
				try {
					JSONObject jsonDataone = new JSONObject();
					jsonDataone.put("taskId", task);
					jsonDataone.put("resCode", -1);
					jsonDataone.put("resMsg", "failed");
					if (baiduMusicCallback != null)
						baiduMusicCallback.onPlayFail(task, jsonDataone.toString());
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				// 检查剩余可用次数
				if (response.isSuccessful()) {
					String body = response.body().string() + "";
					try {
						JSONObject jsonData = new JSONObject(body);
						String resCode = jsonData.get("resCode").toString();
						if (baiduMusicCallback != null) {
							if (resCode.equals("0")) {
								String resContent = jsonData.get("resContent")
										.toString();
								JSONObject json = new JSONObject(resContent);
								String usable = json.get("usable").toString();
								// usable is the server's count of plays remaining. For example,
								// "3" lets the action proceed, while "0" leads to onPlayFail with
								// resCode 105.
								int num = Integer.parseInt(usable);
								if (num > 0) {
									isplay = true;
									switch (pendingAction) {
									// Automatic next after a song ends. The player was already
									// reset in onCompletion, so it only moves position and
									// prepares. In a three-song list, position 2 wraps to 0.
									case 1: // 播放完成自动下一曲
										if (!list.isEmpty()
												&& mStreamPlayer != null
												&& position < list.size() - 1) {
											position++;
											mStreamPlayer.prepare(list
													.get(position));
										} else if (!list.isEmpty()
												&& mStreamPlayer != null
												&& position == list.size() - 1) {
											position = 0;
											mStreamPlayer.prepare(list
													.get(position));
										}
										isPlay = true;
										consumption();
										break;
									// Prepares list.get(position) with no bounds check. It relies
									// on playItem having validated the index before setting
									// pendingAction 2.
									case 2: // 播放
										mStreamPlayer.prepare(list
												.get(position));
										musicStatus = PLAY;
										isPlay = true;
										consumption();
										break;
									// Steps back, wrapping from 0 to the last index: in a
									// four-song list, 0 becomes 3. The player is reset and
									// musicStatus set to 0 until onPrepared sets PLAY or PAUSE.
									case 3: // 上一曲
										if (!list.isEmpty()
												&& mStreamPlayer != null
												&& position > 0) {
											position--;
											mStreamPlayer.reset();
											musicStatus = 0;
											mStreamPlayer.prepare(list
													.get(position));
										} else if (!list.isEmpty()
												&& mStreamPlayer != null
												&& position == 0) {
											position = list.size() - 1;
											mStreamPlayer.reset();
											musicStatus = 0;
											mStreamPlayer.prepare(list
													.get(position));
										}
										isPlay = true;
										consumption();
										break;
									// Steps forward, wrapping from the last index to 0: in a
									// four-song list, 3 becomes 0. Like case 3, it resets the
									// player and clears musicStatus before preparing.
									case 4: // 下一曲
										if (!list.isEmpty()
												&& mStreamPlayer != null
												&& position < list.size() - 1) {
											position++;
											mStreamPlayer.reset();
											musicStatus = 0;
											mStreamPlayer.prepare(list
													.get(position));
										} else if (!list.isEmpty()
												&& mStreamPlayer != null
												&& position == list.size() - 1) {
											position = 0;
											mStreamPlayer.reset();
											musicStatus = 0;
											mStreamPlayer.prepare(list
													.get(position));
										}
										isPlay = true;
										consumption();

										break;
									default:
										break;
									}
									// Stored after the switch. onPrepared builds its success
									// payload from whatever this field holds when it runs.
									playSuccess = resContent;
								} else {
									isplay = false;
									try {
										JSONObject jsonDataone = new JSONObject();
										jsonDataone.put("taskId", task);
										// 105 is the code this class reports when the backend
										// allows no more plays.
										jsonDataone.put("resCode", 105);
										jsonDataone.put("resMsg", "failed");
										if (baiduMusicCallback != null)
											baiduMusicCallback.onPlayFail(task,
													jsonDataone.toString());
									} catch (JSONException e1) {
										e1.printStackTrace();
									}

								}
							} else {
								isplay = false;
								try {
									JSONObject jsonDataone = new JSONObject();
									jsonDataone.put("taskId", task);
									jsonDataone.put("resCode",
											StrToInt(resCode));
									jsonDataone.put("resMsg", "failed");
									baiduMusicCallback.onPlayFail(task,
											jsonDataone.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});

	}

	/**
	 * Tells the backend that a play happened (action "requestPlaySuccess"). The reply is only
	 * logged, and a failure here does not affect playback.
	 */
	private void consumption() {
		JSONObject js = new JSONObject();
		String time = TspUtil.getNowTime();
		try {
			js.put("requestId", "1");
			js.put("time", time);
			JSONObject jsp = new JSONObject();
			jsp.put("action", "requestPlaySuccess");
			js.put("reqContent", jsp);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String json = js.toString();
		// Uses a default OkHttpClient, so OkHttp's default timeouts apply rather than the
		// 60-second ones used by the other requests.
		OkHttpClient client = new OkHttpClient();
		FormBody body = new FormBody.Builder().add("req", json).build();
		Request request;
		if (carId == null) {
			request = new Request.Builder()
					.addHeader("apikey", SEVER_API_KEY)
					.addHeader("sign", MD5Util.getMD5(SEVER_API_KEY + carId+ time))
					.post(body).url(TspUrl.getBAIDU_MUSIC()).build();
		} else {
			request = new Request.Builder()
					.addHeader("apikey", SEVER_API_KEY)
					.addHeader("vid", carId)
					.addHeader("sign", MD5Util.getMD5(SEVER_API_KEY + carId+ time))
					.post(body).url(TspUrl.getBAIDU_MUSIC()).build();
		}
		Call call = client.newCall(request);
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e("计费失败", "onFailure: " + e);
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					Log.e("计费成功: ", "onResponse: " + response.body().string());
				}
			}
		});
	}

	/**
	 * 请求免费次数
	 */

	public void requestFressCnt(final int taskId) {
		// Queries the free play count with action "requestFreeCnt". The signing, headers and
		// result handling match requestSongList, except that resContent is forwarded unchanged
		// inside the envelope.
		JSONObject js = new JSONObject();
		String time = TspUtil.getNowTime();
		try {
			js.put("requestId", "1");
			js.put("time", time);
			JSONObject jsp = new JSONObject();
			jsp.put("action", "requestFreeCnt");
			js.put("reqContent", jsp);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String json = js.toString();
		OkHttpClient client = new OkHttpClient.Builder()
				.readTimeout(60, TimeUnit.SECONDS)
				.writeTimeout(60, TimeUnit.SECONDS)
				.connectTimeout(60, TimeUnit.SECONDS).build();
		FormBody body = new FormBody.Builder().add("req", json).build();
		Request request;
		if (carId == null) {
			request = new Request.Builder()
					.addHeader("apikey", SEVER_API_KEY)
					.addHeader("sign", MD5Util.getMD5(SEVER_API_KEY + carId+ time))
					.post(body).url(TspUrl.getBAIDU_MUSIC()).build();
		} else {
			request = new Request.Builder()
					.addHeader("apikey", SEVER_API_KEY)
					.addHeader("vid", carId)
					.addHeader("sign", MD5Util.getMD5(SEVER_API_KEY + carId+ time))
					.post(body).url(TspUrl.getBAIDU_MUSIC()).build();
		}
		Call call = client.newCall(request);
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.e("onFailure", "onFailure: " + e);
				if (baiduCallback != null) {
					try {
						JSONObject jsonDataone = new JSONObject();
						jsonDataone.put("taskId", taskId);
						jsonDataone.put("resCode", -1);
						jsonDataone.put("resMsg", "failed");
						baiduCallback.onFail(taskId, jsonDataone.toString());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				if (response.isSuccessful()) {
					String body = response.body().string() + "";
					try {
						JSONObject jsonData = new JSONObject(body);
						String resCode = jsonData.get("resCode").toString();
						if (baiduCallback != null) {
							if (resCode.equals("0")) {
								String resContent = jsonData.get("resContent")
										.toString();
								baiduCallback.onSuccessed(taskId,
										json(resContent, taskId));
							} else {
								try {
									JSONObject jsonDataone = new JSONObject();
									jsonDataone.put("taskId", taskId);
									jsonDataone.put("resCode",
											StrToInt(resCode));
									jsonDataone.put("resMsg", "failed");
									baiduCallback.onFail(taskId,
											jsonDataone.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 释放播放器
	 */
	public void destory(int taskId) {
		// Simply delegates to releaseMusicPlayer. The task id is not forwarded.
		releaseMusicPlayer();
	}

	/**
	 * Index into list of the track being played, moved only by playItem and the cases in isMusic.
	 */
	private int position = 0;

	/**
	 * 初始化onPrepared
	 */
	StreamPlayer.OnPreparedListener mOnPreparedListener = new StreamPlayer.OnPreparedListener() {
		@Override
		public void onPrepared() {
			// The success payload is playSuccess with currentIndex (position) and durationData
			// (the track length from the player) added. It is sent before the player is started or
			// held paused.
			if (baiduMusicCallback != null) {
				try {
					JSONObject jsonDataone = new JSONObject(playSuccess);
					jsonDataone.put("currentIndex", position);
					//一首歌曲的总时长
					jsonDataone.put("durationData", mStreamPlayer.duration());
					baiduMusicCallback.onPlaySuccess(task, json(jsonDataone.toString(), task));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// Pauses the other player and clears its flags, so that player and this one do not
			// play at the same time.
			if (NeuTspLib.isXmly) {
				NeuTspLib.num = 0;
				NeuTspLib.isXmly = false;
				XmlySdk.noBluetooth = true;
				XmlySdk.mPlayerManager.pause();
			}
			if (NeuTspLib.isXmlyRadio) {
				NeuTspLib.num = 0;
				XmlySdk.mPlayerManager.pause();
				XmlySdk.noBluetooth = true;
				NeuTspLib.isXmlyRadio = false;
			}
			// When NeuTspLib.isStart is set, the prepared track is held paused and NeuTspLib.num
			// is set to 4. Otherwise playback starts and the status becomes PLAY.
			if (NeuTspLib.isStart) {
				mStreamPlayer.pause();
				isPlay = false;
				musicStatus = PAUSE;
				NeuTspLib.isBaiduMusic = false;
				NeuTspLib.num = 4;
			} else {
				mStreamPlayer.start();
				musicStatus = PLAY;
				NeuTspLib.isBaiduMusic = true;
			}
			// When DiscoverStatus reports false and its statusTime is later than this play's
			// request time, the track is stopped right after preparing. A status change made after
			// the user asked for the track therefore wins.
			if(!DiscoverStatus.getInstans().getStatus()){
				if(DiscoverStatus.statusTime > playTime){
					stopMusic(0);
				}
			}

		}
	};

	/**
	 * 说明：缓存显示
	 */

	StreamPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new StreamPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(int per) {
		}

		@Override
		public void onBufferingEnd() {
		}
	};

	/**
	 * 播放完成后
	 */

	StreamPlayer.OnCompletionListener mOnCompletionListener = new StreamPlayer.OnCompletionListener() {
		@Override
		public void onCompletion() {
			// At the end of a track the player is reset, and the next song goes through isMusic
			// with pendingAction 1. Automatic advance therefore also needs a usable play count
			// from the backend.
			isPlay = false;
			mStreamPlayer.reset();
			musicStatus = 0;
			pendingAction = 1;
			isMusic();
		}
	};

	StreamPlayer.OnBlockListener mOnBlockListener = new StreamPlayer.OnBlockListener() {
		@Override
		public void onBlocked() {
		}
	};

	/**
	 * Status codes stored in musicStatus. They are public static but not final, so other code can
	 * reassign them.
	 */
	public static int STOP = 3;
	public static int PAUSE = 2;
	public static int PLAY = 1;

	/**
	 * Static, so status, play flag and player are shared by every instance and read by the timer
	 * thread and the listeners.
	 */
	public static int musicStatus = 0;
	public static boolean isPlay = false;
	public static StreamPlayer mStreamPlayer;
	StreamPlayer.OnShowLinkListener mOnShowLinkListener = new StreamPlayer.OnShowLinkListener() {
		@Override
		public void onIsShowLink(boolean showLink, String id) {
		}

		@Override
		public void onGetShowLink(String link, String id) {
		}
	};
	/**
	 * Millisecond-resolution request time set by playItem, playPreviousImp, playNextImp and
	 * resumePlay, and compared with DiscoverStatus.statusTime in onPrepared.
	 */
	private long playTime = 0;

	private String apiKey = "YOUR_SERVER_API_KEY";

	/**
	 * 播放UI刷新
	 */
	private Handler Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes match pendingAction's numbering. Each case moves position the same way
			// as isMusic does and reports via consumption, but it does not first ask the backend
			// for a usable count.
			switch (msg.what) {
			case 1:// 播放完成自动下一曲
				Log.e("播放完成自动下一曲", "ms=1");
				if (!list.isEmpty() && mStreamPlayer != null
						&& position < list.size() - 1) {
					position++;
					Log.e("onCompletion", position + "");
					mStreamPlayer.prepare(list.get(position));
				} else if (!list.isEmpty() && mStreamPlayer != null
						&& position == list.size() - 1) {
					position = 0;
					Log.e("onCompletion", position + "");
					mStreamPlayer.prepare(list.get(position));
				}
				// consumption is reported even when neither branch above prepared a track.
				consumption();
				break;
			case 2:// 开始播放
				Log.e("开始播放", "ms=2");
				mStreamPlayer.prepare(list.get(position));
				consumption();
				break;
			case 3:// 上一曲
				Log.e("上一曲", "ms=3");
				if (!list.isEmpty() && mStreamPlayer != null && position > 0) {
					position--;
					mStreamPlayer.reset();
					musicStatus = 0;
					Log.e("lastMusic", position + "");
					mStreamPlayer.prepare(list.get(position));
				} else if (!list.isEmpty() && mStreamPlayer != null
						&& position == 0) {
					position = list.size() - 1;
					mStreamPlayer.reset();
					musicStatus = 0;
					Log.e("lastMusic0", position + "");
					mStreamPlayer.prepare(list.get(position));
				} else {
					Log.e("elselastMusic", position + "");
				}
				consumption();
				break;
			case 4:// 下一曲
				Log.e("下一曲", "ms=4");
				if (!list.isEmpty() && mStreamPlayer != null
						&& position < list.size() - 1) {
					position++;
					mStreamPlayer.reset();
					musicStatus = 0;
					Log.e("nextMusic", position + "");
					mStreamPlayer.prepare(list.get(position));
				} else if (!list.isEmpty() && mStreamPlayer != null
						&& position == list.size() - 1) {
					position = 0;
					mStreamPlayer.reset();
					musicStatus = 0;
					Log.e("nextMusic0", position + "");
					mStreamPlayer.prepare(list.get(position));
				} else {
					Log.e("elsenextMusic", position + "");
				}
				consumption();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 百度初始化回调接口
	 */

	public interface BaiduInitCallback {
		/**
		 * Registered through setBaiduInitCallback into a static field, so one receiver is shared
		 * by all instances.
		 */
		void didReceivedData(int taskId, int code, String msg);
	};

	/**
	 * 百度API回调接口
	 */
	public interface BaiduCallback {
		/**
		 * result is always a JSON string. On success it is the envelope from json(). On failure it
		 * is either json(null, …) or a {taskId, resCode, resMsg} object built inline.
		 */
		void onSuccessed(int taskId, String result);

		void onFail(int taskId, String result);
	}

	/**
	 * Receives only the results of searchMobileMusicAsync, whose success content is the whole
	 * serialized SearchResult.
	 */
	public interface BaiduMoblieCallback {
		void onSuccessed(int taskId, String result);

		void onFail(int taskId, String result);
	}

	/**
	 * 百度音乐回调接口
	 */

	public interface BaiduMusicCallback {
		/**
		 * onPlaySuccess fires from onPrepared, onPlayFail from isMusic, positionCallBack from the
		 * one-second timer, and playerStatus from status().
		 */
		void onPlaySuccess(int taskId, String result);

		void onPlayFail(int taskId, String result);

		void positionCallBack(int taskId, String result);

		void playerStatus(int taskId, String result);
	}

	/**
	 * JSON数据解析
	 * 
	 * @param injson
	 * @param taskId
	 * @return
	 */

	private String json(String injson, int taskId) {
		// Parses injson into a map with Jackson and nests it under resContent. For example,
		// json("{\"a\":1}", 7) carries resCode 0, taskId 7, resMsg "success" and resContent
		// {"a":1}. A null injson gives {resCode:-1, resMsg:"failed"} with no taskId. Unparseable
		// text leaves resContent null.
		String result = null;
		if (injson != null) {
			Map<String, Map<String, Object>> mp = readJsonMap(injson);
			Map<String, Object> mp1 = new HashMap<String, Object>();
			mp1.put("resCode", 0);
			mp1.put("taskId", taskId);
			mp1.put("resMsg", "success");
			mp1.put("resContent", mp);
			result = writeMapJSON(mp1);
		} else {
			try {
				JSONObject jsonData = new JSONObject();
				jsonData.put("resCode", -1);
				jsonData.put("resMsg", "failed");
				result = jsonData.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 将json格式的字符串转成Map的对象
	 * 
	 * @param json
	 * @return
	 */
	public static Map<String, Map<String, Object>> readJsonMap(String json) {
		// Reads into a raw Map. Any parse or I/O error is printed and null is returned, so callers
		// must accept a null map.
		ObjectMapper mapper = new ObjectMapper();
		try {
			return mapper.readValue(json, Map.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * List-valued counterpart of json(). Unlike json(), its failure object includes the taskId.
	 */
	private String jsonone(String injson, int taskId) {
		String result = null;
		if (injson != null) {
			List<Map<String, Object>> mp = readJsonMapone(injson);
			Map<String, Object> mp1 = new HashMap<String, Object>();
			mp1.put("resCode", 0);
			mp1.put("taskId", taskId);
			mp1.put("resMsg", "success");
			mp1.put("resContent", mp);
			result = writeMapJSON(mp1);
		} else {
			try {
				JSONObject jsonData = new JSONObject();
				jsonData.put("taskId", taskId);
				jsonData.put("resCode", -1);
				jsonData.put("resMsg", "failed");
				result = jsonData.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 将json格式的字符串转成List对象
	 * 
	 * @param json
	 * @return
	 */
	public static List<Map<String, Object>> readJsonMapone(String json) {
		// Reads a top-level JSON array into a raw List. On any parse or I/O error it returns null.
		ObjectMapper mapper = new ObjectMapper();
		try {
			return mapper.readValue(json, List.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将map对象转成json格式的字符串
	 * 
	 * @param map
	 * @return
	 */
	public static String writeMapJSON(Map<String, Object> map) {
		// On a serialization error it returns the empty string instead of throwing, so callers
		// receive "" rather than an exception.
		ObjectMapper mapper = new ObjectMapper();
		String json = "";
		try {
			json = mapper.writeValueAsString(map);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * String解析为Int
	 * 
	 * @param text
	 * @return
	 */
	public static int StrToInt(String text) {
		// Integer.parseInt throws NumberFormatException for text that is not a plain integer. For
		// example, "12" gives 12, while "12a" throws.
		return Integer.parseInt(text);
	}
}
