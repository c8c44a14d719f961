/*
 * Searches albums by the keyword in the launching intent's "key" extra, shows them in a
 * pull-to-refresh list, and opens an album screen for a tapped row. Page 1 is requested with id
 * 401 from onCreate, onRefresh and the refresh text. Later pages use id 400 from onLoadMore. The
 * callback registered in onResume dispatches each reply on that id. A 401 reply replaces
 * contentList and a 400 reply appends to it; since the adapter reads contentList, notifyContent
 * only redraws it and sets whether load-more stays on.
 */
package com.neusoft.nbdiscovery.xmly;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbdiscovery.adapter.nb_xmly_ondemandListViewAdapter;
import com.neusoft.neutsplibforandroid.DiscoverStatus;
import com.neusoft.neutsplibforandroid.xmly.XmlySdkForMobile;
import com.neusoft.news.nbtool.LoadingProgressDialog;
import com.neusoft.news.nbtool.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专辑搜索activity
 * **/
public class nb_xmlySearch_AlubmActivty extends Activity implements
		XListView.IXListViewListener {
	private XListView list;
	/**
	 * Panel shown when a search yields no albums, an unexpected resultCode or an unparsable reply.
	 */
	private LinearLayout list_ly;
	/**
	 * Panel shown when resultCode is "-1"; its refresh text sends the first-page request again.
	 */
	private LinearLayout list_ly_refresh;
	private TextView refresh;
	XmlySdkForMobile sdk;
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	/**
	 * Rows read by the adapter; each map holds title, intro, id, url (the cover_url_middle value)
	 * and nickname.
	 */
	ArrayList<HashMap<String, String>> contentList = new ArrayList<HashMap<String, String>>();
	private ImageButton back;
	/**
	 * Page number of the last request; starts at 1 and is reset to 1 by onRefresh.
	 */
	private int nownum = 1;
	private String key;
	private LoadingProgressDialog dialog;
	private nb_xmly_ondemandListViewAdapter adp;
	private DiscoverStatus mStatus=DiscoverStatus.getInstans();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nb_layout_searchmusic);
		// Needs the intent to carry extras with "key"; getExtras() returns null when there are
		// none, and this line would then throw.
		key = getIntent().getExtras().getString("key");

		dialog = new LoadingProgressDialog(this, "数据加载中...",R.anim.animation_new);
		dialog.show();
		refresh=(TextView) findViewById(R.id.refresh);
		refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e("chen", "点击刷新");
				list_ly_refresh.setVisibility(View.GONE);
				dialog.show();
				// Asks for page 1 again under id 401, so the reply replaces the rows rather than
				// appending.
				sdk.searchAlbums(401, key, 1, 20);
			}
		});
		list_ly_refresh=(LinearLayout) findViewById(R.id.list_ly_refresh);
		list = (XListView) findViewById(R.id.list);
		list.setPullLoadEnable(false);
		list.setXListViewListener(this);
		list_ly = (LinearLayout) findViewById(R.id.list_ly);
		adp = new nb_xmly_ondemandListViewAdapter(this,
				contentList);
		list.setAdapter(adp);
		sdk = XmlySdkForMobile.sharedInstance(this);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nb_xmlySearch_AlubmActivty.this.finish();
			}
		});
		sdk.searchAlbums(401, key, 1, 20);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored while mStatus.getStatus() is true, and position 0 is skipped;
				// any other position maps to contentList index position-1, so tapping position 3
				// opens the album at index 2.
				if(!mStatus.getStatus()&&position!=0){
					String alubmid=contentList.get(position-1).get("id");
					Intent intent=new Intent();
					intent.setClass(nb_xmlySearch_AlubmActivty.this, nb_xmly_albumActivty.class);
					intent.putExtra("id", alubmid);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * ispull sets whether load-more stays available.
	 */
	private void notifyContent(boolean ispull) {
		list.setPullLoadEnable(ispull);
		adp.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set in onResume, so the callback is registered again each time the activity returns to
		// the foreground.
		sdk.setResponseCallback(new XmlySdkForMobile.ResponseCallback() {

			@Override
			public void didReceivedData(int reqId, String result) {
				// Runs for every reply whatever its id, so a pending refresh or load-more spinner
				// stops and the list is enabled again.
				onLoad();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (401 == reqId) {
					// A first-page reply rebuilds the rows from scratch, whichever of the three
					// callers sent it.
					contentList.clear();
					boolean ispull = true;
					JSONObject jsonResult;
					try {
						Log.i("getAlbumsList", result);
						jsonResult = new JSONObject(result);
						String code = jsonResult.getString("resultCode");
						JSONArray jsonData = new JSONArray();
						// On "-1" jsonData stays empty, so no rows are added and load-more ends up
						// off.
						if (code.equals("-1")) {
							list.setVisibility(View.GONE);
							list_ly_refresh.setVisibility(View.VISIBLE);
							Log.e("123", "if");
						} else if (code.equals("0")) {
							jsonData = jsonResult.getJSONArray("retData");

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
						// Each item needs album_title, album_intro, id, cover_url_middle and an
						// announcer object with nickname; a missing key throws JSONException into
						// the catch below.
						for (int i = 0; i < jsonData.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("title", new JSONObject(jsonData.get(i)
									.toString()).getString("album_title"));
							map.put("intro", new JSONObject(jsonData.get(i)
									.toString()).getString("album_intro"));
							map.put("id", new JSONObject(jsonData.get(i)
									.toString()).getString("id"));
							map.put("url", new JSONObject(jsonData.get(i)
									.toString()).getString("cover_url_middle"));
							JSONObject js = new JSONObject(jsonData.get(i)
									.toString());
							map.put("nickname", new JSONObject(js.getJSONObject(
									"announcer").toString())
									.getString("nickname"));
							contentList.add(map);
						}

						// A page with fewer than 20 items turns load-more off: 20 items keep it
						// on, 13 turn it off.
						if (jsonData.length() < 20) {
							ispull = false;
						}
						notifyContent(ispull);
					} catch (JSONException e) {
						// A malformed reply is handled like an unknown code: the empty panel
						// replaces the list.
						list.setVisibility(View.GONE);
						list_ly_refresh.setVisibility(View.GONE);
						list_ly.setVisibility(View.VISIBLE);
						e.printStackTrace();
					}
				} else if (400 == reqId) {
					JSONObject jsonResult;
					try {
						boolean ispull = true;
						jsonResult = new JSONObject(result);
						String code = jsonResult.getString("resultCode");
						JSONArray jsonData = new JSONArray();
						// Any code other than "-1" or "0" leaves jsonData empty and ispull true,
						// so nothing is appended and load-more stays on.
						if (code.equals("-1")) {
							nownum--;
						} else {
							if (code.equals("0")) {
								jsonData = jsonResult.getJSONArray("retData");
								if(jsonData.length()<20){
									ispull=false;
								}
							}
						}
						for (int i = 0; i < jsonData.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("title", new JSONObject(jsonData.get(i)
									.toString()).getString("album_title"));
							map.put("intro", new JSONObject(jsonData.get(i)
									.toString()).getString("album_intro"));
							map.put("id", new JSONObject(jsonData.get(i)
									.toString()).getString("id"));
							map.put("url", new JSONObject(jsonData.get(i)
									.toString()).getString("cover_url_middle"));
							JSONObject js = new JSONObject(jsonData.get(i)
									.toString());
							map.put("nickname", new JSONObject(js.getJSONObject(
									"announcer").toString())
									.getString("nickname"));
							contentList.add(map);
						}
						notifyContent(ispull);
					} catch (JSONException e) {
						// A parse error on a later page turns load-more off.
						if(list!=null){
							list.setPullLoadEnable(false);
						}
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Re-enables the list that onRefresh disabled and stops both the refresh and load-more
	 * indicators.
	 */
	private void onLoad() {
		list.setEnabled(true);
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		list.setEnabled(false);
		list.setPullLoadEnable(false);
		// With nownum back at 1, the next onLoadMore asks for page 2.
		nownum = 1;
		sdk.searchAlbums(401, key, nownum, 20);
		// Rows are cleared right after the request is sent; the 401 reply clears them again before
		// filling.
		contentList.clear();
		adp.notifyDataSetChanged();
	}

	@Override
	public void onLoadMore() {
		// nownum is raised before the request and lowered again if the reply is "-1".
		nownum++;
		sdk.searchAlbums(400, key, nownum, 20);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the activity's window.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
