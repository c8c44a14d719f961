/*
 * Fills a grid with one cell per forecast bean, showing its week text, its gree text and an icon
 * chosen from its numeric weather code. setBeans stores the list without refreshing, so it must be
 * set before the adapter is attached or be followed by notifyDataSetChanged. getView then recycles
 * cells through a ViewHolder tag and binds each bean.
 */
package com.neusoft.nbweather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbweather.bean.nb_weatherListBean;

import java.util.List;

/** 
* 天气网格自定义适配器
*/

public class nb_weatherGridViewAdapter extends BaseAdapter{

	private Context context;
	private List<nb_weatherListBean> beans;
	
	public nb_weatherGridViewAdapter(Context context){
		super();
		this.context = context;
	}
	public void setBeans(List<nb_weatherListBean> beans) {
		// No notifyDataSetChanged here, unlike the city list adapters.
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
		ViewHolder holder=null;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.nb_weather_gv_view, parent, false);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Each getter result is passed through toString, so a null field throws a
		// NullPointerException rather than showing blank.
		holder.week.setText(beans.get(position).getWeek().toString());
		holder.gree.setText(beans.get(position).getGree().toString());
		String weatherStr = beans.get(position).getWeatherStr().toString();
		String weatherCode = beans.get(position).getWeatherCode().toString();
		// The code must be a decimal integer string; anything else makes parseInt throw
		// NumberFormatException.
		int code = Integer.parseInt(weatherCode);
		// Codes are matched in groups that share an icon, e.g. "306" selects mid_rain2x while
		// "305" and "309" select light_rain2x; any code not listed, such as 999, falls through to
		// the unknow drawable.
		switch(code){
		case 100:
		case 900:
			holder.weather.setBackgroundResource(R.drawable.sunny2x);
			break;
		case 101:
		case 102:
		case 103:
		case 901:
			holder.weather.setBackgroundResource(R.drawable.cloudy2x);
			break;
		case 104:
			holder.weather.setBackgroundResource(R.drawable.overcast2x);
			break;
		// Every code from 200 through 213 shares the wind icon.
		case 200:
		case 201:
		case 202:
		case 203:
		case 204:
		case 205:
		case 206:
		case 207:
		case 208:
		case 209:
		case 210:
		case 211:
		case 212:
		case 213:
			holder.weather.setBackgroundResource(R.drawable.wind2x);
			break;
		// 300 and 301 have their own cases but set the same heavy rain icon as 307, 308 and 310 to
		// 313.
		case 300:
			holder.weather.setBackgroundResource(R.drawable.heavy_rain2x);
			break;
		case 301:
			holder.weather.setBackgroundResource(R.drawable.heavy_rain2x);
			break;
		case 302:
		case 303:
		case 304:
			holder.weather.setBackgroundResource(R.drawable.hail);
			break;
		case 305:
		case 309:
			holder.weather.setBackgroundResource(R.drawable.light_rain2x);
			break;
		case 306:
			holder.weather.setBackgroundResource(R.drawable.mid_rain2x);
			break;
		case 307:
		case 308:
		case 310:
		case 311:
		case 312:
		case 313:
			holder.weather.setBackgroundResource(R.drawable.heavy_rain2x);
			break;
		case 400:
			holder.weather.setBackgroundResource(R.drawable.light_snow2x);
			break;
		case 401:
			holder.weather.setBackgroundResource(R.drawable.mid_snow2x);
			break;
		case 402:
		case 403:
		case 407:
			holder.weather.setBackgroundResource(R.drawable.heavy_snow2x);
			break;
		case 404:
		case 405:
		case 406:
			holder.weather.setBackgroundResource(R.drawable.snow_with_rain2x);
			break;
		case 500:
		case 501:
			holder.weather.setBackgroundResource(R.drawable.fog2x);
			break;
		case 502:
		case 503:
		case 504:
		case 505:
		case 506:
			holder.weather.setBackgroundResource(R.drawable.haze);
			break;
		case 507:
		case 508:
			holder.weather.setBackgroundResource(R.drawable.duststorm);
			break;
		// The default keeps a recycled cell from showing the previous bean's icon when the new
		// code is unlisted.
		default:
			holder.weather.setBackgroundResource(R.drawable.unknow);
			break;
		}
		return convertView;
	}
	/**
	 * Holds the three child views so findViewById runs once per inflated cell.
	 */
	public class ViewHolder{
		private TextView week;
		private TextView gree;
		private ImageView weather;
		public ViewHolder(View convertView){
			week=(TextView) convertView.findViewById(R.id.gv_week);
			gree=(TextView) convertView.findViewById(R.id.gv_gree);
			weather=(ImageView) convertView.findViewById(R.id.gv_weather);
		}
	}

}
