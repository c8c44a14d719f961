/*
 * Feeds a list view one row per map in dataList, filling a cover, a title and an intro line from
 * the keys url, title and intro. getItem and getItemId both return the position, so callers read
 * dataList by index themselves.
 */
package com.neusoft.nbdiscovery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.news.nbtool.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Live radio rows of a city: cover ("url"), radio name ("title") and the programme on air ("intro").
 */
public class nb_xmly_LiveListViewAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<HashMap<String, String>> dataList;

	public nb_xmly_LiveListViewAdapter(Context mContext, ArrayList<HashMap<String, String>> dataList) {
		this.mContext = mContext;
		this.dataList = dataList;
	}

	/**
	 * Swaps the list without notifying the adapter, so the caller must call notifyDataSetChanged
	 * for the view to redraw.
	 */
	public void setDatalist(ArrayList<HashMap<String, String>> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return (dataList != null) ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView when one is given. With no view holder, findViewById runs again on
		// every bind.
		View v = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.nb_item_list_live, parent, false);
		HashMap<String, String> row = dataList.get(position);
		// A missing key passes null to the loader and to setText; no default is filled in here.
		ImageLoaderUtil.displayRounded(row.get("url"), (ImageView) v.findViewById(R.id.img), 20, R.drawable.nb_cd_no_pic);
		((TextView) v.findViewById(R.id.title)).setText(row.get("title"));
		((TextView) v.findViewById(R.id.introduction)).setText(row.get("intro"));
		return v;
	}
}
