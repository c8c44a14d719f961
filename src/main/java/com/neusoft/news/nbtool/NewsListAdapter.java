/*
 * Lists news items as rows with a title, a description and a thumbnail, caching each row's three
 * views in a ViewHolder kept as the row's tag. Items without image URLs show a bundled drawable
 * instead.
 */
package com.neusoft.news.nbtool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;

import java.util.List;

public class NewsListAdapter extends BaseAdapter{
	 private LayoutInflater mInflater;  
	 private Context mContext;  
	 private List<Contentlist> mnb;
	public NewsListAdapter(List<Contentlist> nb,Context context) {
		this.mContext = context; 
		mInflater = LayoutInflater.from(mContext);	
		this.mnb=nb;
		}
	/**
	 * Only swaps the list; the caller must then call notifyDataSetChanged for the ListView to
	 * redraw.
	 */
	public void setDatalist(List<Contentlist> nb) {
		mnb=nb;
	}
	@Override
	public int getCount() {
		return mnb!=null?mnb.size():0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {   
		public ImageView info;
		public TextView title;
		public TextView news;
		}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.nb_fragment_list_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.newTitle);
			holder.info = (ImageView) convertView.findViewById(R.id.newIcon);
			holder.news = (TextView) convertView.findViewById(R.id.news);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}		
		holder.news.setText(mnb.get(position).getDesc());
		holder.title.setText(mnb.get(position).getTitle());	
		if(null==(mnb.get(position).getImageurls())||mnb.get(position).getImageurls().size()==0){
			String u="drawable://"+R.drawable.nb_layer_3;
			ImageLoaderUtil.displayRounded(u, holder.info, 20, R.drawable.nb_layer_3);
		}else{
			// Only the first image URL is shown.
			ImageLoaderUtil.displayRounded(mnb.get(position).getImageurls().get(0).getUrl(), holder.info, 20, R.drawable.nb_layer_3);
		}
		return convertView;
	}
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
