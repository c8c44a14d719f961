/*
 * Shows weather for a list of cities as swipeable pages, one page per city. onCreate builds the
 * views and starts a background task that asks the TSP library to look up the current city. The
 * answer comes back through onSuccess or onFail and is passed as a Message to WeatherMainHandler,
 * which updates the UI, inserts the current city at the front of the list, or shows the no-network
 * panel. The city list lives in the static cityList and is mirrored in the "cityList"
 * SharedPreferences under indexed keys. onResume writes that list back and rebuilds the pages
 * whenever the static isCityChange flag is set.
 */
package com.neusoft.nbweather;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbweather.adapter.nb_weatherViewPagerAdapter;
import com.neusoft.nbweather.bean.nb_CityListBean;
import com.neusoft.nbweather.data.nb_GetSearchModel;
import com.neusoft.nbweather.data.nb_NetParse;
import com.neusoft.nbweather.data.nb_RetDataCity;
import com.neusoft.neutsplibforandroid.NeuTspLib;
import com.neusoft.neutsplibforandroid.models.TspLibResponseListener;
import com.neusoft.news.nbtool.LoadingProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 类的描述： 天气主页面activity
 * 
 */
public class nb_weatherActivity extends Activity implements
		TspLibResponseListener {

	/** 城市数量上限，达到后隐藏添加城市按钮 */
	private static final int ADD_CITY_MAXT_ITEM = 11;

	/** 请求失败的消息 */
	private static final int REQUEST_FAILED = 8;

	/** 查询城市的请求ID */
	private static final int REQUEST_SEARCH_CITYS = 7;

	/** 查询城市成功的消息 */
	private static final int SEARCH_REQUEST_CALL_BACK = 7;

	/** 从城市管理页面返回的requestCode */
	private int CityManagerRequestCode = 1;

	/** 城市列表 */
	public static List<nb_CityListBean> cityList;

	/** 用于刷新的dialog */
	private LoadingProgressDialog dialog;

	/** 用于Loading的dialog */
	private LoadingProgressDialog mdialog;

	/** 背景 */
	private FrameLayout flBackground;

	/** 返回图标 */
	private ImageView ivBack;

	/** 返回按钮 */
	private ImageButton backBtn;

	/** 无网络提示界面 */
	private RelativeLayout rl;

	/** 界面刷新按钮 */
	private TextView btnRefrece;

	/** 加载页面的Adapter */
	private nb_weatherViewPagerAdapter adapter;

	/** Holder对象 */
	private nb_PagerViewHolder holder;

	/** 用于装载不同的页面 */
	private List<View> viewList;

	/** 进行天气显示界面切换的Viewpager */
	private ViewPager viewPager;

	/** 左箭头 */
	private ImageView ivForward;

	/** 右箭头 */
	private ImageView ivBackward;

	/** SP对象 */
	private SharedPreferences.Editor editor;

	/** 城市管理界面 */
	private TextView tvCityManager;

	/** 添加城市按钮 */
	private ImageView ivCityAdd;

	/** cityList的大小 */
	private int cityListSize;

	/** 默认城市 */
	private String CITY_HERE;

	/** 默认城市的areacode */
	private String CITY_HERE_CODE;

	/** 调用tsplibapi */
	private NeuTspLib mTspLibApi;

	@SuppressLint("NewApi")
	@TargetApi(11)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nb_layout_weather);
		// The handler must exist before setData can trigger a response, because onSuccess and
		// onFail post to it; it is created on the main thread, so its messages run there.
		weatherMainHandler = new WeatherMainHandler(this);
		initView();
		// setData runs in doInBackground; building the pages, setting the adapter and wiring
		// listeners happen afterwards, in onPostExecute on the UI thread.
		new Yibu().execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CityManagerRequestCode && resultCode == RESULT_OK) {
			if (data != null) {
				// A missing "position" extra gives -1, which the range check rejects. A value at
				// or past the adapter's page count is ignored too, so only a valid page is
				// selected, with no scroll animation.
				final int position = data.getIntExtra("position", -1);
				if (position < 0 || position >= adapter.getCount()) {
					return;
				}
				viewPager.setCurrentItem(position, false);
			}
		}
	}

	/**
	 * 加载默认城市出来
	 * 
	 */
	private void setData() {
		// The city comes from the TSP library; a null or empty value is replaced by the
		// defaultCity resource before the search is sent.
		CITY_HERE = mTspLibApi.getCityinfo();
		if(mTspLibApi.getCityinfo()==null){
			LogAndToastManager.logAndToastManager
			.WeatherLog("mTspLibApi.getCityinfo()==null");
		}
		else{
			LogAndToastManager.logAndToastManager
			.WeatherLog("mTspLibApi.getCityinfo()="+mTspLibApi.getCityinfo());
		}
		if (CITY_HERE == null || CITY_HERE.equals("")) {
			CITY_HERE = getResources().getString(R.string.defaultCity);
		}
		// The result is not returned here: it arrives later through onSuccess or onFail with this
		// request ID.
		mTspLibApi.requestSearchCitys(
				REQUEST_SEARCH_CITYS, CITY_HERE);
	}

	/**
	 * 进行初始化
	 * 
	 */
	@SuppressLint("InflateParams")
	private void initView() {
		flBackground = (FrameLayout) findViewById(R.id.fl_background);
		ivBack = (ImageView) findViewById(R.id.back_img);
		backBtn = (ImageButton) findViewById(R.id.back_img_btn);
		rl = (RelativeLayout) findViewById(R.id.rl_null);
		ivForward = (ImageView) findViewById(R.id.iv_forward);
		ivForward.setVisibility(View.GONE);
		ivBackward = (ImageView) findViewById(R.id.iv_backward);
		viewList = new ArrayList<View>();
		// cityList is static and shared, but it is reset to an empty list every time the activity
		// is created.
		cityList = new ArrayList<nb_CityListBean>();
		tvCityManager = (TextView) findViewById(R.id.tv_city_manager);
		ivCityAdd = (ImageView) findViewById(R.id.add_img);
		dialog = new LoadingProgressDialog(this, getResources().getString(
				R.string.loading), R.anim.animation_new);
		mdialog = new LoadingProgressDialog(this, getResources().getString(
				R.string.loading), R.anim.animation_new);
		LayoutInflater.from(this).inflate(R.layout.nb_onfail, null);
		btnRefrece = (TextView) findViewById(R.id.btn_refrence_weather);
		viewPager = (ViewPager) findViewById(R.id.vp_weather);
		// Private preferences file holding the saved city list: "cityListSize" plus
		// "cityCodeList"+i and "city"+i for each index i.
		sharedPreferences = getSharedPreferences("cityList", MODE_PRIVATE);
		editor = sharedPreferences.edit();
		if (adapter == null) {
			adapter = new nb_weatherViewPagerAdapter();
		}
		if (mTspLibApi == null) {
			mTspLibApi = new NeuTspLib(this);
		}
	}

	class Yibu extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				setData();
				// A zero sleep does no waiting; it is only why InterruptedException is caught
				// here.
				Thread.sleep(0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (adapter != null) {
				adapter.setViewList(setView(getList()));
			}

			if (viewPager != null) {
				viewPager.setAdapter(adapter);
			}

			setWeatherClickView();

		}

	}

	/** SharedPreferences对象 */
	private SharedPreferences sharedPreferences;

	private Handler mHandler;

	private WeatherMainHandler weatherMainHandler;

	/**
	 * 实现本地天气及多城市天气的显示
	 * 
	 */
	private void setWeatherClickView() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The arrows act as page-edge indicators: the next-page arrow hides on the last
				// city and the previous-page arrow hides on the first. For example, with 3 cities,
				// page 2 hides ivBackward and shows ivForward.
				if (!cityList.isEmpty() ) {
					if (viewPager.getCurrentItem() == cityList.size() - 1) {
						ivBackward.setVisibility(View.GONE);
					} else {
						ivBackward.setVisibility(View.VISIBLE);
					}

					if (viewPager.getCurrentItem() == 0) {
						ivForward.setVisibility(View.GONE);
					} else {
						ivForward.setVisibility(View.VISIBLE);
					}
				} 
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nb_weatherActivity.this.finish();
			}
		});

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nb_weatherActivity.this.finish();
			}
		});

		ivForward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ivForward moves to the previous page, one index lower.
				if (viewPager.getCurrentItem() >= 0) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
				}

			}
		});

		ivBackward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ivBackward moves to the next page, one index higher.
				if (viewPager.getCurrentItem() < cityList.size()) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				}

			}
		});

		tvCityManager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入到城市管理页面
				final Intent intent = new Intent(nb_weatherActivity.this,
						nb_weatherCityManagerActivity.class);
				// The city manager's result comes back in onActivityResult under this same request
				// code.
				startActivityForResult(intent, CityManagerRequestCode);
			}
		});

		ivCityAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent allCityIntent = new Intent(nb_weatherActivity.this,
						nb_weatherAllCityMapActivity.class);
				startActivity(allCityIntent);
			}
		});

		/**
		 * 无网络界面刷新按钮
		 */
		btnRefrece.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The refresh button sends a new search and rebuilds the pages from the saved list
				// at once; the search result then arrives through the handler.
				setData();
				rl.setVisibility(View.GONE);
				dialog.show();
				adapter.setViewList(setView(getList()));
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 返回城市管理界面时，更新天气显示的页数及内容
	 * 
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// isCityChange is a static flag. When it is set, the in-memory list is saved under indexed
		// keys and the pages are rebuilt. The flag is then cleared, so later resumes skip this
		// work.
		if (isCityChange) {
			mdialog.show();
			// Saving the size first keeps getList in step with the number of indexed entries
			// written below.
			editor.putInt("cityListSize", cityList.size());
			for (int i = 0; i < cityList.size(); i++) {
				editor.putString("cityCodeList" + i, cityList.get(i)
						.getArea_code());
				editor.putString("city" + i, cityList.get(i).getCity());
			}
			editor.commit();
			isCityChange = false;
			viewPager.removeAllViews();
			adapter.setViewList(setView(getList()));
			adapter.notifyDataSetChanged();
			if (mdialog != null) {
				mdialog.dismiss();
			}

			if (isCityManageBack) {
				// The index cityList.size()+1 is past the last page; ViewPager clamps it, so this
				// lands on the last city.
				viewPager.setCurrentItem(cityList.size() + 1);
			}
		}

		// With ADD_CITY_MAXT_ITEM (11) or more cities the add button is hidden; with 10 or fewer
		// it is shown.
		if (cityList.size() >= ADD_CITY_MAXT_ITEM) {
			ivCityAdd.setVisibility(View.INVISIBLE);
		} else {
			ivCityAdd.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 从SharedPreferences中读取保存的城市列表
	 * 
	 * @return 城市列表
	 */
	private List<nb_CityListBean> getList() {
		// A missing count defaults to 1. A stored count of exactly 1 is treated the same way: the
		// preferences are not read, and the in-memory cityList is returned unchanged.
		cityListSize = sharedPreferences.getInt("cityListSize", 1);
		if (cityListSize != 1) {
			cityList.clear();
			// Example: a stored count of 3 clears the list and rebuilds 3 beans from
			// cityCodeList0..2 and city0..2. A missing key becomes an empty string.
			for (int j = 0; j < cityListSize; j++) {
				final nb_CityListBean bean = new nb_CityListBean();
				String cityCodeList = sharedPreferences.getString(
						"cityCodeList" + j, "");
				String city = sharedPreferences.getString("city" + j, "");
				bean.setCity(city);
				bean.setArea_code(cityCodeList);
				cityList.add(bean);
			}
		}
		// With a single city there is nowhere to swipe, so both arrows are hidden.
		if (cityList.size() == 1) {
			ivBackward.setVisibility(View.GONE);
			ivForward.setVisibility(View.GONE);
		}
		return cityList;
	}

	/**
	 * 根据城市列表生成对应的天气页面
	 * 
	 * @param cityStrings
	 * @return 页面列表
	 */
	private List<View> setView(List<nb_CityListBean> cityStrings) {
		// viewList is one reused instance, so the adapter receives the same list object every
		// time, refilled with a fresh page per city.
		viewList.clear();
		for (int i = 0; i < cityStrings.size(); i++) {
			// Each city gets a new holder configured with its name, area code and the shared
			// refresh dialog; only the resulting View is kept.
			holder = new nb_PagerViewHolder();
			holder.setContext(nb_weatherActivity.this);
			holder.setCityName(cityStrings.get(i).getCity());
			holder.setCityString(cityStrings.get(i).getArea_code());
			holder.setDialog(dialog, ivBack);
			viewList.add(holder.getView());
		}

		return viewList;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing showing dialogs before the window goes away stops Android from reporting a
		// leaked window.
		if(this.mdialog.isShowing()){
			this.mdialog.dismiss();
		}
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onSuccess(String result, int requestID) {
		nb_NetParse nb_NetParse = com.neusoft.nbweather.data.nb_NetParse
				.getInstance();
		nb_GetSearchModel search = nb_NetParse.getSearch(result);
		Message searchMessage = new Message();
		// A search run before any city list could be cached answers with no content; it is shown
		// as a failure, with the refresh button.
		searchMessage.what = search.getResContent() == null ? REQUEST_FAILED : SEARCH_REQUEST_CALL_BACK;
		searchMessage.obj = search;
		// onSuccess may be called off the UI thread, so all view changes are sent to the handler
		// instead of being made here.
		weatherMainHandler.sendMessage(searchMessage);
		LogAndToastManager.getlogAndToastManager().WeatherLog(result.toString());
	}

	@Override
	public void onFail(int errerCode, int requestID) {
		Message search = new Message();
		search.what = REQUEST_FAILED;
		// A failure is always shown through the handler, 10 ms later, with the no-network panel.
		weatherMainHandler.sendMessageDelayed(search, 10);
	}

	/**
	 * 处理查询城市返回的数据
	 * 
	 * @param obj
	 */
	private void showSearchData(nb_GetSearchModel obj) {
		if (obj != null) {
			// Results are scanned in order, and the first entry whose name equals CITY_HERE wins.
			// A null name or area code becomes the "unknown" resource string, which can match
			// CITY_HERE only if the city itself equals that string.
			for (int i = 0; i < obj.getResContent().size(); i++) {
				nb_RetDataCity cityData = obj.getResContent().get(i);
				String cityName;
				if (cityData.getCity() == null) {
					cityName = getResources().getString(R.string.unknown);
				} else {
					cityName = cityData.getCity();
				}

				String areaCode;
				if (cityData.getArea_code() == null) {
					areaCode = getResources().getString(R.string.unknown);
				} else {
					areaCode = cityData.getArea_code();
				}
				if (cityName.equals(CITY_HERE)) {
					CITY_HERE_CODE = areaCode;
					nb_CityListBean bean = new nb_CityListBean();
					bean.setArea_code(CITY_HERE_CODE);
					bean.setCity(cityName);
					// The current city is inserted at index 0, so it becomes the first page once
					// the adapter is reattached.
					cityList.add(0, bean);
					adapter.setViewList(setView(getList()));
					adapter.notifyDataSetChanged();
					viewPager.setAdapter(adapter);
					break;
				}
			}
		}
	}

	/**
	 * Static so that other screens can mark the list as changed; onResume reads it and clears it.
	 */
	public static Boolean isCityChange = false;

	/**
	 * When set along with isCityChange, onResume jumps to the last page after the rebuild.
	 */
	public static Boolean isCityManageBack = false;

	@Override
	public void onCancel(int requestID) {
	}

	/**
	 * Static, holding the activity only through a WeakReference, so queued messages do not keep a
	 * finished activity alive. A message that arrives after the activity has been collected is
	 * dropped.
	 */
	static class WeatherMainHandler extends Handler {

		WeakReference<nb_weatherActivity> actmReference;

		public WeatherMainHandler(nb_weatherActivity act) {
			actmReference = new WeakReference<nb_weatherActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			nb_weatherActivity myact = actmReference.get();

			if (myact != null) {
				switch (msg.what) {
				case SEARCH_REQUEST_CALL_BACK:
					// A successful search undoes what REQUEST_FAILED disabled: it re-enables
					// navigation and city management, hides the no-network panel and shows the
					// weather background again.
					myact.tvCityManager.setEnabled(true);
					myact.ivCityAdd.setEnabled(true);
					myact.ivForward.setEnabled(true);
					myact.ivBackward.setEnabled(true);
					myact.showSearchData((nb_GetSearchModel) msg.obj);
					myact.rl.setVisibility(View.GONE);
					myact.flBackground.setVisibility(View.VISIBLE);
					break;
				case REQUEST_FAILED:
					// Both dialogs are closed on failure so that neither stays on top of the
					// no-network panel.
					if(myact.dialog.isShowing()){
						myact.dialog.dismiss();
					}
					if(myact.mdialog.isShowing()){
						myact.mdialog.dismiss();
					}
					myact.flBackground.setVisibility(View.GONE);
					myact.rl.setVisibility(View.VISIBLE);
					// While offline, city management, adding cities and page arrows are disabled
					// until a later successful search re-enables them.
					myact.tvCityManager.setEnabled(false);
					myact.ivCityAdd.setEnabled(false);
					myact.ivForward.setEnabled(false);
					myact.ivBackward.setEnabled(false);
					break;
				default:
					break;
				}
			}

		}

	}

	@Override
	public void onDownloadImageSuccess(byte[] result, int requestID) {
	}

}
