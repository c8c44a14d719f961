/*
 * Builds album track rows that show a cover image, a title and a formatted duration for each map
 * in dataList. Covers load through the shared ImageLoader with memory and disk caching and rounded
 * corners. Rows without a "url" get a fixed placeholder instead. The "time" value, a count of
 * seconds, is turned into a clock string by the private time helper.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

public class nb_xmly_alubmListViewAdapter extends BaseAdapter {

	private static class ViewHolder {
		TextView title, time;
		ImageView img;
	}

	private Context mContext;

	private ArrayList<HashMap<String, String>> dataList;

	private LayoutInflater layoutInflater;
	
	DisplayImageOptions options;

	public nb_xmly_alubmListViewAdapter(Context mContext, ArrayList<HashMap<String, String>> dataList) {
		super();
		this.mContext = mContext;
		this.dataList = dataList;
		layoutInflater = LayoutInflater.from(mContext);
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.displayer(new RoundedBitmapDisplayer(20))// 设置成圆角图片
		.build();
	}

	public void setDatalist(ArrayList<HashMap<String, String>> dataList) {
		this.dataList = dataList;
	}

	public int getCount() {
		return (dataList != null) ? dataList.size() : 0;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		View v = null;
		if (layoutInflater != null) {
			viewHolder = new ViewHolder();
			v = layoutInflater.inflate(R.layout.nb_item_list_alubmmusic, null);
			viewHolder.img = (ImageView) v.findViewById(R.id.img);
			viewHolder.title = (TextView) v.findViewById(R.id.title);
			viewHolder.time = (TextView) v.findViewById(R.id.time);
		}

		// Both a null and an empty "url" fall back to the placeholder drawable, set as the
		// background, instead of a network load.
		if (dataList.get(position).get("url") != null && !dataList.get(position).get("url").equals(""))
			ImageLoader.getInstance().displayImage(dataList.get(position).get("url"), viewHolder.img, options);
		else
			viewHolder.img.setBackgroundResource(R.drawable.nb_cd_no_pic);
		viewHolder.title.setText(dataList.get(position).get("title"));		
		String time = "";
		// A missing "time" leaves the duration blank. A present value must parse as a whole number
		// of seconds.
		if(dataList.get(position).get("time") != null){
			int i = Integer.parseInt(dataList.get(position).get("time"));
			time = time(i);
		}
		viewHolder.time.setText(time);
		return v;
	}

	@Override
	public void notifyDataSetChanged() {

		super.notifyDataSetChanged();
	}
	private final int HOUR_SECONDS = 3600;
	private final int MINUTE_SECONDS = 60;
	
	/**
	 * Formats seconds as m:ss below one hour and as h:mm:ss from one hour up. Minutes are
	 * zero-padded only in the hour form.
	 */
	private String time(int i_max){
		String time = "";
		if(i_max < HOUR_SECONDS){
			// For 125 seconds: fen = 2 and miao = 5, which is padded to "05", giving "2:05".
			int fen = i_max / MINUTE_SECONDS;
			int miao = i_max % MINUTE_SECONDS;
			String smiao = miao + "";
			if(miao < 10)
				smiao = "0" + miao;
			time = fen + ":" + smiao ;
		}else{
			// For 3725 seconds: hour = 1, and the remaining 125 seconds give fen = 2, padded to
			// "02". Then 3725 % 60 = 5, padded to "05", giving "1:02:05". Taking the seconds from
			// the full value works because a whole hour is a multiple of 60.
			int hour = i_max / HOUR_SECONDS;
			int Remainingfen = i_max % HOUR_SECONDS;
			int fen = Remainingfen / MINUTE_SECONDS;
			String sfen = fen + "";
			if(fen < 10)
				 sfen = "0" + fen;
			int miao = i_max % MINUTE_SECONDS;
			String smiao = miao + "";
			if(miao < 10)
				 smiao = "0" + miao;
			time = hour + ":" + sfen + ":" + smiao ;
		}
		return time;
	}

}
