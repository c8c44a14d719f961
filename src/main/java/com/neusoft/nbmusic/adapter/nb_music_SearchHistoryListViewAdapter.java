/*
 * Shows saved search terms in a list, each row with its name and a cancel icon. Tapping cancel
 * deletes that term from the history table in SQLite and removes it from the in-memory list. The
 * rows are then redrawn, and once nothing is left the owner is told through AdapterCallBack so it
 * can hide its related text view.
 */
package com.neusoft.nbmusic.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbmusic.SearchHistorySQLiteOpenHelper;
import com.neusoft.nbmusic.data.SearchHistory;

import java.util.List;

public class nb_music_SearchHistoryListViewAdapter extends BaseAdapter {

	private List<SearchHistory> list;
	private Context mContext;
	private AdapterCallBack callBack;
	private ViewHolder viewHolder;
	

	public void setList(List<SearchHistory> list) {
		this.list = list;
	}

	public interface AdapterCallBack {
		public void hideTextView();
	}

	public nb_music_SearchHistoryListViewAdapter(Context mContext,
			AdapterCallBack adapterCallBack, List<SearchHistory> list) {
		this.mContext = mContext;
		this.callBack = adapterCallBack;
		this.list = list;
	}

	public static class ViewHolder {
		ImageView search;
		ImageView cancel;
		TextView music_name;
	}

	/**
	 * Swaps in a new list and redraws at once, unlike setList, which leaves the redraw to the
	 * caller.
	 */
	public void refresh(List<SearchHistory> lists) {
		this.list = lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.nb_music_history_search_list, null);
			viewHolder.search = (ImageView) convertView
					.findViewById(R.id.search_history);
			viewHolder.music_name = (TextView) convertView
					.findViewById(R.id.music_name);
			viewHolder.cancel = (ImageView) convertView
					.findViewById(R.id.cancel);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final SearchHistory searchHistory = list.get(position);
		viewHolder.music_name.setText(searchHistory.getName());
		viewHolder.cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchHistorySQLiteOpenHelper searchHistorySQLiteOpenHelper = new SearchHistorySQLiteOpenHelper(
						mContext);
				SQLiteDatabase db = searchHistorySQLiteOpenHelper
						.getWritableDatabase();
				// Deletes by name, so every stored row with that same name is removed, not just
				// the one shown.
				db.execSQL(
						"delete from history where name=?",
						new String[] { list
								.get(position).getName() });
				// The list reference is stored as passed in, so this removes the entry from the
				// owner's own list object; refresh then redraws with it.
				list.remove(position);
				refresh(list);
				// Checked after the removal, so deleting the last remaining entry drops the size
				// from 1 to 0 and triggers hideTextView.
				if (list.size()==0) {
					callBack.hideTextView();
				}
				db.close();
			}
		});
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
