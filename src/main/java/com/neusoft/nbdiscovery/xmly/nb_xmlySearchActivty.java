/*
 * Shows a keyword search screen with a search history of up to ten entries and a popup that
 * switches between album and sound search. The history lives in the list field as ten slots,
 * mirrored in the "search" SharedPreferences under keys "0" to "9". Each change rewrites those
 * keys and calls notifycontent, which rebuilds the visible list newest first. The keyboard Enter
 * key, the search button and a tap on a history row all update the history the same way, then
 * start the album or sound results activity chosen by searchFlag, passing the keyword as extra
 * "key". On each resume an SDK callback parses album results (request id 401) into dataList.
 */
package com.neusoft.nbdiscovery.xmly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbdiscovery.adapter.nb_xmlySearchListViewAdapter;
import com.neusoft.neutsplibforandroid.xmly.XmlySdkForMobile;
import com.neusoft.neutsplibforandroid.xmly.XmlySdkForMobile.ResponseCallback;
import com.neusoft.news.nbtool.TextChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class nb_xmlySearchActivty extends Activity {
	Button btnBack;
	ListView lvTrack;
	
	String mAlbumId;
	
	EditText etSearch;
	ImageView btnSearch;
	
	Context mContext;
	XmlySdkForMobile sdk;
	
	private RelativeLayout fl;
	private Button btfl;
	private ImageButton back;
	private PopupWindow mPopupWindow;// 声音/专辑popup
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor editor;
	private ListView mListView;
	private nb_xmlySearchListViewAdapter mAdapter;
	private LinearLayout music, alubm;
	/**
	 * Starts at 1, so sound search is used until the popup's album row sets it to 0; any other
	 * value would start no activity.
	 */
	int searchFlag = 1;// 类型标识（0：专辑，1：声音）
	boolean albumFlag = true;
	/**
	 * One map per album with keys title, intro and id, refilled by the SDK callback in onResume.
	 */
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

	/**
	 * Holds exactly ten slots after onCreate; index 0 is the oldest entry and "" marks an unused
	 * slot. The order matters because displayList reads it backwards.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * The non-empty entries of list in reverse order, so the adapter shows the newest first.
	 */
	private List<String> displayList = new ArrayList<String>();// 展示搜索历史的每一行先数据
	private TextView t_clear;
	String searchKey;// 搜索关键字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nb_layout_search);

		// 从Preferences的string类型名值对中获取String list
		mPreferences = getSharedPreferences("search", Activity.MODE_PRIVATE);
		// Missing keys read as "", so a first launch yields ten empty slots and an empty history.
		for (int i = 0; i < 10; i++) {
			list.add(mPreferences.getString(i + "", ""));
		}
		// list是设置搜索历史的顺序从 0 - 9, 展示搜索历史的顺序是从 9 -0所以从displayList中处理数据：从9-0进行遍历, 除去""的string
		for (int i = 9; i >= 0; i--) {
			if (!list.get(i).equals("")) {
				displayList.add(list.get(i));
			}
		}

		t_clear = (TextView) findViewById(R.id.t_clear);

		mListView = (ListView) findViewById(R.id.list);
		mAdapter = new nb_xmlySearchListViewAdapter(this, displayList);
		mListView.setAdapter(mAdapter);

		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// ----第一个popupMenu----//
		View contentView = getLayoutInflater().inflate(R.layout.nb_pop_search,
				null);
		// The true argument makes the popup focusable; together with outside touch and a
		// background drawable, a tap outside the popup dismisses it.
		mPopupWindow = new PopupWindow(contentView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
		// popupmenu使用
		btfl = (Button) findViewById(R.id.btfl);
		btfl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.showAsDropDown(v);
			}
		});

		// 清空历史记录，list和displayList更新，SharedPreferences更新
		t_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				list.clear();
				// Refilling with ten "" keeps the ten-slot size that the search handlers and
				// notifycontent index into; an empty list would make list.get(9) throw.
				for (int i = 0; i < 10; i++) {
					list.add("");
				}
				editor = mPreferences.edit();
				editor.clear();
				editor.commit();
				displayList.clear();
				notifycontent();
			}

		});

		etSearch = (EditText) findViewById(R.id.et_search);
		etSearch.addTextChangedListener(new TextChange(etSearch));

		// 键盘回车键的响应，与按钮的响应相同，SharedPreferences更新
		etSearch.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent event) {
				// Only the down event of Enter searches, so one key press does not search again on
				// the up event; returning false leaves the event unconsumed.
				if (arg1 == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						searchKey = etSearch.getText().toString();
						if (!searchKey.equals("")) {

							if (searchKey != "") {
								boolean haskey = false;
								// A keyword already in history is removed, then reinserted at the
								// first empty slot, or at slot 9 when no remaining slot is empty,
								// so it becomes the newest entry. Example: [a, b, c, "", ...]
								// searching a gives [b, c, a, "", ...].
								for (int i = 0; i < list.size(); i++) {
									if (list.get(i).equals(searchKey)) {
										list.remove(i);
										for (int j = 0; j <= list.size(); j++) {
											if (j == 9
													|| list.get(j).equals("")) {
												list.add(j, searchKey);
												haskey = true;
												break;
											}
										}
									}
								}
								// A new keyword fills the first empty slot. When all ten are used,
								// it is appended and slot 0, the oldest, is dropped: [k0..k9] plus
								// n gives [k1..k9, n].
								if (!haskey) {
									boolean is = false;
									for (int i = 0; i < list.size(); i++) {
										if (list.get(i).equals("")) {
											list.set(i, searchKey);
											is = true;
											break;
										}
									}
									if (!is) {
										list.add(searchKey);
										list.remove(0);// 已经没有空的string了，添加一条记录，同时删掉0-9中 0 对应的记录（及最早的那条记录）
									}
								}

								// All ten slots are rewritten because reinsertion shifts
								// positions, and each preference key must match its slot index.
								editor = mPreferences.edit();
								for (int i = 0; i < list.size(); i++) {
									editor.putString(i + "", list.get(i));
								}
								editor.commit();
								notifycontent();
							}
							// The input box is cleared before launching, so it is empty when the
							// user comes back.
							if (searchFlag == 0) {
								etSearch.setText("");
								Intent intent = new Intent();
								intent.setClass(nb_xmlySearchActivty.this,
										nb_xmlySearch_AlubmActivty.class);
								intent.putExtra("key", searchKey);
								startActivity(intent);
							} else if (1 == searchFlag) {
								etSearch.setText("");
								Intent intent = new Intent();
								intent.setClass(nb_xmlySearchActivty.this,
										nb_xmlySearch_MusicActivty.class);
								intent.putExtra("key", searchKey);
								startActivity(intent);
							}

						}
					}
				}
				return false;
			}

		});

		// btn响应事件，搜索关键字对应的专辑/声音，搜索历史更新
		btnSearch = (ImageView) findViewById(R.id.btn_search);
		// Performs the same history update and launch as the Enter handler above, without the
		// key-event checks.
		btnSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				searchKey = etSearch.getText().toString();
				if (!searchKey.equals("")) {
					if (searchKey != "") {
						boolean haskey = false;
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).equals(searchKey)) {
								list.remove(i);
								for (int j = 0; j <= list.size(); j++) {
									if (j == 9 || list.get(j).equals("")) {
										list.add(j, searchKey);
										haskey = true;
										break;
									}
								}
							}
						}
						if (!haskey) {
							boolean is = false;
							for (int i = 0; i < list.size(); i++) {
								if (list.get(i).equals("")) {
									list.set(i, searchKey);
									is = true;
									break;
								}
							}
							if (!is) {
								list.add(searchKey);
								list.remove(0);
							}
						}

						editor = mPreferences.edit();
						for (int i = 0; i < list.size(); i++) {
							editor.putString(i + "", list.get(i));
						}
						editor.commit();
						notifycontent();
					}
					if (searchFlag == 0) {
						etSearch.setText("");
						Intent intent = new Intent();
						intent.setClass(nb_xmlySearchActivty.this,
								nb_xmlySearch_AlubmActivty.class);
						intent.putExtra("key", searchKey);
						startActivity(intent);
					} else if (1 == searchFlag) {
						etSearch.setText("");
						Intent intent = new Intent();
						intent.setClass(nb_xmlySearchActivty.this,
								nb_xmlySearch_MusicActivty.class);
						intent.putExtra("key", searchKey);
						startActivity(intent);
					}

				}
			}
		});

		// ---popupMenu---//
		music = (LinearLayout) contentView.findViewById(R.id.music);
		alubm = (LinearLayout) contentView.findViewById(R.id.alubm);
		music.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btfl.setText("声音");
				searchFlag = 1;
				mPopupWindow.dismiss();
			}
		});
		alubm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btfl.setText("专辑");
				searchFlag = 0;
				mPopupWindow.dismiss();
			}
		});

		// listview的item选中：放字符串字符串走配置文件存储
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Row positions follow displayList, which is newest first, so position 0 is the
				// last non-empty slot of list.
				searchKey = displayList.get(position);
				if (searchKey != "") {
					boolean haskey = false;
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).equals(searchKey)) {
							list.remove(i);
							for (int j = 0; j <= list.size(); j++) {
								if (j == 9 || list.get(j).equals("")) {
									list.add(j, searchKey);
									haskey = true;
									break;
								}
							}
						}
					}
					if (!haskey) {
						boolean is = false;
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).equals("")) {
								list.set(i, searchKey);
								is = true;
								break;
							}
						}
						if (!is) {
							list.add(searchKey);
							list.remove(0);// 已经没有空的string了，添加一条记录，同时删掉0-9中
											// 0 对应的记录（及最早的那条记录）
						}
					}

					editor = mPreferences.edit();
					for (int i = 0; i < list.size(); i++) {
						editor.putString(i + "", list.get(i));
					}
					editor.commit();
					notifycontent();
				}
				// Unlike the Enter and button paths, the input box is left unchanged, since the
				// keyword came from the history row.
				if (searchFlag == 0) {
					Intent intent = new Intent();
					intent.setClass(nb_xmlySearchActivty.this,
							nb_xmlySearch_AlubmActivty.class);
					intent.putExtra("key", searchKey);
					startActivity(intent);
				} else if (1 == searchFlag) {
					Intent intent = new Intent();
					intent.setClass(nb_xmlySearchActivty.this,
							nb_xmlySearch_MusicActivty.class);
					intent.putExtra("key", searchKey);
					startActivity(intent);
				}
			}
		});
		// Fetched at the end of onCreate; onResume always runs after onCreate, so sdk is set when
		// the callback is registered there.
		sdk = XmlySdkForMobile.sharedInstance(this);
	}

	// 搜索历史列表的更新
	private void notifycontent() {
		// Rebuilds from list rather than patching the display, so the rows always match the ten
		// slots. A new adapter is attached on each call instead of notifying the existing one.
		displayList.clear();
		// list是设置搜索历史的顺序从 0 - 9, 展示搜索历史的顺序是从 9 -0所以从displayList中处理数据：从9-0进行遍历,
		// 除去""的string
		for (int i = 9; i >= 0; i--) {
			if (!list.get(i).equals("")) {
				displayList.add(list.get(i));
			}
		}
		mAdapter = new nb_xmlySearchListViewAdapter(this, displayList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume, so this activity receives SDK responses after returning from
		// the results activities.
		sdk.setResponseCallback(new ResponseCallback() {

			@Override
			public void didReceivedData(int reqId, String result) {
				try {
					// Only request id 401 is handled; responses with other ids are ignored.
					if (401 == reqId) {
						// 专辑检索回调
						Log.i("searchAlbums", result);
						JSONObject obj = new JSONObject(result);
						JSONArray jsonData = obj.getJSONArray("retData");
						// Cleared before filling, so each response replaces earlier results
						// instead of adding to them.
						dataList.clear();
						for (int i = 0; i < jsonData.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							// Each array element is re-parsed from its string form. A missing
							// field throws JSONException, which the catch below logs, leaving
							// dataList with the entries parsed so far.
							map.put("title", new JSONObject(jsonData.get(i)
									.toString()).getString("album_title"));
							map.put("intro", new JSONObject(jsonData.get(i)
									.toString()).getString("album_intro"));
							map.put("id", new JSONObject(jsonData.get(i)
									.toString()).getString("id"));
							dataList.add(map);

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the popup from staying attached to the window of an activity that
		// is being destroyed.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

}
