/*
 * Shows one album's track list: it requests pages of 20 tracks for the album id passed in the
 * intent, fills the header and list from each JSON response, and opens the player when a track is
 * tapped. Requests go out through the shared XmlySdkForMobile, and all responses come back to the
 * one callback set in onResume. That callback tells the first page or a refresh (request 104)
 * apart from a further page (request 105) by the request id. Pulling down calls onRefresh and
 * scrolling to the end calls onLoadMore, while the nownum field keeps track of the page to fetch.
 */
package com.neusoft.nbdiscovery.xmly;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbdiscovery.adapter.nb_xmly_alubmListViewAdapter;
import com.neusoft.neutsplibforandroid.DiscoverStatus;
import com.neusoft.neutsplibforandroid.xmly.XmlySdkForMobile;
import com.neusoft.news.nbtool.LoadingProgressDialog;
import com.neusoft.news.nbtool.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专辑音频列表
 */
public class nb_xmly_albumActivty extends Activity implements XListView.IXListViewListener {
    /**
     * Pull-to-refresh list whose row 0 is the refresh header; it reports pull and load-more
     * gestures back to this activity as its IXListViewListener.
     */
    private XListView list;
    private nb_xmly_alubmListViewAdapter mAdapter;
    /**
     * Row data handed to the adapter as the same list object, so it is changed in place and then
     * notifyDataSetChanged is called. Each map holds the keys title, url, time, id, nickname and
     * alume_id, which the item click handler reads back by the same names.
     */
    private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

    /**
     * 返回按钮
     */
    private ImageButton back;

    /**
     * 专辑封面
     */
    private ImageView img;

    /**
     * 专辑详情
     */
    private TextView more;

    /**
     * 数据加载条
     */
    private LoadingProgressDialog dialog;

    /**
     * 专辑名
     */
    private TextView t_title;

    /**
     * 专辑描述信息
     */
    private TextView t_info;

    /**
     * 主播名
     */
    private TextView t_name;

    /**
     * Album fields, overwritten by every response; showData and the detail button read them.
     */
    private String title;
    private String alubm_url;
    private String alume_info;
    private String alume_name;
    private String alume_id;
    /**
     * Album id from the "id" extra; it is sent with every page request.
     */
    String id_2;
    /**
     * One-based page number; it is reset to 1 on refresh and incremented before each load-more
     * request.
     */
    private int nownum = 1;

    /**
     * 服务请求类
     */
    public XmlySdkForMobile sdk;

    /**
     * 标识
     */
    private DiscoverStatus mStatus = DiscoverStatus.getInstans();

    DisplayImageOptions options;

