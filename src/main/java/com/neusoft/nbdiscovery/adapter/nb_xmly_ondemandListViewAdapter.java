/*
 * Builds album list rows with a cover image, title, presenter nickname and introduction for each
 * map in dataList. Covers load through the shared ImageLoader, using one set of display options
 * with memory and disk caching and 20-pixel rounded corners. A missing or empty "url" shows a
 * fixed placeholder instead. Callers replace the data with setDatalist and then call
 * notifyDataSetChanged.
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

public class nb_xmly_ondemandListViewAdapter extends BaseAdapter {

	/**
	 * Groups the four child views found in each newly inflated row so that getView can fill them.
	 */
	public static class ViewHolder{
		TextView title,nickname,intro;
		ImageView img;
	}
	
	private Context mContext;
	
	private ArrayList<HashMap<String, String>> dataList;
	
	private LayoutInflater layoutInflater;
	
	DisplayImageOptions options;

	public nb_xmly_ondemandListViewAdapter(Context mContext, ArrayList<HashMap<String, String>> dataList) {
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
	public void setDatalist(ArrayList<HashMap<String, String>> dataList){
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the adapter can be created before data arrives.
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
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;  
		View v = null;
        if(layoutInflater != null)  
        {  
        	viewHolder = new ViewHolder();  
        	v = layoutInflater.inflate(R.layout.nb_item_list_alubm, null);
        	viewHolder.img = (ImageView) v.findViewById(R.id.img);
        	viewHolder.title = (TextView) v.findViewById(R.id.title);
        	viewHolder.nickname = (TextView) v.findViewById(R.id.zb_name);
        	viewHolder.intro = (TextView) v.findViewById(R.id.introduction);
        }    
        
        // The placeholder is set as the background rather than as the image, and no load is
        // started for that row.
        if(dataList.get(position).get("url") != null && !dataList.get(position).get("url").equals(""))
			ImageLoader.getInstance().displayImage(dataList.get(position).get("url"), viewHolder.img, options);
        else
        	viewHolder.img.setBackgroundResource(R.drawable.nb_cd_no_pic);
        viewHolder.title.setText(dataList.get(position).get("title"));
        viewHolder.nickname.setText(dataList.get(position).get("nickname"));    
        // The introduction is shown as the localized intro label followed directly by the "intro"
        // value, with no separator added.
        viewHolder.intro.setText(mContext.getString(R.string.intro)+dataList.get(position).get("intro"));
        
		
		return v;
	}
	@Override
	public void notifyDataSetChanged() {
		
		super.notifyDataSetChanged();
	}	

}
