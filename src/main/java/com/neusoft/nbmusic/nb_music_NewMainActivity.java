/*
 * Drives a music search screen: a typed or picked query is saved into a SQLite history table and
 * sent to the music SDK, and the SDK callback parses the JSON reply into MItems that feed a paged
 * pull-to-refresh list. Four panels share the screen: the empty-history panel list_ly, the history
 * panel mBody, the results list xListView and the failure panel onFailed. Most handlers switch
 * their visibility so that one of them shows. Fresh searches pass request type 1 and page-ups pass
 * type 2, and the callback branches on that type to replace or append results. The SDK callback
 * and the search button listener are attached in onResume, so they rely on onCreate having found
 * every view first.
 */
package com.neusoft.nbmusic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.neusoft.nbdiscovery.R;
import com.neusoft.nbmusic.adapter.nb_music_SearchHistoryListViewAdapter;
import com.neusoft.nbmusic.adapter.nb_music_SearchListViewAdapter;
import com.neusoft.nbmusic.data.MItems;
import com.neusoft.nbmusic.data.ResContent;
import com.neusoft.nbmusic.data.SearchHistory;
import com.neusoft.neutsplibforandroid.baiduMusic.BaiDuMusicSdk;
import com.neusoft.news.nbtool.LoadingProgressDialog;
import com.neusoft.news.nbtool.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the search state: list holds the current results, num the last requested page
 * and search the last submitted term, all shared by the click handlers, the SDK callback and the
 * refresh and load-more hooks.
 */
