/*
 * Feeds search results as rows that all use the title layout, showing the first letter of each
 * result's first pinyin only on the row that starts a letter group. setStrings takes the display
 * names and the matching beans in the same order, and getView asks getTextViewType whether the
 * letter shows. getTextViewType also reads and clears the static SEARCH flag on
 * nb_weatherAllCityMapActivity. So the first group start drawn after the flag is set hides its
 * letter and resets the flag, and later calls see it false.
 */
package com.neusoft.nbweather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbweather.bean.nb_CityListBean;
import com.neusoft.nbweather.nb_weatherAllCityMapActivity;

import java.util.ArrayList;

/** 
* 城市搜索列表适配器
*/

public class nb_weatherAllCitySearchAdapter extends BaseAdapter{


	private Context context;
	private String[] strings;
	/**
	 * Parallel to strings: index i of both describes the same result, and it must be at least as
	 * long.
	 */
	private ArrayList<nb_CityListBean> allBeans;
	
	public nb_weatherAllCitySearchAdapter(Context context){
		super();
		this.context = context;
	}
	
	/** 
	* 设置滚动条数据 
	* @param strings
	* @param allbeans
	*/
	
	public void setStrings(String[] strings,ArrayList<nb_CityListBean> allbeans) {
		this.strings = strings;
		this.allBeans = allbeans;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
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
		getItemViewType(position);
		ViewHolderTitle viewholderTitle=null;
		if (convertView==null) {
				convertView=LayoutInflater.from(context).inflate(R.layout.nb_weather_city_title_item, parent, false);
				viewholderTitle=new ViewHolderTitle(convertView);
				convertView.setTag(viewholderTitle);
		}else{
				viewholderTitle = (ViewHolderTitle) convertView.getTag();
		}
		// A hidden letter leaves the title box empty and tints it instead.
		Boolean show = getTextViewType(position);
		if(show){
			// Takes the first character of the pinyin, e.g. "beijing" gives "b"; an empty pinyin
			// makes substring throw.
			viewholderTitle.tvTitle.setText(allBeans.get(position).getFirst_pinyin().substring(0, 1));
			viewholderTitle.tvName.setText(strings[position]);
		}else{
			viewholderTitle.tvTitle.setText("");
			viewholderTitle.tvTitle.setBackgroundColor(0xff8C9FBE);
			viewholderTitle.tvName.setText(strings[position]);
		}
		return convertView;
	}
	
   public Boolean getTextViewType(int position){
	   Boolean mShow = true;
	   // Example with SEARCH false: pinyins "baoding", "beijing", "changsha" give true, false,
	   // true.
	   if(position>0){
		   String oldStr = allBeans.get(position - 1).getFirst_pinyin().substring(0, 1);
		   String curstr = allBeans.get(position).getFirst_pinyin().substring(0, 1);
			if (curstr.equals(oldStr)) {
				mShow = false;
			}else{
				// The flag is consumed here, so each time it is set it affects at most one group
				// start.
				if(nb_weatherAllCityMapActivity.SEARCH == true){
					nb_weatherAllCityMapActivity.SEARCH = false;
					mShow = false;
				}else{
					mShow = true;
				}
			}
		}else{
			if(nb_weatherAllCityMapActivity.SEARCH == true){
				nb_weatherAllCityMapActivity.SEARCH = false;
				mShow = false;
			}else{
				mShow = true;
			}
		} 
	   return mShow;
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
