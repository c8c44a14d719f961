/*
 * Binds a list of MItems to rows showing title and artist. Each row's two TextViews are kept in a
 * ViewHolder stored in the row's tag, so recycled rows skip the findViewById calls.
 */
package com.neusoft.nbmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbmusic.data.MItems;

import java.util.List;

/**
 * Song rows (title, singer) of the new-song and search lists.
 */
public class nb_music_SearchListViewAdapter extends BaseAdapter {

	private List<MItems> list;
	private Context mContext;

	public nb_music_SearchListViewAdapter(Context mContext, List<MItems> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setList(List<MItems> list) {
		this.list = list;
	}

	public static class ViewHolder {
		TextView music_name;
		TextView singer;
	}

	@Override
	public int getCount() {
		// A null list shows as empty rather than failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so the layout root's own layout params are dropped and
			// the ListView supplies defaults.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.nb_music_search_list, null);
			viewHolder.music_name = (TextView) convertView.findViewById(R.id.music_name);
			viewHolder.singer = (TextView) convertView.findViewById(R.id.singer);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MItems item = list.get(position);
		viewHolder.music_name.setText(item.getmTitle());
		viewHolder.singer.setText(item.getmArtist());
		return convertView;
	}
}
