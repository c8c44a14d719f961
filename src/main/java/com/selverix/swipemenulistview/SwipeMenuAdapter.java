package com.selverix.swipemenulistview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps the adapter given to a SwipeMenuListView: each row view of the wrapped adapter is put in
 * a SwipeMenuLayout together with the menu the list's SwipeMenuCreator builds for that position.
 */
class SwipeMenuAdapter implements WrapperListAdapter {

	private ListAdapter mAdapter;
	private SwipeMenuListView mListView;

	public SwipeMenuAdapter(SwipeMenuListView listView, ListAdapter adapter) {
		mListView = listView;
		mAdapter = adapter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SwipeMenuLayout layout = null;
		View oldContent = null;
		// A row is reused only when the recycled view is one of these layouts. Its inner content
		// view is then handed to the wrapped adapter as convertView.
		if (convertView instanceof SwipeMenuLayout) {
			layout = (SwipeMenuLayout) convertView;
			oldContent = layout.getContentView();
		}
		View content = mAdapter.getView(position, oldContent, parent);
		// If the wrapped adapter returned a different view instead of reusing the old one, a new
		// layout is built, since a layout keeps the content view it was created with.
		if (layout == null || content != oldContent) {
			layout = new SwipeMenuLayout(mListView, content);
		}

		// Only rows the adapter lets swipe get a menu, so the creator is never asked for rows
		// such as a trailing "clear" button.
		boolean swipeEnable = true;
		if (mAdapter instanceof BaseSwipListAdapter) {
			swipeEnable = ((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(position);
		}
		// A new menu is built on every call, even for rows that cannot swipe, so bind never gets
		// null. An empty menu leaves the row unswipeable.
		SwipeMenu menu = new SwipeMenu(mListView.getContext());
		SwipeMenuCreator creator = mListView.getMenuCreator();
		if (swipeEnable && creator != null) {
			creator.create(menu, position);
		}
		layout.bind(position, menu, swipeEnable);
		return layout;
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return mAdapter;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return mAdapter.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers go straight to the wrapped adapter, so its notifyDataSetChanged refreshes this
		// list.
		mAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mAdapter.unregisterDataSetObserver(observer);
	}

	@Override
	public int getCount() {
		return mAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mAdapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return mAdapter.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		// View types come from the wrapped adapter, so a recycled layout always holds content of
		// the same type.
		return mAdapter.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return mAdapter.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return mAdapter.isEmpty();
	}
}
