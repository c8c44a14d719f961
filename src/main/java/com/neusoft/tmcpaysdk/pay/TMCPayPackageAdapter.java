/*
 * List adapter that shows one row per package with its service name and price. Each row's confirm
 * view is wired to a listener taken from a second list that is matched to the packages by
 * position.
 */
package com.neusoft.tmcpaysdk.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.tmcpaysdk.R;

import java.util.ArrayList;

/**
 * Package rows (name, price, confirm); each row's confirm runs the listener at its position.
 */
public class TMCPayPackageAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<TMCPackage> mList;
    /**
     * Parallel to mList: listener i belongs to package i.
     */
    private ArrayList<View.OnClickListener> mConfirmClickList;

    public TMCPayPackageAdapter(Context context, ArrayList<TMCPackage> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    public void setConfirmClickListenerList(ArrayList<View.OnClickListener> list) {
        mConfirmClickList = list;
    }

    @Override
    public int getCount() {
        // A null package list shows as an empty list instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and a new row is inflated only when none is given.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_package_adapter, parent, false);
        }
        TMCPackage item = mList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getServicename());
        ((TextView) convertView.findViewById(R.id.tv_price)).setText(item.getAmount());
        View confirm = convertView.findViewById(R.id.tv_confirm);
        // A listener is set only when one exists for this position; when the list is missing or
        // shorter, the confirm view keeps whatever listener it already had.
        if (mConfirmClickList != null && position < mConfirmClickList.size()) {
            confirm.setOnClickListener(mConfirmClickList.get(position));
        }
        return convertView;
    }
}
