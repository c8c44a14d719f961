/*
 * Feeds a list of city names in which each row that starts a new initial-letter group is drawn
 * with a title layout showing that letter, while the other rows use a plain layout. setStrings
 * supplies the names and a map from name + "first" to its initial, then refreshes the list.
 * getItemViewType picks the layout by comparing neighbouring initials, and getView inflates or
 * recycles the matching holder. While the static SEARCH flag on nb_weatherAllCityMapActivity is
 * true, grouping is off and every row is plain.
 */
package com.neusoft.nbweather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbweather.nb_weatherAllCityMapActivity;

import java.util.Map;

/** 
 * 滚动条城市列表
 */

public class nb_weatherAllCityMapAdapter extends BaseAdapter{
	private Context context;
	private String[] strings;
	/**
	 * Keyed by city name followed by "first"; every name in strings needs an entry, since getView
	 * and getItemViewType look each one up.
	 */
	private Map<String, String> map;
	
	public nb_weatherAllCityMapAdapter(Context context){
		super();
		this.context = context;
	}
	
	/** 
	* 设置滚动条数据 
	* @param strings
	* @param map
	*/
	
	public void setStrings(String[] strings,Map<String, String> map) {
		this.strings = strings;
		this.map = map;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Reads strings directly, so setStrings must have been called before the list asks for a
		// count.
		return strings.length;
	}

	@Override
	public String getItem(int position) {
		return strings[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type decides both the layout and which holder class a recycled view's tag holds, and
		// the two must agree for the casts below to succeed.
		int type = getItemViewType(position);
		viewHolderList holder=null;
		ViewHolderTitle viewholderTitle=null;
		if (convertView==null) {
			switch (type) {
			case 0:
				convertView=LayoutInflater.from(context).inflate(R.layout.nb_weather_city_list_item, parent, false);
				holder=new viewHolderList(convertView);
				convertView.setTag(holder);
				break;
			case 1:
				convertView=LayoutInflater.from(context).inflate(R.layout.nb_weather_city_title_item, parent, false);
				viewholderTitle=new ViewHolderTitle(convertView);
				convertView.setTag(viewholderTitle);
				break;
			}
		}else{
			switch (type) {
			case 0:
				holder=(viewHolderList) convertView.getTag();
				break;
			case 1:
				viewholderTitle=(ViewHolderTitle) convertView.getTag();
				break;
			}
		}
		switch (type) {
		case 0:
			holder.tvTextView.setText(strings[position]);
			break;
		case 1:
			// Shows the map's initial upper-cased, e.g. "b" becomes "B".
			viewholderTitle.tvTitle.setText(map.get(strings[position] + "first").toUpperCase());
			viewholderTitle.tvName.setText(strings[position]);
			break;
		}
		return convertView;
	}
	
	@Override
	public int getItemViewType(int position) {
		int mType = 0;
		// 在此判断 如果当前item有首字母 则返回类型为1
        if(nb_weatherAllCityMapActivity.SEARCH==false){
        	// Example with SEARCH false: names with initials a, b, b give types 1, 1, 0, and row 0
        	// is always a title.
        	if(position>0){
				String oldStr = map.get(strings[position - 1] + "first");
				String curstr = map.get(strings[position] + "first");
				if (!curstr.equals(oldStr)) {
					mType = 1;
				}
        	}else{
        		mType = 1;
        	} 
        }
		return mType;
	}

	@Override
	public int getViewTypeCount() {
		// Two types, so the list recycles plain rows and title rows in separate pools and the tag
		// casts in getView match.
		return 2;
	}
	public class viewHolderList{
		private TextView tvTextView;

		public viewHolderList(View convertview){
			tvTextView=(TextView) convertview.findViewById(R.id.tv_tv_list_name);
		}
	}
	public class ViewHolderTitle {
		private TextView tvTitle;
		private TextView tvName;
		public ViewHolderTitle(View contentView) {
			tvTitle = (TextView) contentView.findViewById(R.id.tv_title_word);
			tvName = (TextView) contentView.findViewById(R.id.tv_title_name);
			
		}

	}
}
