/*
 * Shows the model of each TypeListBean as one row and reuses recycled rows.
 */
package com.neusoft.nbupdata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;

import java.util.List;

/**
 * 车型下拉列表适配器
 */
public class UpDataAdapter extends BaseAdapter {
    private List<TypeListBean> list;
    private Context context;

    public UpDataAdapter(List<TypeListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Replaces the reference only; notifyDataSetChanged is needed for the list to redraw.
     */
    public void setList(List<TypeListBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
        if (convertView == null) {
            // Inflated against the parent without attaching, so the row keeps its layout params.
            // The layout's root must be a TextView, because the row itself is cast to set the
            // model's text.
            convertView = LayoutInflater.from(context).inflate(R.layout.nb_updata_car_item, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getModel());
        return convertView;
    }
}