public class nb_music_NewMainActivity extends Activity implements
		XListView.IXListViewListener, View.OnClickListener {
	public static final String SEARCH_HISTORY = "search_history";
	/**
	 * Used in mRunnable as the default reminder status when the preference holds no entry; while
	 * it stays null that lookup yields null, which opens the reminder screen.
	 */
	public static String isReminder;
	private nb_music_SearchListViewAdapter adapter;
	// 数据库对象
	private SQLiteDatabase db;

	private boolean isXListViewShow = false;
	private XListView xListView;
	private Handler mHandler = new Handler();

	private ImageView imgSearch;
	private Button btnRecharge;
	private EditText edtSearch;
	private ImageButton ibtnBack;
	private BaiDuMusicSdk baiDuMusicSdk;

	/**
	 * Result rows for xListView; a fresh search points this field at the newly parsed list and
	 * load-more appends to it, so the adapter is handed the list again through setList after each
	 * change.
	 */
	List<MItems> list = new ArrayList<MItems>();
	/**
	 * Page number of the last request; reset to 1 on each new search and raised by one in
	 * onLoadMore.
	 */
	int num = 1;
	/**
	 * Last submitted term; the search button compares against it, so pressing it again with
	 * unchanged text sends no new request.
	 */
	String search = null;
	// 加载中的loading图
	private LoadingProgressDialog dialog;
	private static LinearLayout onFailed;
	private static final int ON_SUCCESSED = 2;
	private static final int ON_FAIL = 3;
	private TextView mRefresh;

	private ListView listView;

	/**
	 * Static so the static nested mHandler class can hide the history panel directly, without
	 * going through its activity reference.
	 */
	private static RelativeLayout mBody;
	private LinearLayout list_ly;
	private List<SearchHistory> searchHistories;
	/**
	 * Passed to every history adapter; when the adapter calls hideTextView, the history panel is
	 * swapped for the list_ly panel.
	 */
	private nb_music_SearchHistoryListViewAdapter.AdapterCallBack adapterCallBack = new nb_music_SearchHistoryListViewAdapter.AdapterCallBack() {

		@Override
		public void hideTextView() {
			mBody.setVisibility(View.GONE);
			list_ly.setVisibility(View.VISIBLE);
		}
	};

	// 查询历史记录list_view的adapter
	private nb_music_SearchHistoryListViewAdapter mAdapter;
	private SearchHistorySQLiteOpenHelper helper;
	/**
	 * Enter in the search field clicks the search button, which ignores the press when the text
	 * matches the last search, so repeated Enter events do not send repeated requests.
	 */
	View.OnKeyListener onKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean result = false;
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				imgSearch.performClick();
				result = true;
			}
			return result;
		}
	};
	private TextView mClear;
	public static final int REMOVE_LISTVIEW = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Finds the views, wires the results adapter and the listeners, and picks the first panel
		// from saved history; imgSearch is found last, and its click listener is only set in
		// onResume.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nb_music_main_new);
		list_ly = (LinearLayout) findViewById(R.id.list_ly);
		xListView = (XListView) findViewById(R.id.xlistview);
		listView = (ListView) findViewById(R.id.list);
		mBody = (RelativeLayout) findViewById(R.id.body);
		onFailed = (LinearLayout) findViewById(R.id.list_ly_refresh);
		mRefresh = (TextView) findViewById(R.id.refresh);
		dialog = new LoadingProgressDialog(nb_music_NewMainActivity.this, "数据加载中...",
				R.anim.animation_new);
		adapter = new nb_music_SearchListViewAdapter(
				nb_music_NewMainActivity.this, list);
		xListView.setAdapter(adapter);
		xListView.setPullLoadEnable(true);// 一进来就让它可以加载更多
		xListView.setXListViewListener(this);
		// Reading history also trims the table to the ten newest rows; an empty result shows
		// list_ly, otherwise the history panel replaces the results list.
		searchHistories = queryHistoryData();
		if (searchHistories.size() == 0) {
			list_ly.setVisibility(View.VISIBLE);
			mBody.setVisibility(View.GONE);
		} else {

			list_ly.setVisibility(View.GONE);
			xListView.setVisibility(View.GONE);
			mBody.setVisibility(View.VISIBLE);
			// ListView适配器
			mAdapter = new nb_music_SearchHistoryListViewAdapter(
					getApplicationContext(), adapterCallBack, searchHistories);
			// 设置ListView适配器
			listView.setAdapter(mAdapter);
		}
		// SDK instance used by every search; its result callback is attached later, in onResume.
		baiDuMusicSdk = BaiDuMusicSdk.initSDK(getApplicationContext(), 0);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			String musicPicture;
			String name;
			String singer;
			String albumTitle;
			String lyricist;
			String composer;
			String publishTime;
			String fileDuration;
			String description;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setClass(nb_music_NewMainActivity.this,
						nb_music_MusicInformationActivity.class);
				// Result positions here run one ahead of list indices, so the row at position 1
				// reads list item 0.
				int index = position - 1;
				// Each empty field is replaced with the placeholder 未知 before it goes to the
				// detail screen, except the picture URL, which stays empty; all nine values are
				// sent as string extras.
				if (list.get(index).getmPicBig().equals("")) {
					musicPicture = "";
				} else {
					musicPicture = list.get(index).getmPicBig();
				}
				if (list.get(index).getmTitle().equals("")) {
					name = "未知";
				} else {
					name = list.get(index).getmTitle();
				}
				if (list.get(index).getmArtist().equals("")) {
					singer = "未知";
				} else {
					singer = list.get(index).getmArtist();
				}
				if (list.get(index).getmAlbumTitle().equals("")) {
					albumTitle = "未知";
				} else {
					albumTitle = list.get(index).getmAlbumTitle();
				}
				if (list.get(index).getmLyricist().equals("")) {
					lyricist = "未知";
				} else {
					lyricist = list.get(index).getmLyricist();
				}
				if (list.get(index).getmCompose().equals("")) {
					composer = "未知";
				} else {
					composer = list.get(index).getmCompose();
				}
				if (list.get(index).getmPublishTime().equals("")) {
					publishTime = "未知";
				} else {
					publishTime = list.get(index).getmPublishTime();
				}
				if (list.get(index).getmFileDuration().equals("")) {
					fileDuration = "未知";
				} else {
					fileDuration = list.get(index).getmFileDuration();
				}
				if (list.get(index).getmDescription().equals("")) {
					description = "未知";
				} else {
					description = list.get(index).getmDescription();
				}
				intent.putExtra("name", name);
				intent.putExtra("singer", singer);
				intent.putExtra("albumTitle", albumTitle);
				intent.putExtra("lyricist", lyricist);
				intent.putExtra("composer", composer);
				intent.putExtra("publishTime", publishTime);
				intent.putExtra("fileDuration", fileDuration);
				intent.putExtra("description", description);
				intent.putExtra("musicPicture", musicPicture);
				startActivity(intent);
			}
		});
		// Tapping a history row reruns that term as a fresh search with the same steps as the
		// search button, but without its unchanged-text check.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the newest-first list of at most ten names, the same order the
				// history adapter is built from.
				edtSearch.setText(queryHistoryData().get(position).getName()
						.toString());
				search = queryHistoryData().get(position).getName().toString();
				// 显示加载中的loading圈
				dialog.show();
				// 清空旧的搜索结果
				if (list != null) {
					list.clear();
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				} // 把页数设为1
				num = 1;
				xListView.setAdapter(adapter);
				// Scrolling to the top is posted so that it runs on a later pass of the UI thread,
				// after the adapter reset has taken effect.
				xListView.post(new Runnable() {
					@Override
					public void run() {
						xListView.setSelection(0);
					}
				});
				// Saving the term moves it to the top of the history if it was already stored.
				insertData(search);// 数据操作
				// Requests page 1 with 20 rows as type 1, so the callback treats the reply as a
				// fresh result set.
				baiDuMusicSdk
						.searchMobileMusicAsync(search, 1, 20, 1);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
			}
		});
		btnRecharge = (Button) findViewById(R.id.recharge);
		btnRecharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(nb_music_NewMainActivity.this,
						nb_music_new_RechargeActivity.class);
				startActivity(intent);
			}
		});
		ibtnBack = (ImageButton) findViewById(R.id.back);
		ibtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDestroy();
				finish();
			}
		});
		edtSearch = (EditText) findViewById(R.id.search_area);
		edtSearch.setOnKeyListener(onKeyListener);
		// 焦点变化时切换历史记录和搜索结果列表
		edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			// Focus decides the panel: without focus the results list appears; with focus the
			// history panel appears if any history exists, else list_ly.
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// 失去焦点 处理相关事物
					list_ly.setVisibility(View.GONE);
					mBody.setVisibility(View.GONE);
					xListView.setVisibility(View.VISIBLE);
				} else {
					searchHistories = queryHistoryData();
					if (searchHistories.size() == 0) {
						list_ly.setVisibility(View.VISIBLE);
						mBody.setVisibility(View.GONE);
						xListView.setVisibility(View.GONE);
					} else {
						mAdapter = new nb_music_SearchHistoryListViewAdapter(
								getApplicationContext(), adapterCallBack,
								queryHistoryData());
						listView.setAdapter(mAdapter);
						list_ly.setVisibility(View.GONE);
						mBody.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						// Puts the cursor at the end of the current text when the history panel
						// appears.
						edtSearch.setSelection(edtSearch.getText().length());
					}
				}
			}
		});
		mClear = (TextView) findViewById(R.id.clear);
		mClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empties the history table; the panel switch below matches the state
				// queryHistoryData also sets for an empty table.
				deleteData();
				mBody.setVisibility(View.GONE);
				list_ly.setVisibility(View.VISIBLE);

			}
		});
		edtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// When the field becomes blank after trimming, results and failure panels are
				// hidden and the history panel is rebuilt from the database.
				if (edtSearch.getText().toString().trim().equals("")) {
					onFailed.setVisibility(View.GONE);
					mBody.setVisibility(View.VISIBLE);
					list_ly.setVisibility(View.GONE);
					xListView.setVisibility(View.GONE);
					mAdapter = new nb_music_SearchHistoryListViewAdapter(
							getApplicationContext(), adapterCallBack,
							queryHistoryData());
					// 设置ListView适配器
					listView.setAdapter(mAdapter);
				}
			}
		});
		imgSearch = (ImageView) findViewById(R.id.search);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume, replacing any earlier callback; success and failure both update the
		// panels, the list and the loading dialog.
		baiDuMusicSdk.setBaiduMoblieCallback(new BaiDuMusicSdk.BaiduMoblieCallback() {
			// 获取到百度音乐搜索结果
			@Override
			public void onSuccessed(int mCurRequestType, String result) {
				Log.d("onSuccessed", result);
				onFailed.setVisibility(View.GONE);
				mBody.setVisibility(View.GONE);
				list_ly.setVisibility(View.GONE);
				xListView.setVisibility(View.VISIBLE);
				isXListViewShow = true;
				xListView.setPullLoadEnable(true);// 允许加载更多
				if (result != null) {
					try {
						// Type 1 is a fresh search: on resCode 0 the resContent string is parsed
						// with Gson into ResContent and its items replace the list; a resCode of
						// -1 leaves the screen as it is.
						if (mCurRequestType == 1) {
							JSONObject jsonResult = new JSONObject(result);
							String code = jsonResult.getString("resCode");
							if (code.equals("0")) {
								if (list != null) {
									list.clear();
								}
								String searchResult = jsonResult
										.getString("resContent");
								Gson gson = new Gson();
								ResContent mResContent = gson.fromJson(
										searchResult, ResContent.class);
								// The field now points at the parsed list, so later load-more
								// replies append to this list.
								list = mResContent.getmItems();
								if (list != null) {
									xListView.requestFocus();
									adapter.setList(list);
									adapter.notifyDataSetChanged();
									// Fewer than 20 rows means the last page was reached, so
									// pull-to-load is turned off; for example 13 rows disables it,
									// while exactly 20 keeps it on and a further page can be
									// requested.
									if (list.size() < 20) {
										xListView.setPullLoadEnable(false);
									}
								} else {
									// 没数据了，设置空提示
									xListView.requestFocus();
									xListView.setPullLoadEnable(false);
									Toast.makeText(getApplicationContext(),
											"没有搜索结果", Toast.LENGTH_SHORT)
											.show();
								}
							} else /* 没有数据 */if (code.equals("-1")) {

							}

						} else if (mCurRequestType == 2) {
							// 加载更多的逻辑
							JSONObject jsonResult = new JSONObject(result);
							// Type 2 is load-more: on resCode 0 the new items are appended to the
							// current list, and the same under-20 rule ends paging.
							String code = jsonResult.getString("resCode");
							if (code.equals("0")) {
								String searchResult = jsonResult
										.getString("resContent");
								Gson gson = new Gson();
								ResContent mResContent = gson.fromJson(
										searchResult, ResContent.class);
								List<MItems> mlist = new ArrayList<MItems>();
								mlist = mResContent.getmItems();
								if (mlist != null) {
									list.addAll(mlist);
									xListView.requestFocus();
									adapter.setList(list);
									adapter.notifyDataSetChanged();
									if (mlist.size() < 20) {
										xListView.setPullLoadEnable(false);
									}
								} else {
									// A missing item list also ends paging.
									xListView.setPullLoadEnable(false);
								}
							} else if (code.equals("-1")) {
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs after every success reply, even when parsing threw, so the refresh and
				// load-more indicators stop and the loading dialog closes.
				onLoad();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}

			}

			// 获取到百度搜索失败信息
			@Override
			public void onFail(int mCurRequestType, String result) {
				Log.d("onFail", result);
				if (result != null) {
					try {
						JSONObject jsonResult = new JSONObject(result);
						String code = jsonResult.getString("resCode");
						// Only resCode -1 is handled here; other codes and a null result leave the
						// panels and the dialog unchanged.
						if (code.equals("-1")) {
							if (mCurRequestType == 1) {
								list_ly.setVisibility(View.GONE);
								mBody.setVisibility(View.GONE);
								xListView.setVisibility(View.GONE);
								onFailed.setVisibility(View.VISIBLE);
								isXListViewShow = true;
								dialog.dismiss();
								// The retry link repeats the search with the field's current text,
								// clearing old results and restarting at page 1; it is reassigned
								// on each failed fresh search.
								mRefresh.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										onFailed.setVisibility(View.GONE);
										search = edtSearch.getText()
												.toString().trim();
										if (search.equals("")) {
											Toast.makeText(
													getApplicationContext(),
													"请输入要查找的内容",
													Toast.LENGTH_SHORT).show();
										} else {
											// 显示加载中的loading圈
											dialog.show();
											// 清空旧的搜索结果
											if (list != null) {
												list.clear();
												adapter.setList(list);
												adapter.notifyDataSetChanged();
											} // 把页数设为1
											num = 1;
											xListView.setAdapter(adapter);
											xListView.post(new Runnable() {
												@Override
												public void run() {
													xListView.setSelection(0);
												}
											});
											// 记录输入框输入的词语
											insertData(search);// 数据操作
											baiDuMusicSdk
													.searchMobileMusicAsync(
															search,
															1,
															20,
															1);
											InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
											imm.hideSoftInputFromWindow(
													edtSearch.getWindowToken(),
													0);
										}
									}
								});
							}
							// 加载更多失败
							else if (mCurRequestType == 2) {

								// A failed page keeps the existing rows and only ends the
								// load-more indicator.
								xListView.stopLoadMore();
								if (dialog.isShowing()) { // 关闭dialog
									dialog.dismiss();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		imgSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Searches only when there is no previous term or the trimmed text differs from
				// it; a blank term shows a prompt instead of sending a request.
				if (search == null
						|| !search
								.equals(edtSearch.getText().toString().trim())) {
					search = edtSearch.getText().toString().trim();
					if (search.equals("")) {
						Toast.makeText(getApplicationContext(), "请输入要查找的内容",
								Toast.LENGTH_SHORT).show();
					} else {
						// 显示加载中的loading圈
						dialog.show();
						// 清空旧的搜索结果
						if (list != null) {
							list.clear();
							adapter.setList(list);
							adapter.notifyDataSetChanged();
						} // 把页数设为1
						num = 1;
						xListView.setAdapter(adapter);
						xListView.post(new Runnable() {
							@Override
							public void run() {
								xListView.setSelection(0);
							}
						});
						insertData(search);// 数据操作
						baiDuMusicSdk
								.searchMobileMusicAsync(search, 1, 20, 1);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(edtSearch.getWindowToken(),
								0);
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts at page 1 with the last term as type 1, so the reply replaces
		// the list.
		num = 1;
		baiDuMusicSdk.searchMobileMusicAsync(
				search, 1, 20, 1);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Each load-more asks for the next page of 20 as type 2; starting from num 1 the first
		// call requests page 2 and the next page 3.
		num = num + 1;
		Log.i("onLoadMore", String.valueOf(num));
		baiDuMusicSdk.searchMobileMusicAsync(
				search, num, 20, 2);
	}

	// 完成刷新和加载更多
	private void onLoad() {
		// Called after every success reply, whatever its request type, so both the header and the
		// footer indicators stop.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	@Override
	public void onClick(View arg0) {

	}

	/**
	 * 插入数据
	 *
	 */
	private void insertData(String name) {
		// Opens a new helper and a writable connection on each call and stores it in db, which
		// onDestroy closes.
		helper = new SearchHistorySQLiteOpenHelper(getApplicationContext());
		// 创建存储存储查询历史记录的数据库
		db = helper.getWritableDatabase();
		Log.i("Create", "数据库表history创建成功");
		int yes = 0;
		List<String> nb_music_search_History = queryData();
		// Any earlier row with the same name is deleted before the new row goes in, so a repeated
		// term is kept once, with the newest id; yes is 0 on every path, so the insert always
		// runs.
		for (int i = 0; i < nb_music_search_History.size(); i++) {
			if (nb_music_search_History.get(i).equals(name)) {
				db.execSQL("delete from history where name=?",
						new Object[] { name });
				yes = 0;
			}
		}
		// The null first value leaves the id to the database; the readers sort by id descending,
		// treating higher ids as newer.
		if (yes == 0) {
			// 往表中插入搜索记录
			db.execSQL("insert into history values(?,?)", new Object[] { null,
					name });
			Log.i("Create", "数据库表history数据插入成功");
		}
	}

	/**
	 * 查询数据
	 */
	private List<String> queryData() {
		helper = new SearchHistorySQLiteOpenHelper(getApplicationContext());
		List<String> searchHistory = new ArrayList<String>();
		// 创建存储存储查询历史记录的数据库
		db = helper.getReadableDatabase();
		// Returns every stored name, newest first, with no limit; insertData uses it to find
		// duplicates.
		Cursor cursor = db.rawQuery("select * from history order by id desc",
				null);
		// On an empty table moveToFirst leaves the cursor after the last row, so the loop breaks
		// at once and an empty list is returned.
		cursor.moveToFirst();
		do {
			if (cursor.isAfterLast()) {
				break;
			}
			String name = cursor.getString(cursor.getColumnIndex("name"));
			searchHistory.add(name);
			cursor.moveToNext();
		} while (!cursor.isAfterLast());
		cursor.close();
		return searchHistory;
	}

	private List<SearchHistory> queryHistoryData() {
		helper = new SearchHistorySQLiteOpenHelper(getApplicationContext());
		List<SearchHistory> nb_music_search_History = new ArrayList<SearchHistory>();
		// 创建存储存储查询历史记录的数据库
		db = helper.getReadableDatabase();
		// The ten newest rows are read before trimming; a second cursor over all rows supplies the
		// count that decides whether to trim.
		Cursor cursor = db.rawQuery(
				"select * from history order by id desc limit 10", null);
		Cursor cursor1 = db.rawQuery("select * from history order by id desc",
				null);
		int count = cursor1.getCount();
		// With more than ten rows, every row outside the ten highest ids is deleted; with 12 rows
		// the two oldest go.
		if (count > 10) {
			db.execSQL("delete from history where id "
					+ "not in(select id from history order by id "
					+ "desc limit 10)");
		}
		cursor.moveToFirst();
		do {
			if (cursor.isAfterLast()) {
				break;
			}
			String name = cursor.getString(cursor.getColumnIndex("name"));
			SearchHistory mSearchHistory = new SearchHistory();
			mSearchHistory.setName(name);
			nb_music_search_History.add(mSearchHistory);
			cursor.moveToNext();
		} while (!cursor.isAfterLast());

		// An empty history also switches the screen to list_ly here, so callers get that panel
		// change along with the empty list.
		if (nb_music_search_History.size() == 0) {
			mBody.setVisibility(View.GONE);
			list_ly.setVisibility(View.VISIBLE);
		}
		cursor.close();
		cursor1.close();
		return nb_music_search_History;
	}

	/**
	 * 删除数据
	 */
	private void deleteData() {
		helper = new SearchHistorySQLiteOpenHelper(getApplicationContext());
		// 创建存储存储查询历史记录的数据库
		db = helper.getWritableDatabase();
		// Deletes every row; the adapter is then refreshed from a new query, which is empty and so
		// also switches the screen to list_ly.
		db.execSQL("delete from history");
		searchHistories.clear();
		mAdapter.refresh(queryHistoryData());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the reminder screen that mRunnable starts with request code 1000; result code
		// 1001 closes this activity too.
		if (requestCode == 1000) {
			switch (resultCode) {
			case 1001:
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Handler that holds the activity only weakly, so a queued message does not keep the activity
	 * reachable; messages are ignored once the reference is cleared.
	 */
	static class mHandler extends Handler {
		WeakReference<nb_music_NewMainActivity> mActivityReference;
		public mHandler(nb_music_NewMainActivity activity) {
			mActivityReference = new WeakReference<nb_music_NewMainActivity>(activity);
        }

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final nb_music_NewMainActivity activity = mActivityReference.get();
			if (activity != null) {
				switch (msg.what) {
				// REMOVE_LISTVIEW hides the history panel through the static mBody field.
				case REMOVE_LISTVIEW:
					mBody.setVisibility(View.GONE);
					Log.e("REMOVE_LISTVIEW", "REMOVE_LISTVIEW");
					break;
				default:
	
					break;
				}
			}
		}
	}

	/**
	 * Reads the Status entry from the private Reminder preferences and opens the reminder screen
	 * with request code 1000 when that entry is null or equals "1".
	 */
	private Runnable mRunnable = new Runnable() {
		public static final String Reminder = "Reminder";
		public static final String STATUS = "Status";

		@Override
		public void run() {
			SharedPreferences mReminderSharedPreferences = getSharedPreferences(
					Reminder, MODE_PRIVATE);
			String mReminderStatus = mReminderSharedPreferences
					.getString(STATUS, isReminder);
			if (mReminderStatus == null) {
				Intent intent = new Intent();
				intent.setClass(nb_music_NewMainActivity.this,
						nb_music_ReminderActivity.class);
				startActivityForResult(intent, 1000);
			} else {
				if (mReminderStatus.equals("1")) {
					Intent intent = new Intent();
					intent.setClass(nb_music_NewMainActivity.this,
							nb_music_ReminderActivity.class);
					startActivityForResult(intent, 1000);

				}
			}
		}
	};
}