    /**
     * 是否刷新
     */
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.nb_layout_alubm);
        // Shown at the end of setup and dismissed when the first response arrives.
        dialog = new LoadingProgressDialog(nb_xmly_albumActivty.this, "数据加载中...", R.anim.animation_new);
        back = (ImageButton) findViewById(R.id.back);
        more = (TextView) findViewById(R.id.more);
        // Stays disabled until a response produces at least one track, so the detail screen is not
        // opened before the album fields are filled.
        more.setEnabled(false);
        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(nb_xmly_albumActivty.this, nb_xmly_more.class);
                intent.putExtra("alubm_url", alubm_url);
                intent.putExtra("title", title);
                intent.putExtra("alume_info", alume_info);
                intent.putExtra("alume_name", alume_name);
                startActivity(intent);

            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
        dialog.show();
        // Caches covers in memory and on disk, applies EXIF orientation and draws them with a
        // corner radius of 20.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20)).build();

        list = (XListView) findViewById(R.id.list);
        list.setPullLoadEnable(true);
        list.setXListViewListener(this);
        mAdapter = new nb_xmly_alubmListViewAdapter(
                nb_xmly_albumActivty.this, dataList);
        list.setAdapter(mAdapter);
        // Needs an "id" extra; getExtras is used without a null check.
        id_2 = (String) getIntent().getExtras().get("id");
        t_title = (TextView) findViewById(R.id.title);
        t_info = (TextView) findViewById(R.id.introduction);
        t_name = (TextView) findViewById(R.id.zb_name);
        img = (ImageView) findViewById(R.id.img);

        sdk = XmlySdkForMobile.sharedInstance(this);
        // First page of up to 20 tracks, sent with request id 104 so that the callback replaces
        // the list instead of appending to it.
        sdk.getAlbumsBrowse(104, id_2, 1, 20);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (position != 0) {
                    // Tapping only navigates while DiscoverStatus.getStatus() returns false;
                    // otherwise the tap is ignored.
                    if (!mStatus.getStatus()) {
                        // 列表第 0 项为下拉刷新头
                        position -= 1;
                        // After the shift, list position 3 maps to dataList index 2, the third
                        // track.
                        String duration = dataList.get(position).get(
                                "time");
                        String music_Id = dataList.get(position).get(
                                "id");
                        String track_title = dataList.get(position).get(
                                "title");
                        String url = dataList.get(position).get("url");
                        String nick_name = dataList.get(position).get(
                                "nickname");
                        String al_id = dataList.get(position).get(
                                "alume_id");
                        Intent intent = new Intent();
                        intent.setClass(nb_xmly_albumActivty.this,
                                nb_xmlyPlayActivty.class);
                        intent.putExtra("duration", duration);
                        intent.putExtra("title", track_title);
                        intent.putExtra("url", url);
                        intent.putExtra("nick_name", nick_name);
                        intent.putExtra("alume_id", al_id);
                        intent.putExtra("music_Id", music_Id);
                        // Type 0 marks an album track, as opposed to the radio case, and index is
                        // the track's place in dataList.
                        intent.putExtra("type", 0);
                        intent.putExtra("index", position);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Copies the parsed album fields into the header and sets whether load-more stays available.
     * It then refreshes the rows.
     */
    private void showData(boolean ispull) {
        t_title.setText(title);
        t_info.setText("简介：" + alume_info);
        t_name.setText(alume_name);
        list.setPullLoadEnable(ispull);
        // A missing or empty cover URL shows the bundled placeholder in place of a download.
        if (alubm_url == null || alubm_url.equals("")) {
            img.setBackgroundResource(R.drawable.nb_cd_no_pic);
        } else {
            ImageLoader.getInstance().displayImage(alubm_url, img, options);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Ends both list animations and re-enables taps that onRefresh turned off; each response calls
     * it, whether parsing later succeeds or fails.
     */
    private void onLoad() {
        list.setEnabled(true);
        list.stopRefresh();
        list.stopLoadMore();
        list.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // Blocks taps and load-more while the list is cleared, so no click can index into rows
        // that are being replaced.
        list.setEnabled(false);
        list.setPullLoadEnable(false);
        dataList.clear();
        mAdapter.notifyDataSetChanged();
        isRefresh = true;
        nownum = 1;
        // Uses id 104 so that the response takes the replace path, just like the first load.
        sdk.getAlbumsBrowse(104, id_2, nownum, 20);
    }

    @Override
    public void onLoadMore() {
        // Advances before the request, so a first load-more asks for page 2 with id 105, which
        // appends.
        nownum++;
        sdk.getAlbumsBrowse(105, id_2, nownum, 20);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callback is installed again on every resume and handles all responses for this
        // screen.
        sdk.setResponseCallback(new XmlySdkForMobile.ResponseCallback() {

            @Override
            public void didReceivedData(int reqId, String result) {
                Log.v("didReceivedData", result);
                // Called before the branch on reqId, so the list animations stop even when the
                // response is unreadable.
                onLoad();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // 104：首页/刷新，105：加载更多
                if (reqId == 104) {
                    // Clearing here as well as in onRefresh means that a repeat of the first-page
                    // response does not duplicate rows.
                    dataList.clear();
                    JSONObject jsonResult;
                    try {
                        jsonResult = new JSONObject(result);
                        JSONArray jsonData = jsonResult.getJSONArray("retData");
                        title = jsonResult.getString("alubm_title");
                        alubm_url = jsonResult.getString("alubm_url");
                        alume_info = jsonResult.getString("alume_info");
                        alume_name = jsonResult.getString("alume_name");
                        // The album id shown per row comes from each track's subordinated_album
                        // object, not from this field.
                        alume_id = "";
                        // A track without any one of the read fields throws JSONException, which
                        // skips showData for the rest of the page; rows added before the failure
                        // stay in dataList.
                        for (int i = 0; i < jsonData.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            JSONObject json = new JSONObject(jsonData.get(i)
                                    .toString());
                            String track_title = json.getString("track_title");
                            String cover_url_middle = new JSONObject(jsonData
                                    .get(i).toString())
                                    .getString("cover_url_middle");
                            String duration = new JSONObject(jsonData.get(i)
                                    .toString()).getString("duration");
                            String id = new JSONObject(jsonData.get(i)
                                    .toString()).getString("id");
                            JSONObject js = (JSONObject) jsonData.get(i);
                            JSONObject jsc = js.getJSONObject("announcer");
                            JSONObject jsc1 = js.getJSONObject("subordinated_album");
                            map.put("title", track_title);
                            map.put("url", cover_url_middle);
                            map.put("time", duration);
                            map.put("id", id);
                            map.put("nickname", jsc.getString("nickname").toString());
                            map.put("alume_id", jsc1.getString("id").toString());
                            dataList.add(map);
                            // Enabled only when at least one track is parsed, so an empty album
                            // keeps the detail button disabled.
                            more.setEnabled(true);
                        }
                        // A full page of 20 keeps load-more on; for example 13 tracks means the
                        // last page was reached and load-more is turned off.
                        boolean ispull = (jsonData.length() < 20) ? false : true;
                        showData(ispull);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Refreshes the rows so the cleared or partly filled list is drawn even
                        // though showData was skipped.
                        mAdapter.notifyDataSetChanged();
                    }

                } else if (reqId == 105) {
                    // Parses the same fields as the first-page branch, but adds rows to the end
                    // without clearing.
                    JSONObject jsonResult;
                    try {
                        jsonResult = new JSONObject(result);
                        JSONArray jsonData = jsonResult.getJSONArray("retData");
                        title = jsonResult.getString("alubm_title");
                        alubm_url = jsonResult.getString("alubm_url");
                        alume_info = jsonResult.getString("alume_info");
                        alume_name = jsonResult.getString("alume_name");
                        alume_id = "";
                        for (int i = 0; i < jsonData.length(); i++) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            JSONObject json = new JSONObject(jsonData.get(i)
                                    .toString());
                            String track_title = json.getString("track_title");
                            String cover_url_middle = new JSONObject(jsonData
                                    .get(i).toString())
                                    .getString("cover_url_middle");
                            String duration = new JSONObject(jsonData.get(i)
                                    .toString()).getString("duration");
                            String id = new JSONObject(jsonData.get(i)
                                    .toString()).getString("id");
                            JSONObject js = (JSONObject) jsonData.get(i);
                            JSONObject jsc = js.getJSONObject("announcer");
                            JSONObject jsc1 = js.getJSONObject("subordinated_album");
                            map.put("title", track_title);
                            map.put("url", cover_url_middle);
                            map.put("time", duration);
                            map.put("id", id);
                            map.put("nickname", jsc.getString("nickname").toString());
                            map.put("alume_id", jsc1.getString("id").toString());
                            dataList.add(map);
                            more.setEnabled(true);
                        }
                        // The same rule as the first page: a page of fewer than 20 tracks ends
                        // paging.
                        boolean ispull = (jsonData.length() < 20) ? false : true;
                        showData(ispull);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        // On unreadable data, further load-more is stopped; nownum stays advanced.
                        if (list != null) {
                            list.setPullLoadEnable(false);
                        }
                    }

                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here keeps it from outliving the activity's window.
        if(dialog != null){
            dialog.dismiss();
        }
    }
}
