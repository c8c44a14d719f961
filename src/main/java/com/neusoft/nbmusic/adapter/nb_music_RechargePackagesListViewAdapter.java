/*
 * Binds a list of recharge packages to list rows. Each row shows the package name with its count
 * and end time, the price, and a confirm button. getView reuses rows through a ViewHolder kept as
 * the row's tag. Each confirm click passes the row position, then a network request, to the
 * AdapterCallBack the owner supplied, and the owner does the actual work.
 */
package com.neusoft.nbmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbmusic.data.PackageList;

import java.util.List;

public class nb_music_RechargePackagesListViewAdapter extends BaseAdapter {

	List<PackageList> list;
	private Context mContext;
	private AdapterCallBack callBack;
	/**
	 * Holds the row bound most recently; getView shares it across calls and resets it on each one.
	 */
	ViewHolder viewHolder;

	/**
	 * Replaces the backing list without redrawing, so call notifyDataSetChanged afterwards to
	 * update the rows.
	 */
	public void setList(List<PackageList> list) {
		this.list = list;
	}

	public nb_music_RechargePackagesListViewAdapter(Context mContext,
			AdapterCallBack adapterCallBack, List<PackageList> packageLists) {
		this.mContext = mContext;
		this.callBack = adapterCallBack;
		this.list = packageLists;
	}

	public static class ViewHolder {
		TextView count;
		TextView cost;
		Button confirm;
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
		// The position doubles as the id, so ids do not stay fixed when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PackageList packageList = list.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.nb_music_recharge_packages_list, null);
			viewHolder.count = (TextView) convertView
					.findViewById(R.id.package_count);
			viewHolder.cost = (TextView) convertView
					.findViewById(R.id.package_cost);
			viewHolder.confirm = (Button) convertView
					.findViewById(R.id.package_confrim);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.count.setText(packageList.getName() + "("
				+ packageList.getCount() + ")次\n" + "截止日期：" + packageList.getEndTime());
		viewHolder.cost.setText("¥" + packageList.getCost());
		// The listener is set on every bind, so a recycled row reports its current position rather
		// than the one it had when first inflated.
		viewHolder.confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The position is delivered before the network call so the owner knows which
				// package to act on.
				callBack.getPosition(position);
				callBack.getNetConnection();
			}
		});
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public interface AdapterCallBack {

		public void getPosition(int position);

		public void getNetConnection();
	}
}
