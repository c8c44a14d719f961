/*
 * Shows an article body as a list that mixes image rows and text rows. Each row is a one-entry map
 * whose key selects its kind: key "0" holds a JSONObject with url, width and height, and key "1"
 * holds the text. getItemViewType reads that key, and getView inflates or recycles the matching
 * layout and then binds the image URL or the text.
 */
package com.neusoft.news.nbtool;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.neusoft.nbdiscovery.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsContentListAdapter extends BaseAdapter{
	 DisplayImageOptions options;
	 private ArrayList<HashMap<String, Object>> mAllLists = new ArrayList<HashMap<String, Object>>();  
	 private LayoutInflater mInflater;  
	 private Context mContext;
	 private static final int TYPE_IMAGE=0;
	 private static final int TYPE_TEXT=1;
	 private static final int TYPE_COUNT=2;
	 int width;
	 int height;
	 private int CurrentItem;
	
	public NewsContentListAdapter(ArrayList<HashMap<String, Object>> list,Context context) {  
			this.mContext = context; 
			this.mAllLists=list;
			mInflater = LayoutInflater.from(mContext);
			// Caches images in memory and on disk, honours EXIF orientation and rounds corners
			// with a 20-pixel radius.
			options = new DisplayImageOptions.Builder() 
			.cacheInMemory(true) 
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(20))
			.build();
	}
	@Override
	public int getCount() {
		return mAllLists!=null?mAllLists.size():0;
	}

	@Override
	public Object getItem(int position) {

		return mAllLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getItemViewType(int position) {
		// Only the first key is read, so each map must hold exactly one entry; an empty map throws
		// NoSuchElementException.
		if("0".equals(mAllLists.get(position).keySet().iterator().next()))
		return TYPE_IMAGE;
		else{
		return TYPE_TEXT;	
		}
	}
	@Override
	public int getViewTypeCount() {
		// With two pools, the ListView hands back only a recycled view of the same type, which
		// keeps the tag casts below valid.
		return TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImageView mimage;
		AlignTextView mtext;
		CurrentItem=getItemViewType(position);
			if(CurrentItem==TYPE_IMAGE){
				if (convertView == null) {
					convertView =  mInflater.inflate(R.layout.nb_newscontent_item_image, null);
					mimage = (ImageView) convertView.findViewById(R.id.img1);
					// The tag stores the single child view directly instead of a holder object.
					convertView.setTag(mimage);
				}else {
					mimage = (ImageView) convertView.getTag();
				}
				JSONObject js=(JSONObject)mAllLists.get(position).get("0");
				String url="";
				try {
					// If url is missing it stays empty; if width or height is missing, the url
					// read first is kept and the image still loads.
					url = js.get("url").toString();
					height=js.getInt("height");
					width=js.getInt("width");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ImageLoaderUtil.display(url, mimage, 0);
					}
			if(CurrentItem==TYPE_TEXT){
				if (convertView == null) {
					convertView =  mInflater.inflate(R.layout.nb_newscontent_item_text, null);
					mtext = (AlignTextView) convertView.findViewById(R.id.textView1);
					convertView.setTag(mtext);
				}else {
					mtext = (AlignTextView) convertView.getTag();
				}
				mtext.setText(mAllLists.get(position).get("1").toString());
				// A fresh ScrollingMovementMethod is set on every bind so the text can scroll
				// inside its row.
				mtext.setMovementMethod(new ScrollingMovementMethod());
			}		
		return convertView;		
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
