/*
 * Opens a screen listing city codes through nb_weatherCityManagerThrowAdapter, with a back icon
 * that closes it. onCreate builds a list of four identical code strings, and initData then hands
 * the context and the list to the adapter before attaching it. That order matters because the
 * adapter's ViewHolder reads the context when it is first built.
 */
package com.neusoft.nbweather;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbweather.adapter.nb_weatherCityManagerThrowAdapter;

import java.util.ArrayList;
import java.util.List;

/** 
* 我的城市
*/

public class nb_weatherCityManagerThrowActivity extends Activity{
	
	private nb_weatherCityManagerThrowAdapter adapter;
	private ListView listView;
	private ImageView ivBack;
	private List<String> cityList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nb_layout_throw_weather_my_city);
		listView = (ListView) this.findViewById(R.id.lv_city_manager);
		ivBack = (ImageView) this.findViewById(R.id.iv_back);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nb_weatherCityManagerThrowActivity.this.finish();
			}
		});
		cityList = new ArrayList<String>();
		adapter = new nb_weatherCityManagerThrowAdapter();
		// Four copies of the same code string, giving four rows.
		cityList.add("CN101010100");
		cityList.add("CN101010100");
		cityList.add("CN101010100");
		cityList.add("CN101010100");
		initData();
		
	}

	/**
	 * 初始化数据 
	  */
	private void initData() {
		// The context goes in before setAdapter, because the first getView builds a ViewHolder
		// that reads it.
		adapter.setContext(nb_weatherCityManagerThrowActivity.this);
		adapter.setCityList(cityList);
		listView.setAdapter(adapter);
	}
	
}
