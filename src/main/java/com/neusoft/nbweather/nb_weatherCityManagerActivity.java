/*
 * Shows the user's saved cities in a swipe-menu list built on the static
 * nb_weatherActivity.cityList, reading each row's name and weather text from the "weather"
 * preferences under the city's area code. Swiping any row but the first opens a delete button. It
 * removes that position's entry from the "cityList" preferences and from the shared list, and
 * marks nb_weatherActivity.isCityChange. Tapping a row finishes with RESULT_OK and the tapped
 * position, and opening the screen sets nb_weatherActivity.isCityManageBack, so the calling
 * activity learns what changed through the result and those static flags.
 */
package com.neusoft.nbweather;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selverix.swipemenulistview.BaseSwipListAdapter;
import com.selverix.swipemenulistview.SwipeMenu;
import com.selverix.swipemenulistview.SwipeMenuCreator;
import com.selverix.swipemenulistview.SwipeMenuItem;
import com.selverix.swipemenulistview.SwipeMenuListView;
import com.neusoft.nbdiscovery.R;

/**
 * 天气预报我的城市管理
 */
public class nb_weatherCityManagerActivity extends Activity {
	private SwipeMenuListView mListView;
	private nb_weatherCityManagerAdapter baseAdapter;
	//返回图标
	private ImageView ivBack;
	private String cityCode = null;
	
	private TextView tvHere;
	//天气
	private TextView tvWeather;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private int cityListSize;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nb_layout_weather_my_city);
		//设置新的城市的SharedPreferences的名字
		sharedPreferences = this.getSharedPreferences("weather", 0);
		editor=getSharedPreferences("cityList", 0).edit();
		ivBack = (ImageView) this.findViewById(R.id.iv_back_city);
		// 初始化我的城市管理列表,并设置适配器
		mListView = (SwipeMenuListView) findViewById(R.id.listView);
		baseAdapter = new nb_weatherCityManagerAdapter();
		mListView.setAdapter(baseAdapter);
		// step 1. create a MenuCreator
		// 创建左滑删除按钮
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu, int position) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						nb_weatherCityManagerActivity.this.getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// set item width
				deleteItem.setWidth(dp2px(60));
				// set a icon
				deleteItem.setIcon(R.drawable.rating_good);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);
		// step 2. listener item click event
		// 左滑菜单回调函数
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				switch (index) {
				case 0:
					// Preferences are updated first while position still names the removed city;
					// the list entry goes next, and notifyDataSetChanged makes getCount re-read
					// the shorter shared list.
					deleteWeather(position);
					nb_weatherActivity.cityList.remove(position);
					baseAdapter.notifyDataSetChanged();
					break;
				}
				// false : close the menu; true : not close the menu
				return true;
			}
		});

		// set item long click listener 长按出现删除框的回调函数
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		// 划出回调函数
		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			// 侧滑的开始回调
			@Override
			public void onSwipeStart(int position) {

			}
			// 侧滑的结束回调
			@Override
			public void onSwipeEnd(int position) {

			}
		});
		mListView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
			// 菜单打开回调
			@Override
			public void onMenuOpen(int position) {
			}
			
			// 菜单关闭回调
			@Override
			public void onMenuClose(int position) {

			}
		});
		// 选择单个城市回调视图返回到主界面
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The position indexes nb_weatherActivity.cityList, which the caller shares, so it
				// can look up the chosen city.
				intent.putExtra("position", position);
				setResult(RESULT_OK, intent);
				nb_weatherCityManagerActivity.this.finish();
			}
		});
		// 回退按钮
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nb_weatherCityManagerActivity.this.finish();
			}
		});
		// Set on every creation, before the user does anything, so it only records that the screen
		// was opened.
		nb_weatherActivity.isCityManageBack = true;
	}
	// 左滑删除城市
	private void deleteWeather(int position) {
		// The key is the prefix plus the row index, e.g. row 2 removes "cityCodeList2"; commit
		// writes synchronously.
		editor.remove("cityCodeList" + position);
		editor.commit();
		nb_weatherActivity.isCityChange = true;
	}
	// 适配器
	private class nb_weatherCityManagerAdapter extends BaseSwipListAdapter {
		@Override
		public int getCount() {
			return nb_weatherActivity.cityList.size();
		}

		@Override
		public Object getItem(int position) {
			return nb_weatherActivity.cityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated with a null parent, so the list's layout parameters are not applied to
				// the layout root.
				convertView = View.inflate(
						nb_weatherCityManagerActivity.this.getApplicationContext(),
						R.layout.nb_weather_city_manage_item_parent, null);
				// The Holder stores itself as the view's tag, so the getTag below works for both
				// new and recycled rows.
				new Holder(convertView);
			}
			Holder holder = (Holder) convertView.getTag();
			// Row 0 shows tv in place of image, and getSwipEnableByPosition also blocks swiping
			// there, so the first city can't be deleted from this screen.
			if (position == 0) {
				holder.image.setVisibility(View.GONE);
				holder.tv.setVisibility(View.VISIBLE);
			} else {
				holder.image.setVisibility(View.VISIBLE);
				holder.tv.setVisibility(View.GONE);
			}
				Log.d("++++加载条数位置+++++++++++", position + "");
				Log.d("++++适配器里大小+++++++++++",
						nb_weatherActivity.cityList.size() + ""); 
				// Missing keys fall back to fixed default texts for the name and the weather.
				String cityName=sharedPreferences.getString(nb_weatherActivity.cityList.get(position).getArea_code()+"city", "北京市");
				String weather=sharedPreferences.getString(nb_weatherActivity.cityList.get(position).getArea_code()+"weather", "天气");
				// A "--" placeholder is drawn at 20 sp, while real conditions use 12 sp.
				if (weather.equals("--")) {
					holder.tvWeather.setText(weather);//天气
					holder.tvWeather.setTextSize(20);
				} else {
					holder.tvWeather.setText(weather);//天气
					holder.tvWeather.setTextSize(12);
				}
				// 城市名
				holder.ManName.setText(cityName);
			return convertView;
		}

		@Override
		public boolean getSwipEnableByPosition(int position) {
			if (position == 0) {
				return false;
			}
			return true;
		}

		class Holder {
			TextView tv, ManName;
			TextView tvWeather;// 天气
			ImageView image;

			public Holder(View view) {
				tv = (TextView) view.findViewById(R.id.tv);
				image = (ImageView) view.findViewById(R.id.image);
				ManName = (TextView) view.findViewById(R.id.ManName);
				tvWeather = (TextView) view.findViewById(R.id.tv_weather);
				
				view.setTag(this);
			}
		}
	}

	/**
	 * Converts with the screen density and truncates, e.g. 60 dp at density 2.0 gives 120 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
