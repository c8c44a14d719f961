/*
 * Backs a play-history list where each nb_HistoryBean becomes one of two row layouts, chosen by
 * its type string. Type "1" rows show a title, a cover image and the progress text
 * "elapsed/total", which time() builds from the bean's string fields. All other rows show only the
 * title and the image. Covers load through the shared ImageLoader with the rounded, memory- and
 * disk-cached options built once in the constructor. A null or empty URL falls back to a
 * placeholder background.
 */
package com.neusoft.nbdiscovery.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbdiscovery.xmly.nb_HistoryBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class nb_xmly_HistoryListViewAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Context mContext;
	private ArrayList<nb_HistoryBean> dataList;
	DisplayImageOptions options;
	/**
	 * 3600 seconds, the threshold at which time() switches to the hour format.
	 */
	private final int HOUR_SECONDS = (int) TimeUnit.HOURS.toSeconds(1);
	/**
	 * 60 seconds, the divisor used to split minutes from seconds.
	 */
	private final int MINUTE_SECONDS = (int) TimeUnit.MINUTES.toSeconds(1);
	public nb_xmly_HistoryListViewAdapter(Context mContext, ArrayList<nb_HistoryBean> dataList) {
		this.mContext = mContext;
		this.dataList = dataList;
		layoutInflater = LayoutInflater.from(mContext);
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20))// 圆角，弧度为20
				.build();

	}

	public void setDatalist(ArrayList<nb_HistoryBean> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {

		// A null list reports zero rows; a non-null list must not contain beans whose type is
		// null, since getView calls equals on it.
		return dataList != null ? dataList.size() : 0;

	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row for the bean's type, so convertView is never reused across
		// the two layouts.
		if(dataList.get(position).getType().equals("1")){
			ViewHolder viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.nb_item_list_historymusic, null);		
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.title.setText(dataList.get(position).getName());
			// 当前进度以毫秒保存
			int nowtime = Integer.parseInt(dataList.get(position).getNowtime());
			// Integer division truncates milliseconds, for example 125900 becomes 125 seconds and
			// time() renders "02:05".
			nowtime=nowtime/1000;
			String time = time(nowtime);
			// The total is passed to time() without dividing by 1000, so it is treated as seconds;
			// both fields must hold integer text, or Integer.parseInt throws
			// NumberFormatException.
			int alltime = Integer.parseInt(dataList.get(position).getAlltime());
			String timeone = time(alltime);
			viewHolder.time.setText(time+"/"+timeone);
		
			// The null check comes first so equals is never called on a null URL.
			if (dataList.get(position).getUrl()!=null&&!dataList.get(position).getUrl().equals("")) {
				ImageLoader.getInstance().displayImage(dataList.get(position).getUrl() , viewHolder.img, options);
			} else {
				// The placeholder is set as the background, not as the image source.
				viewHolder.img.setBackgroundResource(R.drawable.nb_cd_no_pic);	
			}			
		}else{
			ViewHolder viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.nb_item_list_historylive, null);		
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);			
			viewHolder.title.setText(dataList.get(position).getName());
			if (dataList.get(position).getUrl()!=null&&!dataList.get(position).getUrl().equals("")) {
				ImageLoader.getInstance().displayImage(dataList.get(position).getUrl() , viewHolder.img, options);
			} else {
				viewHolder.img.setBackgroundResource(R.drawable.nb_cd_no_pic);	
			}
		}

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

	}

	/**
	 * Formats a count of seconds as mm:ss below one hour and as hh:mm:ss from one hour up,
	 * zero-padding each part to two digits. For example, 59 gives "00:59". For 3725, hour is 1,
	 * minute is (3725 % 3600) / 60 = 2 and second is 3725 % 60 = 5, giving "01:02:05". Hours of
	 * 100 or more print with three digits.
	 */
	private String time(int i_max) {
		// Both branches reassign str, so this initial value is never returned.
		String str = "00:00";
		if (i_max < HOUR_SECONDS) {
			int min = i_max / MINUTE_SECONDS;
			int sec = i_max % MINUTE_SECONDS;
			String secc = String.valueOf(sec);
			String minn = String.valueOf(min);

			if (min < 10) {
				minn = "0" + min;
			}
			if (sec < 10) {
				secc = "0" + sec;
			}
			str = minn + ":" + secc;
		} else {
			int hour = i_max / HOUR_SECONDS;
			int min = (i_max % HOUR_SECONDS) / MINUTE_SECONDS;
			String houurr = String.valueOf(hour);
			if (hour < 10) {
				houurr = "0" + hour;
			}
			String minn = String.valueOf(min);
			if (min < 10) {
				minn = "0" + min;
			}
			int sec = i_max % MINUTE_SECONDS;
			String secc = String.valueOf(sec);
			if (sec < 10) {
				secc = "0" + sec;
			}
			str = houurr + ":" + minn + ":" + secc;

		}
		return str;
	}
	
	
	/**
	 * Used only within one getView call; it is never stored as a view tag.
	 */
	public static class ViewHolder {
		ImageView img;
		TextView title;
		TextView time;
		
	}

}
