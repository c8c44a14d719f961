/*
 * Shows a ranking screen. On creation it requests the list of rankings with request code 301 and
 * fills a drop-down grid with them. It then requests the albums of the first ranking with code
 * 302, and fetches further pages with code 303 as the user pulls up. Every reply comes through the
 * one callback registered in onResume, which dispatches on the request code, parses JSON into
 * string maps and switches between the list, an empty-content view and a retry view. Picking a
 * ranking in the popup resets paging, and tapping an album opens the album screen with its id.
 */
package com.neusoft.nbdiscovery.xmly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbdiscovery.adapter.nb_xmly_TopListViewAdapter;
import com.neusoft.nbdiscovery.adapter.nb_xmly_ondemandGridViewAdapter;
import com.neusoft.neutsplibforandroid.DiscoverStatus;
import com.neusoft.neutsplibforandroid.xmly.XmlySdkForMobile;
import com.neusoft.news.nbtool.LoadingProgressDialog;
import com.neusoft.news.nbtool.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class nb_xmlyTopActivty extends Activity implements
		XListView.IXListViewListener {
	private Context mContext;
	private XListView list;
	public XmlySdkForMobile xmlySdk;
	/**
	 * Rankings parsed from the 301 reply, with the keys title, intro and id; an entry's index
	 * equals its position in the popup grid. contentList holds albums (title, intro, id, url) and
	 * is the list the list adapter was built on.
	 */
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> contentList = new ArrayList<HashMap<String, String>>();
	private nb_xmly_TopListViewAdapter mAdapter;
	/**
	 * Album page number passed to getRankAlbum; it starts at 1 and is reset to 1 on refresh and on
	 * a ranking change.
	 */
	private int nownum = 1;
	/**
	 * Set when a new ranking is picked, so that the next notifyContent builds a fresh list
	 * adapter; notifyContent clears it again.
	 */
	private boolean changeType = false;
	/**
	 * While this shared status reports true, album taps are ignored.
	 */
	private DiscoverStatus mStatus = DiscoverStatus.getInstans();
	private LoadingProgressDialog dialog;

	/** 刷新，比如没网时显示 */
	private TextView refresh;
	/** 刷新的那个view */
	private LinearLayout list_ly_refresh;
	/** 没有内容时显示的那个view */
	private LinearLayout list_ly;
	/* 以下是title上的部分View */
	private TextView t_title;
	private ImageButton back;
	private LinearLayout nb_l_title;
	private ImageView image;

	private PopupWindow mPopupWindow;
	private GridView popGridView;
	private nb_xmly_ondemandGridViewAdapter mNb_xmly_ondemandAdapter;
	WindowManager.LayoutParams params;
	/* 当前榜单id */
	private String listid;
	/* 最近一次返回的请求 301代表getRankList 302代表getRankAlbum 303代表加载更多 */
	private int i = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;

		this.setContentView(R.layout.nb_layout_top);
		image = (ImageView) findViewById(R.id.image);

		dialog = new LoadingProgressDialog(this, "数据加载中...",
				R.anim.animation_new);
		// Shown at creation; the response callback dismisses it when any reply arrives.
		dialog.show();

		View popupView = getLayoutInflater().inflate(R.layout.nb_popup_top,
				null);

		refresh = (TextView) findViewById(R.id.refresh);
		refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				list_ly_refresh.setVisibility(View.GONE);
				dialog.show();
				// Retry re-issues only a 301 or 302 request. When i is 0 or 303, the click only
				// hides the retry view and shows the dialog.
				if (i == 301) {
					xmlySdk.getRankList(301);

				} else if (i == 302) {
					xmlySdk.getRankAlbum(302, listid, 1, 20);
				}
			}
		});
		list_ly_refresh = (LinearLayout) findViewById(R.id.list_ly_refresh);
		list_ly = (LinearLayout) findViewById(R.id.list_ly);
		nb_l_title = (LinearLayout) findViewById(R.id.nb_l_title);
		t_title = (TextView) findViewById(R.id.title);

		list = (XListView) findViewById(R.id.list);
		// Pull-up loading stays off until a 302 reply with at least one album enables it through
		// notifyContent.
		list.setPullLoadEnable(false);
		list.setXListViewListener(nb_xmlyTopActivty.this);
		mAdapter = new nb_xmly_TopListViewAdapter(this, contentList);
		list.setAdapter(mAdapter);

		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!mStatus.getStatus()) {

					// The list position is offset by one: position 0 is skipped, and position 3
					// opens the album in contentList entry 2.
					if (position != 0) {

						String alubmid = contentList.get(position - 1).get(
								"id");

						Intent intent = new Intent();
						intent.setClass(nb_xmlyTopActivty.this,
								nb_xmly_albumActivty.class);
						// 传专辑id
						intent.putExtra("id", alubmid);
						startActivity(intent);

					}

				}

			}
		});

		// 赋值
		params = getWindow().getAttributes();

		/* 以下是popupwindow上的部分View */
		popGridView = (GridView) popupView.findViewById(R.id.nb_popup_grid);
		// A transparent selector, so the highlighting of the chosen grid item comes from the
		// adapter's setSelect.
		popGridView.setSelector(new ColorDrawable(0));
		mPopupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// With focusable set in the constructor, outside touch enabled and a background drawable,
		// a tap outside the popup dismisses it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));

		popGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				dialog.show();
				// The next 302 reply rebuilds the adapter. contentList is cleared at once so the
				// old ranking's albums disappear while page 1 of the new one loads.
				changeType = true;
				mNb_xmly_ondemandAdapter.setSelect(position);
				mNb_xmly_ondemandAdapter.notifyDataSetChanged();

				listid = dataList.get(position).get("id");
				nownum = 1;
				xmlySdk.getRankAlbum(302, listid, 1, 20);
				t_title.setText(dataList.get(position).get("title"));
				contentList.clear();
				mAdapter.notifyDataSetChanged();
				mPopupWindow.dismiss();

			}
		});

		xmlySdk = XmlySdkForMobile.sharedInstance(this);
		// The reply is handled by the callback that onResume registers on this shared SDK
		// instance.
		xmlySdk.getRankList(301);

		nb_l_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 以下拉方式显示popupwindow
				mPopupWindow.showAsDropDown(v);
				// 刷新状态
				params.alpha = 0.7f;
				// The arrow image changes while the popup is open, and the dismiss listener
				// restores it.
				image.setBackgroundResource(R.drawable.arrow_false);
			}
		});

		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				image.setBackgroundResource(R.drawable.nb_btn_arrow_turn);

			}
		});

	}

	
	/**
	 * ispull decides whether pull-up loading is enabled. It is true after a page that returned
	 * albums or after a failed 303 page.
	 */
	private void notifyContent(boolean ispull) {
		if (changeType == true) {
			mAdapter = new nb_xmly_TopListViewAdapter(this, contentList);
			list.setAdapter(mAdapter);
			changeType = false;
		}
		list.setPullLoadEnable(ispull);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Expects at least one ranking, because an empty dataList makes get(0) throw. Starts with the
	 * first ranking and requests its first page of 20 albums.
	 */
	private void notifyTitle() {
		mNb_xmly_ondemandAdapter = new nb_xmly_ondemandGridViewAdapter(this,
				dataList);
		popGridView.setAdapter(mNb_xmly_ondemandAdapter);
		t_title.setText(dataList.get(0).get("title"));
		image.setVisibility(View.VISIBLE);
		listid = dataList.get(0).get("id");
		xmlySdk.getRankAlbum(302, listid, 1, 20);
	}

	// 数据返回后结束刷新状态
	private void onLoad() {
		list.setEnabled(true);
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime("刚刚");

	}

	@Override
	public void onRefresh() {
		// The list stays disabled until onLoad re-enables it on the next reply.
		list.setEnabled(false);
		list.setPullLoadEnable(false);
		contentList.clear();
		mAdapter.notifyDataSetChanged();
		nownum = 1;
		// Uses code 302, so the reply replaces the contents rather than appending.
		xmlySdk.getRankAlbum(302, listid, nownum, 20);
	}

	// 点击加载更多的时候的动作
	@Override
	public void onLoadMore() {
		// nownum is raised before the reply arrives and lowered again if the 303 reply is "-1".
		nownum = nownum + 1;
		// The 303 reply appends to contentList instead of clearing it.
		xmlySdk.getRankAlbum(303, listid, nownum, 20);
	}

	@Override
	protected void onResume() {

		super.onResume();

		// 设置请求事件
		xmlySdk.setResponseCallback(new XmlySdkForMobile.ResponseCallback() {
			@Override
			public void didReceivedData(int reqId, String result) {
				onLoad();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (301 == reqId) {
					i = 301;
					// 通过RequestCode判断该消息是针对哪次请求的
					dataList.clear();

					try {
						Log.i("getRankList", result);
						JSONObject jsonAll = new JSONObject(result);
						// A reply without retData throws JSONException, and the catch shows the
						// retry view.
						JSONArray jsonData = jsonAll.getJSONArray("retData");
						dataList.clear();
						for (int i = 0; i < jsonData.length(); i++) {

							HashMap<String, String> map = new HashMap<String, String>();
							map.put("title",
									new JSONObject(jsonData.get(i).toString())
											.getString("rank_title"));
							map.put("intro",
									new JSONObject(jsonData.get(i).toString())
											.getString("rank_sub_title"));
							map.put("id",
									new JSONObject(jsonData.get(i).toString())
											.getString("rank_key"));
							dataList.add(map);
						}
						notifyTitle();

					} catch (JSONException e) {
						list.setVisibility(View.GONE);
						list_ly_refresh.setVisibility(View.VISIBLE);
						e.printStackTrace();
					}
				} else if (302 == reqId) {
					// Cleared before parsing, so a 302 reply always replaces the whole list, even
					// when it fails.
					contentList.clear();
					i = 302;
					// 通过RequestCode判断该消息是针对哪次请求的
					if (dialog.isShowing()) {
						dialog.dismiss();
					}

					try {
						Log.i("getRankAlbum", result);

						JSONObject jsonAll = new JSONObject(result);
						String code = jsonAll.getString("resultCode");
						JSONArray jsonData = new JSONArray();

						// "-1" shows the retry view, "0" parses albums, and any other code shows
						// the empty view. Outside "0", jsonData stays empty, so
						// notifyContent(false) disables pull-up loading.
						if (code.equals("-1")) {
							list.setVisibility(View.GONE);
							list_ly_refresh.setVisibility(View.VISIBLE);
							Log.e("123", "if");

						} else if (code.equals("0")) {

							jsonData = jsonAll.getJSONArray("retData");

							for (int i = 0; i < jsonData.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();

								// optString returns an empty string for a missing field instead of
								// throwing, so one incomplete album does not abort the page.
								map.put("title", new JSONObject(jsonData.get(i)
										.toString()).optString("album_title"));
								map.put("intro", new JSONObject(jsonData.get(i)
										.toString()).optString("album_intro"));
								map.put("id", new JSONObject(jsonData.get(i)
										.toString()).optString("id"));
								map.put("url", new JSONObject(jsonData.get(i)
										.toString())
										.optString("cover_url_middle"));

								contentList.add(map);

							}
							// A successful reply with zero albums shows the empty-content view in
							// place of the list.
							if (jsonData.length() == 0) {
								list.setVisibility(View.GONE);
								list_ly.setVisibility(View.VISIBLE);
							} else {
								list.setVisibility(View.VISIBLE);
								list_ly.setVisibility(View.GONE);
							}
							list_ly_refresh.setVisibility(View.GONE);
						} else {
							list.setVisibility(View.GONE);
							list_ly_refresh.setVisibility(View.GONE);
							list_ly.setVisibility(View.VISIBLE);
						}

						notifyContent(jsonData.length() != 0);
					} catch (JSONException e) {
						// A malformed 302 reply is treated like an empty result, not like a
						// network failure.
						list.setVisibility(View.GONE);
						list_ly_refresh.setVisibility(View.GONE);
						list_ly.setVisibility(View.VISIBLE);
						e.printStackTrace();
					}
				} else if (303 == reqId) {
					i = 303;
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					try {
						// ispull becomes false only when code "0" brings zero albums. The albums
						// already shown stay, and no further pages are requested.
						boolean ispull = true;
						Log.i("getRankAlbum", result);

						JSONObject jsonAll = new JSONObject(result);
						String code = jsonAll.getString("resultCode");
						// For any code other than "0" or "-1", contentList and nownum are left
						// unchanged and paging stays enabled.
						if (code.equals("0")) {

							JSONArray jsonData = jsonAll.getJSONArray("retData");

							for (int i = 0; i < jsonData.length(); i++) {
								HashMap<String, String> map = new HashMap<String, String>();

								map.put("title", new JSONObject(jsonData.get(i)
										.toString()).optString("album_title"));
								map.put("intro", new JSONObject(jsonData.get(i)
										.toString()).optString("album_intro"));
								map.put("id", new JSONObject(jsonData.get(i)
										.toString()).optString("id"));
								map.put("url", new JSONObject(jsonData.get(i)
										.toString())
										.optString("cover_url_middle"));
								contentList.add(map);

							}
							if (jsonData.length() == 0) {
								ispull = false;
							}
						} else if (code.equals("-1")) {
							// Rolls back the increment from onLoadMore. Example: nownum goes from
							// 2 to 3 when the user pulls, a "-1" reply sets it back to 2, and the
							// next pull asks for page 3 again.
							nownum--;
						}

						notifyContent(ispull);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any popup or dialog still showing, so their windows do not outlive the
		// activity.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		if(dialog!=null){
			dialog.dismiss();
		}
	}

}
