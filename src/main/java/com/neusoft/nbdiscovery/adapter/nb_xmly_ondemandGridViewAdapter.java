/*
 * Fills a grid of text-only category cells from the "title" of each map in dataList and highlights
 * one selected cell. The selected index is held in se. The cell that matches it gets the highlight
 * background and white text, and every other cell gets the normal background and black text.
 */
package com.neusoft.nbdiscovery.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class nb_xmly_ondemandGridViewAdapter extends BaseAdapter {

	private Context mContext;

	private ArrayList<HashMap<String, String>> dataList;

	private LayoutInflater layoutInflater;

	/**
	 * Starts at 0, so the first cell is highlighted before any selection is made.
	 */
	private int se = 0;

	public nb_xmly_ondemandGridViewAdapter(Context mContext, ArrayList<HashMap<String, String>> dataList) {
		super();
		this.mContext = mContext;
		this.dataList = dataList;
		layoutInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only records the index. The grid repaints the highlight after the caller invokes
	 * notifyDataSetChanged.
	 */
	public void setSelect(int i) {
		se = i;
	}

	public int getSelect() {
		return se;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;

		if (layoutInflater != null) {
			v = layoutInflater.inflate(R.layout.nb_item_type, null);
			TextView tx = (TextView) v.findViewById(R.id.nb_text_item_type);
			tx.setText(dataList.get(position).get("title"));
			// Each cell is rebuilt on every call, so its colours are always set from the current
			// se.
			if (se == position) {
				tx.setBackground(mContext.getResources().getDrawable(R.drawable.nb_list_bg_c));
				tx.setTextColor(mContext.getResources().getColor(R.color.nb_White));
			} else {
				tx.setBackground(mContext.getResources().getDrawable(R.drawable.nb_list_bg_n));
				tx.setTextColor(mContext.getResources().getColor(R.color.nb_black));
			}
		}

		return v;
	}


	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}

}
