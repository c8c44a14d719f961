/*
 * Searches tracks by the keyword in the launching intent's "key" extra, lists them with load-more
 * paging, and starts the player screen for a tapped track, passing its details as extras. Page 1
 * is requested with id 402 from onCreate, onRefresh and the refresh text, and later pages with id
 * 403 from onLoadMore. The callback registered in onResume switches on that id: a 402 reply
 * rebuilds dataList, a 403 reply appends to it. Because mAdapter reads dataList, notifyContent
 * only redraws it and decides whether load-more stays available. nownum, the page last asked for,
 * ties onRefresh, onLoadMore and the 403 reply together.
 */
package com.neusoft.nbdiscovery.xmly;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbdiscovery.adapter.nb_xmly_SearchMusicListViewAdapter;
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
 * 声音搜索activity
 * **/
public class nb_xmlySearch_MusicActivty extends Activity implements
		XListView.IXListViewListener {
	private XListView list;
	private ImageButton back;
	private LoadingProgressDialog dialog;
	private nb_xmly_SearchMusicListViewAdapter mAdapter;
	private TextView refresh;
	/**
	 * Rows read by mAdapter; each map holds title, intro, id, url (cover_url_middle), time
	 * (duration), nickname and alume_id.
	 */
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	/**
	 * Retry panel shown when resultCode is "-1"; its refresh text re-sends the first-page request.
	 */
	private LinearLayout list_ly_refresh;
	/**
	 * Panel shown for an empty result, an unexpected resultCode or an unparsable reply.
	 */
	private LinearLayout list_ly;
	XmlySdkForMobile sdk;
	/**
	 * Page number of the last request; starts at 1 and onRefresh sets it back to 1.
	 */
	private int nownum = 1;
	private String key;
	private DiscoverStatus mStatus=DiscoverStatus.getInstans();	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nb_layout_searchmusic);
		// getExtras() returns null for an intent without extras, so the "key" extra must be
		// supplied or this line throws.
		key = getIntent().getExtras().getString("key");

		dialog = new LoadingProgressDialog(this, "数据加载中...",R.anim.animation_new);
		dialog.show();
		refresh=(TextView) findViewById(R.id.refresh);
		refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				list_ly_refresh.setVisibility(View.GONE);
				dialog.show();
				// Only page 1 is re-sent, under id 402, so the reply replaces dataList rather than
				// extending it.
				sdk.searchTracks(402, key, 1, 20);
		}
		});
		
		list_ly_refresh=(LinearLayout) findViewById(R.id.list_ly_refresh);
		list_ly=(LinearLayout) findViewById(R.id.list_ly);
		list = (XListView) findViewById(R.id.list);
		list.setPullLoadEnable(false);
		list.setXListViewListener(this);
		mAdapter = new nb_xmly_SearchMusicListViewAdapter(this, dataList);
		list.setAdapter(mAdapter);
		sdk = XmlySdkForMobile.sharedInstance(this);
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nb_xmlySearch_MusicActivty.this.finish();
			}
		});
		sdk.searchTracks(402, key, 1, 20);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps are ignored while mStatus.getStatus() is true and at position 0; position 1
				// maps to dataList index 0, position 5 to index 4.
				if(!mStatus.getStatus()&&position!=0){
					int i=position-1;
					Intent intent=new Intent();
					intent.setClass(nb_xmlySearch_MusicActivty.this,nb_xmlyPlayActivty.class);
					String music_Id=dataList.get(i).get("id");
					String track_title=dataList.get(i).get("title");
					// The "url" extra carries the cover_url_middle value parsed from the reply.
					String url=dataList.get(i).get("url");
					String duration=dataList.get(i).get("time");
					String nick_name=dataList.get(i).get("nickname");
					String al_id=dataList.get(i).get("alume_id");
					intent.putExtra("duration", duration);
					intent.putExtra("title", track_title);
					intent.putExtra("url", url);
					intent.putExtra("nick_name", nick_name);
					intent.putExtra("alume_id", al_id);
					intent.putExtra("music_Id", music_Id);
					// type is always 0 from this screen, and index is the track's place in
					// dataList (position minus one).
					intent.putExtra("type", 0);
					intent.putExtra("index", i);
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * ispull decides whether load-more stays enabled after the adapter is redrawn.
	 */
	private void notifyContent(boolean ispull) {
		list.setPullLoadEnable(ispull);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume, so it is set again every time the activity comes back to the
		// foreground.
		sdk.setResponseCallback(new XmlySdkForMobile.ResponseCallback() {

			@Override
			public void didReceivedData(int reqId, String result) {
				// Runs before the id check, so every reply stops the loading indicators and
				// re-enables the list.
				onLoad();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (402 == reqId) {
					// A 402 reply always starts from an empty dataList, whichever caller sent the
					// request.
					dataList.clear();
					boolean ispull = true;
					JSONObject jsonResult;
					try {
						jsonResult = new JSONObject(result);
						String code = jsonResult.getString("resultCode");
						JSONArray jsonData = new JSONArray();
						// On "-1" jsonData stays empty, so the list ends with no rows and
						// load-more off.
						if (code.equals("-1")) {
							list.setVisibility(View.GONE);
							list_ly_refresh.setVisibility(View.VISIBLE);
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
						// Every item must provide track_title, track_intro, id, cover_url_middle,
						// duration, and announcer and subordinated_album objects; any missing key
						// throws JSONException into the catch.
						for (int i = 0; i < jsonData.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("title", new JSONObject(jsonData.get(i)
									.toString()).getString("track_title"));
							map.put("intro", new JSONObject(jsonData.get(i)
									.toString()).getString("track_intro"));
							map.put("id", new JSONObject(jsonData.get(i)
									.toString()).getString("id"));
							map.put("url", new JSONObject(jsonData.get(i)
									.toString()).getString("cover_url_middle"));
							map.put("time", new JSONObject(jsonData.get(i)
									.toString()).getString("duration"));
							// Unlike the text fields above, the nested objects are read from the
							// array element itself through a cast instead of a re-parsed copy.
							JSONObject js = (JSONObject) jsonData.get(i);
							JSONObject jsc = js.getJSONObject("announcer");
							JSONObject jsc1=js.getJSONObject("subordinated_album");
							map.put("nickname", jsc.getString("nickname")
									.toString());
							// alume_id is the id of the album the track belongs to, later handed
							// to the player.
							map.put("alume_id", jsc1.getString("id")
									.toString());
							dataList.add(map);
						}
						// A short page ends paging: 20 tracks keep load-more enabled, 7 tracks
						// disable it.
						if (jsonData.length() < 20) {
							ispull = false;
						}
						notifyContent(ispull);
					} catch (JSONException e) {
						// A malformed first-page reply is handled like an unknown code, showing
						// the empty panel.
						list.setVisibility(View.GONE);
						list_ly_refresh.setVisibility(View.GONE);
						list_ly.setVisibility(View.VISIBLE);
						e.printStackTrace();
					}
				} else if (403 == reqId) {
					JSONObject jsonResult;
					try {
						boolean ispull = true;
						jsonResult = new JSONObject(result);
						String code = jsonResult.getString("resultCode");
						JSONArray jsonData = new JSONArray();
						// On "-1" for a later page nothing is appended, the page number goes back
						// and ispull stays true, so load-more remains on.
						if (code.equals("-1")) {
							nownum--;
							
						} else {
							// Only "0" supplies rows; any other code except "-1" appends nothing
							// and keeps load-more enabled.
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
									.toString()).getString("track_title"));
							map.put("intro", new JSONObject(jsonData.get(i)
									.toString()).getString("track_intro"));
							map.put("id", new JSONObject(jsonData.get(i)
									.toString()).getString("id"));
							map.put("url", new JSONObject(jsonData.get(i)
									.toString()).getString("cover_url_middle"));
							map.put("time", new JSONObject(jsonData.get(i)
									.toString()).getString("duration"));
							JSONObject js = (JSONObject) jsonData.get(i);
							JSONObject jsc = js.getJSONObject("announcer");
							JSONObject jsc1=js.getJSONObject("subordinated_album");
							map.put("nickname", jsc.getString("nickname")
									.toString());
							map.put("alume_id", jsc1.getString("id")
									.toString());
							dataList.add(map);
						}

						notifyContent(ispull);
					} catch (JSONException e) {
						// A parse error on a later page switches load-more off.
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
	 * Re-enables the list that onRefresh and onLoadMore disable, and stops both loading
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
		// Load-more and the list stay disabled until onLoad runs on the reply.
		list.setPullLoadEnable(false);
		list.setEnabled(false);
		nownum = 1;
		// Rows are cleared before the request goes out, and the 402 reply clears them again before
		// refilling.
		dataList.clear();
		mAdapter.notifyDataSetChanged();
		sdk.searchTracks(402, key, nownum, 20);
	}

	@Override
	public void onLoadMore() {
		// The page number goes up before the request and is lowered again if the reply is "-1".
		nownum++;
		// Kept disabled until onLoad runs on the 403 reply.
		list.setEnabled(false);
		sdk.searchTracks(403, key, nownum, 20);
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
