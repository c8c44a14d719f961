/*
 * Supplies list rows from a list of city code strings, inflating one layout per row and caching
 * its child views in a ViewHolder through the view tag. The context and the list come in through
 * setters rather than the constructor. Both must be set before the list view asks for a count or a
 * view.
 */
package com.neusoft.nbweather.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.neusoft.nbdiscovery.R;

import java.util.List;

/** 
* 城市管理适配器
*/

public class nb_weatherCityManagerThrowAdapter extends BaseAdapter{

	private List<String> cityList;
	private Context context;
	
	public void setCityList(List<String> cityList) {
		// Does not refresh attached views, so set it before attaching the adapter or call
		// notifyDataSetChanged afterwards.
		this.cityList = cityList;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView=LayoutInflater.from(context).inflate(R.layout.nb_weather_my_city_gv_item, parent, false);
			holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		return convertView;
	}
	
	public class ViewHolder{
		/**
		 * Field initializers run whenever a ViewHolder is built and read the outer adapter's
		 * context, so setContext must come before the first getView.
		 */
		private WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		   
	    /**
	     * Taken from the default display when the holder is created.
	     */
	    private int width = wm.getDefaultDisplay().getWidth();//屏幕宽度
		private ImageView ivDelete;
		private RelativeLayout relativeLayout;
		private HorizontalScrollView scrollView;
		public ViewHolder(View contentView){
			ivDelete = (ImageView) contentView.findViewById(R.id.iv_delete);
			relativeLayout = (RelativeLayout) contentView.findViewById(R.id.rl_city_manager);
			scrollView = (HorizontalScrollView) contentView.findViewById(R.id.sv_city_manager);
			int deletewidth = ivDelete.getWidth();
		}
		
	}

}
