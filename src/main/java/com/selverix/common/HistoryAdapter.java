/*
 * A swipe-list adapter over the history destinations held by NaviPoi, with one extra trailing row
 * that acts as a clear-all button. getCount, getSwipEnableByPosition and getView each query
 * hisDestGetCount at call time, so the adapter keeps no copy of the list, and the row whose
 * position equals that count is the clear row. Pressing clear removes all history in NaviPoi and
 * then notifies the registered IHistoryClearListener so its owner can refresh. Both kinds of row
 * share one inflated layout and differ only by which views are visible.
 */
package com.selverix.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syritro.navi.R;
import com.selverix.domain.HisDest;
import com.selverix.itface.IHistoryClearListener;
import com.selverix.jni.NaviPoi;
import com.selverix.swipemenulistview.BaseSwipListAdapter;

public class HistoryAdapter extends BaseSwipListAdapter {

	private Context mContext;

	/**
	 * May stay null, in which case clearing still empties the history but notifies no one.
	 */
	private IHistoryClearListener mIHistoryClearListener = null;

	public HistoryAdapter(Context context) {
		mContext = context;
	}

	public void registerHistoryClearListener(IHistoryClearListener listener) {
		mIHistoryClearListener = listener;
	}

	@Override
	public int getCount() {
		int count = NaviPoi.getInstance().hisDestGetCount();
		// The clear row is added only when history exists, so an empty history shows no rows
		// rather than a lone button. With 3 entries, the count is 4.
		if (count > 0)
			count++;
		return count;
	}

	@Override
	public boolean getSwipEnableByPosition(int position) {
		int count = NaviPoi.getInstance().hisDestGetCount();

		if (position == count) // The trailing clear button is not swipeable
		{
			return false;
		}

		return true;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// getItemViewType returns 0 for every position, so both kinds of row come from one
		// recycled pool. For that reason getView sets every toggled view's visibility on each
		// call.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;

		int count = NaviPoi.getInstance().hisDestGetCount();

		if (convertView == null) {
			itemHolder = new ItemHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_yt_history, null);

			itemHolder.ivIcon = (ImageView) convertView
					.findViewById(R.id.iyh_iv_icon);
			itemHolder.tvNum = (TextView) convertView
					.findViewById(R.id.iyh_tv_num);
			itemHolder.tvName = (TextView) convertView
					.findViewById(R.id.iyh_tv_name);
			itemHolder.tvAddr = (TextView) convertView
					.findViewById(R.id.iyh_tv_addr);
			itemHolder.btnClear = (Button) convertView
					.findViewById(R.id.iyh_bt_clear);
			itemHolder.ivArrow = (ImageView) convertView
					.findViewById(R.id.iyh_iv_arrow);
			itemHolder.llBox = (LinearLayout) convertView
					.findViewById(R.id.iyh_ll_box);

			// The handler never reads position, so one listener attached at inflation serves the
			// view whichever row it is later recycled into.
			itemHolder.btnClear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NaviPoi.getInstance().hisDestRemoveAll();
					if (mIHistoryClearListener != null) {
						mIHistoryClearListener.onClearHistory();
					}
				}
			});

			convertView.setTag(itemHolder);
		} else {
			itemHolder = (ItemHolder) convertView.getTag();
		}

		if (position == count) // Clear button
		{
			itemHolder.btnClear.setVisibility(View.VISIBLE);
			itemHolder.ivIcon.setVisibility(View.GONE);
			itemHolder.tvNum.setVisibility(View.GONE);
			itemHolder.llBox.setVisibility(View.GONE);
			itemHolder.ivArrow.setVisibility(View.GONE);
		} else // Show the info
		{
			itemHolder.btnClear.setVisibility(View.GONE);
			itemHolder.ivIcon.setVisibility(View.VISIBLE);
			itemHolder.tvNum.setVisibility(View.VISIBLE);
			itemHolder.llBox.setVisibility(View.VISIBLE);
			itemHolder.ivArrow.setVisibility(View.VISIBLE);

			itemHolder.ivIcon.setBackgroundResource(R.drawable.icon_history);
			// The displayed numbers start at 1, so position 0 shows "1".
			int idx = position + 1;
			itemHolder.tvNum.setText("" + idx);

			// History entries are looked up by the zero-based list position.
			HisDest hisDest = NaviPoi.getInstance().hisDestGetBySN(position);
			itemHolder.tvName.setText(hisDest.name);
			itemHolder.tvAddr.setText(hisDest.addr);
		}
		return convertView;
	}

	/**
	 * Caches the view lookups in the row's tag, so recycled rows skip findViewById.
	 */
	private static class ItemHolder {
		public ImageView ivIcon;
		public TextView tvNum;
		public TextView tvName;
		public TextView tvAddr;
		public Button btnClear;
		public ImageView ivArrow;
		public LinearLayout llBox;
	}
}
