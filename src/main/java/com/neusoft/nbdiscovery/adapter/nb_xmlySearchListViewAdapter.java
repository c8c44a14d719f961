/*
 * Shows a list of strings, one text row per entry, inflated from the search item layout. The list
 * can be swapped with setDatalist, after which notifyDataSetChanged refreshes the view.
 * setPlayCount only stores a value that getView never reads.
 */
package com.neusoft.nbdiscovery.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;

import java.util.ArrayList;
import java.util.List;

public class nb_xmlySearchListViewAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Context mContext;
	private List<String> mlist;
	private int playcount;
	private AnimationDrawable AniDraw;

	public nb_xmlySearchListViewAdapter(Context mContext, List<String> mlist) {
		// This empty list is replaced on the next line by the caller's list, which may be null.
		this.mlist = new ArrayList<String>();
		this.mContext = mContext;
		this.mlist = mlist;
		layoutInflater = LayoutInflater.from(mContext);
	}

	public void setDatalist(List<String> mlist) {
		this.mlist = mlist;
	}

	public void setPlayCount(int count) {
		this.playcount = count;
	}

	@Override
	public int getCount() {

		// A null list reports zero rows, so the list view does not ask getView for any position.
		return mlist != null ? mlist.size() : 0;

	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the string at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (layoutInflater != null) {
			viewHolder = new ViewHolder();
			// A new row is inflated on every call; the recycled convertView passed in is not
			// reused.
			convertView = layoutInflater.inflate(R.layout.nb_item_search, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.nb_text_item_type);
		}

		viewHolder.title.setText(mlist.get(position));
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	private static class ViewHolder {
		TextView title;
		ImageView imgmodle;
	}

}
