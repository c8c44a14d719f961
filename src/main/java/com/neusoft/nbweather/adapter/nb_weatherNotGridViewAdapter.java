/*
 * Fills a grid with one cell per string, writing it into the gv_week text view and reusing
 * recycled cells.
 */
package com.neusoft.nbweather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;

import java.util.List;

/** 
* 没有未来天气数据时的网格适配器，只显示星期
*/

public class nb_weatherNotGridViewAdapter extends BaseAdapter{

	private Context context;
	private List<String> beans;
	
	public nb_weatherNotGridViewAdapter(Context context){
		super();
		this.context = context;
	}
	/**
	 * Must be called before the grid first asks for its count, since getCount reads beans.size()
	 * with no null check; the grid only redraws after notifyDataSetChanged.
	 */
	public void setBeans(List<String> beans) {
		this.beans = beans;
	}
	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			// Inflated with the parent but not attached, so the cell keeps its layout's params.
			convertView=LayoutInflater.from(context).inflate(R.layout.nb_weather_not_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.gv_week)).setText(beans.get(position));
		return convertView;
	}

}
