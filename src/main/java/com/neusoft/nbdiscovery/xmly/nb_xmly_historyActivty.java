/*
 * Lists the play history read from the local Database and opens the player for a tapped entry. The
 * history is read once, in onCreate; when it is empty a placeholder layout replaces the list. A
 * tap builds a different set of intent extras depending on the entry's type: one set for radio
 * stations and another for album tracks. Each set carries "history" = true.
 */
package com.neusoft.nbdiscovery.xmly;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbdiscovery.adapter.nb_xmly_HistoryListViewAdapter;
import com.neusoft.nbdiscovery.xmly.dao.Database;
import com.neusoft.neutsplibforandroid.DiscoverStatus;
import com.neusoft.neutsplibforandroid.xmly.XmlySdkForMobile;

import java.util.ArrayList;

/**
 * 播放历史
 */
public class nb_xmly_historyActivty extends Activity {

    /**
     * 返回按钮
     */
    private ImageButton back;

    /**
     * 列表
     */
    ListView list;

    /**
     * xmly数据交互
     */
    XmlySdkForMobile mXmlySdk;
    /**
     * Container of the list; it is hidden when there is no history.
     */
    private LinearLayout ly;

    /**
     * 无数据提示
     */
    private LinearLayout noneData;

    /**
     * 历史播放数据类
     */
    private ArrayList<nb_HistoryBean> mlist = new ArrayList<nb_HistoryBean>();

    /**
     * 自定义播放历史列表适配器
     */
    private nb_xmly_HistoryListViewAdapter mAdapter;

    /**
     * 标识
     */
    private DiscoverStatus mStatus = DiscoverStatus.getInstans();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.nb_layout_history);
        list = (ListView) findViewById(R.id.list);
        ly = (LinearLayout) findViewById(R.id.ly);
        noneData = (LinearLayout) findViewById(R.id.list_ly);
        // The entries are read here only, so items added while this screen stays open are not
        // shown until it is created again.
        mdatabase = new Database(nb_xmly_historyActivty.this);
        mlist = mdatabase.getHiistory();
        // An empty history shows the no-data layout and hides the list container; the adapter is
        // still attached to the empty list.
        if (mlist.isEmpty()) {
            noneData.setVisibility(View.VISIBLE);
            ly.setVisibility(View.GONE);
        }
        mAdapter = new nb_xmly_HistoryListViewAdapter(
                nb_xmly_historyActivty.this, mlist);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list.setAdapter(mAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Navigation happens only while DiscoverStatus.getStatus() returns false.
                if (!mStatus.getStatus()) {
                    // 类型 "0" 为电台，其余为专辑音频
                    if (mlist.get(position).getType().equals("0")) {
                        Intent intent = new Intent();
                        intent.putExtra("history", true);
                        // Type 1 tells the player that the entry is a radio station; it gets only
                        // an id, a title and a URL.
                        intent.putExtra("type", 1);
                        // For radio entries the stored album id field holds the station id.
                        intent.putExtra("radio_id", mlist.get(position)
                                .getAlubmID());
                        intent.putExtra("title", mlist.get(position).getName());
                        intent.putExtra("url", mlist.get(position).getUrl());
                        intent.setClass(nb_xmly_historyActivty.this,
                                nb_xmlyPlayActivty.class);
                        startActivity(intent);

                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("history", true);
                        intent.putExtra("type", 0);
                        intent.putExtra("duration", mlist.get(position)
                                .getAlltime());
                        intent.putExtra("title", mlist.get(position).getName());
                        intent.putExtra("url", mlist.get(position).getUrl());
                        intent.putExtra("nick_name", mlist.get(position)
                                .getUsername());
                        intent.putExtra("alume_id", mlist.get(position)
                                .getAlubmID());
                        intent.putExtra("music_Id", mlist.get(position)
                                .getMusciId());
                        // Stored playback position of the track, passed along with the full
                        // duration.
                        intent.putExtra("playtime", mlist.get(position)
                                .getNowtime());
                        intent.setClass(nb_xmly_historyActivty.this,
                                nb_xmlyPlayActivty.class);
                        startActivity(intent);
                    }

                }
            }
        });

    }

    /**
     * 播放历史数据库
     */
    private Database mdatabase;

}
