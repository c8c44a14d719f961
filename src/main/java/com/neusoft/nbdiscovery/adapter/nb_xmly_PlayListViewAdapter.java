/*
 * Builds the rows of a play list, one per map in dataList, and marks the row whose index equals
 * playcount as the one now playing. Callers set the data and the playing index through the setters
 * and then refresh the list. Each getView call inflates a new row and colours its text with spans.
 */
package com.neusoft.nbdiscovery.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class nb_xmly_PlayListViewAdapter extends BaseAdapter{
	
	
	private static class ViewHolder {  
        TextView title;  
        ImageView imgmodle;
    }
	
	private Context mContext;
	
	private ArrayList<HashMap<String, String>> dataList;
	
	private LayoutInflater layoutInflater;
	
	private AnimationDrawable AniDraw;
	
	/**
	 * Index of the row drawn as playing. It starts at 0, so the first row is highlighted until
	 * setPlayCount is called.
	 */
	private int playcount;
	
	private boolean isFail = false;
	
	public nb_xmly_PlayListViewAdapter(Context mContext, ArrayList<HashMap<String, String>> dataList) {
		super();
		this.mContext = mContext;
		this.dataList = dataList;
		layoutInflater = LayoutInflater.from(mContext);
	}
	public void setFail(boolean isFail){
		this.isFail = isFail;
	}
	public void setDatalist(ArrayList<HashMap<String, String>> dataList){
		this.dataList = dataList;
	}
	public void setPlayCount(int playCount){
		this.playcount = playCount;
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

	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;  
		View v = null;
        if(layoutInflater != null)  
        {  
        	viewHolder = new ViewHolder();  
        	v = layoutInflater.inflate(R.layout.nb_itme_list_play, null);
        	viewHolder.title = (TextView) v.findViewById(R.id.name);
        	viewHolder.imgmodle = (ImageView) v.findViewById(R.id.imgmodle);
        }   
		// The shown number is one-based. Position 0 with title "Intro" and nickname "Host" gives t
		// = "1 Intro" and n = "-Host". n stays empty when there is no nickname.
		String t = (position + 1) + " " + dataList.get(position).get("title");
		String n = "";
		if(dataList.get(position).get("nickname") != null)
			n = "-" + dataList.get(position).get("nickname");
		
		SpannableStringBuilder span = new SpannableStringBuilder(t + n);
		
		if(position != playcount){
			// Rows that are not playing show the numbered title in white and the nickname part in
			// grey. With t = "1 Intro" and n = "-Host", the white span covers 0..7 and the grey
			// span covers 7..12.
			span.setSpan(new ForegroundColorSpan(Color.rgb(255, 255, 255)), 0, t.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			span.setSpan(new ForegroundColorSpan(Color.rgb(146, 146, 147)), t.length(), t.length() + n.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			viewHolder.imgmodle.setVisibility(View.GONE);
		}else{
			// The playing row is orange across its whole text and shows the animated indicator.
			span.setSpan(new ForegroundColorSpan(Color.rgb(244, 115, 87)), 0, t.length() + n.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			viewHolder.imgmodle.setVisibility(View.VISIBLE);
			// The cast requires the imgmodle view in the row layout to have an AnimationDrawable
			// background. The animation is started again each time the playing row is drawn.
			AniDraw = (AnimationDrawable) viewHolder.imgmodle.getBackground();
			AniDraw.start();
		}
		viewHolder.title.setText(span);
		return v;
	}
	@Override
	public void notifyDataSetChanged() {
		
		super.notifyDataSetChanged();
	}	

}
