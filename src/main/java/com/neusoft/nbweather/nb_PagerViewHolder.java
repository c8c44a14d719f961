/*
 * Builds one weather page for a city and fills it from a network answer. getView inflates the
 * layout, binds the widgets and sends a weather request through NeuTspLib, with this object as the
 * listener. onSuccess parses the response, caches the raw text under the city key and posts the
 * parsed model to mHandler. onFail posts the last cached response, parsed again, if one exists.
 * The handler calls showdata, which fills the texts, picks a background from the weather code,
 * fills the future-days grid and saves summary strings. setContext and setCityString must be
 * called before getView, which uses both at once, and setDialog must come first for the loading
 * dialog to be shown.
 */
package com.neusoft.nbweather;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbweather.adapter.nb_weatherGridViewAdapter;
import com.neusoft.nbweather.adapter.nb_weatherNotGridViewAdapter;
import com.neusoft.nbweather.bean.nb_weatherListBean;
import com.neusoft.nbweather.data.nb_NetParse;
import com.neusoft.nbweather.data.nb_RequestWeatherModel;
import com.neusoft.neutsplibforandroid.NeuTspLib;
import com.neusoft.neutsplibforandroid.models.TspLibResponseListener;
import com.neusoft.news.nbtool.LoadingProgressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class nb_PagerViewHolder implements TspLibResponseListener {
	private Context context;
	private GridView gridView;
	private List<nb_weatherListBean> datas;
	private nb_weatherGridViewAdapter gvAdapter;
	private NeuTspLib mTspLibApi;
	private TextView city, gree, weather, wind, air, time,du;
	/**
	 * City key used three ways: as the request argument, as the name and key of the raw-response
	 * cache, and as the prefix of the keys in the "weather" preferences.
	 */
	private String cityString;
	private View view;
	/**
	 * Strings last rendered by showdata; cityStr, weatherStr and weatherIdStr are also written to
	 * preferences after each display.
	 */
	private String cityStr, greeStr, weatherStr, windStr, airStr,weatherIdStr;
	private LinearLayout llBackground;
	private ImageView ivRefresh;
	private ObjectAnimator animator;
	private nb_weatherGridViewAdapter gridViewAdapter;
	private nb_weatherNotGridViewAdapter gvNotAdapter;
	/**
	 * Set by the refresh click and cleared by showdata once it cancels the spinning animator, so
	 * only a click-started spin gets cancelled.
	 */
	private Boolean isClickFlag = false;
	private static final String WEATHER_AIR_QUALITY = "空气质量 : ";
	private static final String WEATHER_CITY_SUFFIX = "市";
	private static final String WEATHER_WIND_SUFFIX = "级";
	private static final String WEATHER_FULL_POINT = "°";
	private static final String WEATHER_UTIL = "~";
	// 请求数据失败或成功的Handler消息
	private static final int VIEW_HOLDER_REQUST_SUCCESS = 1;
	private static final int VIEW_HOLDER_REQUST_FAIl = 2;
	private LoadingProgressDialog mDialog;
	private ImageView iv;
	/**
	 * Only the first failure ever is silent. For example, the first onFail only clears this flag
	 * and every later one shows a toast, and no success resets it.
	 */
	private boolean isFirst=true;
	/**
	 * Shown as the city name when the response carries no city.
	 */
	private String cityName=null;

	public void setCityName(String cityName){
		this.cityName = cityName;
	}
	/**
	 * The dialog is shown in getView when it is non-null and dismissed by the handler once either
	 * result arrives.
	 */
	public void setDialog(LoadingProgressDialog Dialog, ImageView iv) {
		mDialog = Dialog;
		this.iv = iv;
	}

	/**
	 * Built with the no-argument constructor, so messages run on the Looper of the thread that
	 * creates this object. Both message kinds go through showdata first, which does nothing when
	 * obj is null, as happens on a failure with no cache.
	 */
	private Handler mHandler = new Handler() {
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public void handleMessage(android.os.Message msg) {
			nb_RequestWeatherModel weatherModel = (nb_RequestWeatherModel) msg.obj;
			showdata(weatherModel);
			// 数据请求完成后才能允许再次点击刷新
			ivRefresh.setClickable(true);
			// Both cases dismiss the dialog, and only the failure case may also show a toast.
			switch (msg.what) {
			case VIEW_HOLDER_REQUST_SUCCESS:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				break;
			case VIEW_HOLDER_REQUST_FAIl:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if(isFirst){
					isFirst=false;
				}else{
					LogAndToastManager.getlogAndToastManager().WeatherToast(context,context.getResources().getString(R.string.load_failed_please_sync));
				}
				
				
				break;
			default:
				break;
			}
		};
	};

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showdata(nb_RequestWeatherModel weatherModel) {

		if (weatherModel != null) {
			datas.clear();
			if(weatherModel.getResContent().getCity() == null){
				cityStr = cityName;
			}else{
				cityStr = weatherModel.getResContent().getCity();
			}
			
			
			// A missing temperature shows "--" and hides the degree label du.
			if (weatherModel.getResContent().getTemp() == null) {
				
				du.setVisibility(View.GONE);

				greeStr = "--";

			} else {
				du.setVisibility(View.VISIBLE);
				greeStr = weatherModel.getResContent().getTemp();
			}
			// If any of the three parts is missing the label reads "天气：--". Otherwise, for
			// example, weather "晴", high "30" and low "20" give "晴30°~20°", high first.
			if (weatherModel.getResContent().getWeather() == null
					|| weatherModel.getResContent().getH_tmp() == null
					|| weatherModel.getResContent().getL_tmp() == null) {
				weatherStr = "--";
				weather.setText("天气："+weatherStr);
			} else {
				weatherStr = weatherModel.getResContent().getWeather()
						+ weatherModel.getResContent().getH_tmp()
						+ WEATHER_FULL_POINT
						+ WEATHER_UTIL
						+ weatherModel.getResContent().getL_tmp()
						+ WEATHER_FULL_POINT;
				weather.setText(weatherStr);
			}
			// Direction and power are joined with the suffix, for example "东风" and "3" give
			// "东风3级".
			if (weatherModel.getResContent().getWind_direct() == null
					|| weatherModel.getResContent().getWind_power() == null) {
				windStr = "风速：--";
			} else {
				windStr = weatherModel.getResContent().getWind_direct()
						+ weatherModel.getResContent().getWind_power()
						+ WEATHER_WIND_SUFFIX;
			}
			// Shows "--" only when both air quality and aqi are empty or null; otherwise both are
			// joined, a null one left out.
			if (("".equals(weatherModel.getResContent().getAir_quality()) || weatherModel
					.getResContent().getAir_quality() == null)
					&& ("".equals(weatherModel.getResContent().getAqi()) || weatherModel
							.getResContent().getAqi() == null)) {
				airStr = WEATHER_AIR_QUALITY + "--";
			} else {
				// The aqi comes before the quality text, for example "50" and "优" give "空气质量 :
				// 50优".
				airStr = WEATHER_AIR_QUALITY
						+ (weatherModel.getResContent().getAqi() == null ? "" : weatherModel.getResContent().getAqi())
						+ (weatherModel.getResContent().getAir_quality() == null ? "" : weatherModel.getResContent().getAir_quality());
			}
			DateFormat.format("yyyy-MM-dd hh-mm-ss", new Date())
					.toString();
			// The time label shows the clock when the data is displayed, not when it was fetched,
			// as 24-hour " HH:mm:ss" with a leading space, for example " 14:05:09". A cached
			// fallback also gets the current time.
			SimpleDateFormat sdf = new SimpleDateFormat(" HH:mm:ss", Locale
					.getDefault());
			String da = sdf.format(new Date());
			
			int weatherCode;
			weatherIdStr = weatherModel.getResContent().getWeather_id();
			// Integer.parseInt throws NumberFormatException on a non-numeric id and nothing here
			// catches it. A null id becomes 9999, which falls to the default sunny background.
			if (weatherModel.getResContent().getWeather_id() != null) {
				String weatherStr = "";
				weatherStr = weatherModel.getResContent().getWeather_id()
						.toString();
				weatherCode = Integer.parseInt(weatherStr);
			} else {
				weatherCode = 9999;
			}

			city.setText(cityStr);
			gree.setText(greeStr);
			wind.setText(windStr);
			air.setText(airStr);

			time.setText(da);
			// Codes map by group: 100 sunny, 101–103 cloudy, 200–213 overvast, 300–313 rain,
			// 400–407 snow, 500–501 foggy, and 502–504 and 506–508 haze. Any other code, such as
			// 505 or 9999, gets the sunny background.
			switch (weatherCode) {
			case 100:
				llBackground.setBackgroundResource(R.drawable.weather_bg_sunny);// 天气代码：晴-晴
				break;
			case 101:
				llBackground.setBackgroundResource(R.drawable.weather_bg_cloudy);// 天气代码：多云
				break;
			case 102:
				llBackground.setBackgroundResource(R.drawable.weather_bg_cloudy);// 天气代码：少云
				break;
			case 103:
				llBackground.setBackgroundResource(R.drawable.weather_bg_cloudy);// 天气代码：晴间多云
				break;
			case 200:
				llBackground.setBackgroundResource(R.drawable.weather_bg_overvast);// 天气代码：有风
				break;
			case 201:
				llBackground.setBackgroundResource(R.drawable.weather_bg_overvast);// 天气代码：平静
				break;
			case 202:
				llBackground.setBackgroundResource(R.drawable.weather_bg_overvast);// 天气代码：微风
				break;
			case 203:
				llBackground.setBackgroundResource(R.drawable.weather_bg_overvast);// 天气代码：和风
				break;
			case 204:
				llBackground.setBackgroundResource(R.drawable.weather_bg_overvast);// 天气代码：清风
				break;
			case 205:
				llBackground.setBackgroundResource(R.drawable.weather_bg_overvast);// 天气代码：强风
				break;
			case 206:
				llBackground.setBackgroundResource(R.drawable.weather_bg_overvast);// 天气代码：疾风
				break;
			case 207:
				llBackground.setBackgroundResource(R.drawable.weather_bg_overvast);// 天气代码：大风
				break;
			case 208:
				llBackground.setBackgroundResource(R.drawable.weather_bg_overvast);// 天气代码：烈风
				break;
			case 209:
				llBackground.setBackgroundResource(R.drawable.weather_bg_overvast);// 天气代码：风暴
				break;
			case 210:
				llBackground.setBackgroundResource(R.drawable.weather_bg_overvast);// 天气代码：狂爆风
				break;
			case 211:
				llBackground.setBackgroundResource(R.drawable.weather_bg_overvast);// 天气代码：飓风
				break;
			case 212:
				llBackground.setBackgroundResource(R.drawable.weather_bg_overvast);// 天气代码：龙卷风
				break;
			case 213:
				llBackground.setBackgroundResource(R.drawable.weather_bg_overvast);// 天气代码：热带风暴
				break;
			case 300:
				llBackground.setBackgroundResource(R.drawable.weather_bg_rain2x);// 天气代码：阵雨
				break;
			case 301:
				llBackground.setBackgroundResource(R.drawable.weather_bg_rain2x);// 天气代码：强阵雨
				break;
			case 302:
				llBackground.setBackgroundResource(R.drawable.weather_bg_rain2x);// 天气代码：雷阵雨
				break;
			case 303:
				llBackground.setBackgroundResource(R.drawable.weather_bg_rain2x);// 天气代码：强雷阵雨
				break;
			case 304:
				llBackground.setBackgroundResource(R.drawable.weather_bg_rain2x);// 天气代码：雷阵雨伴有冰雹
				break;
			case 305:
				llBackground.setBackgroundResource(R.drawable.weather_bg_rain2x);// 天气代码：小雨
				break;
			case 306:
				llBackground.setBackgroundResource(R.drawable.weather_bg_rain2x);// 天气代码：中雨
				break;
			case 307:
				llBackground.setBackgroundResource(R.drawable.weather_bg_rain2x);// 天气代码：大雨
				break;
			case 308:
				llBackground.setBackgroundResource(R.drawable.weather_bg_rain2x);// 天气代码：极端降雨
				break;
			case 309:
				llBackground.setBackgroundResource(R.drawable.weather_bg_rain2x);// 天气代码：毛毛雨/细雨
				break;
			case 310:
				llBackground.setBackgroundResource(R.drawable.weather_bg_rain2x);// 天气代码：暴雨
				break;
			case 311:
				llBackground.setBackgroundResource(R.drawable.weather_bg_rain2x);// 天气代码：大暴雨
				break;
			case 312:
				llBackground.setBackgroundResource(R.drawable.weather_bg_rain2x);// 天气代码：特大暴雨
				break;
			case 313:
				llBackground.setBackgroundResource(R.drawable.weather_bg_rain2x);// 天气代码：冻雨
				break;
			case 400:
				llBackground.setBackgroundResource(R.drawable.weather_bg_snow);// 天气代码：小雪
				break;
			case 401:
				llBackground.setBackgroundResource(R.drawable.weather_bg_snow);// 天气代码：中雪
				break;
			case 402:
				llBackground.setBackgroundResource(R.drawable.weather_bg_snow);// 天气代码：大雪
				break;
			case 403:
				llBackground.setBackgroundResource(R.drawable.weather_bg_snow);// 天气代码：暴雪
				break;
			case 404:
				llBackground.setBackgroundResource(R.drawable.weather_bg_snow);// 天气代码：雨夹雪
				break;
			case 405:
				llBackground.setBackgroundResource(R.drawable.weather_bg_snow);// 天气代码：雨雪天气
				break;
			case 406:
				llBackground.setBackgroundResource(R.drawable.weather_bg_snow);// 天气代码：阵雨夹雪
				break;
			case 407:
				llBackground.setBackgroundResource(R.drawable.weather_bg_snow);// 天气代码：阵雪
				break;
			case 500:
				llBackground.setBackgroundResource(R.drawable.weather_foggy);// 天气代码：薄雾
				break;
			case 501:
				llBackground.setBackgroundResource(R.drawable.weather_foggy);// 天气代码：雾
				break;
			case 502:
				llBackground.setBackgroundResource(R.drawable.weather_haze);// 天气代码：霾
				break;
			case 503:
				llBackground.setBackgroundResource(R.drawable.weather_haze);// 天气代码：扬沙
				break;
			case 504:
				llBackground.setBackgroundResource(R.drawable.weather_haze);// 天气代码：浮尘
				break;
			case 506:
				llBackground.setBackgroundResource(R.drawable.weather_haze);// 天气代码：火山灰
				break;
			case 507:
				llBackground.setBackgroundResource(R.drawable.weather_haze);// 天气代码：沙尘暴
				break;
			case 508:
				llBackground.setBackgroundResource(R.drawable.weather_haze);// 天气代码：强沙尘暴
				break;
			default:
				llBackground.setBackgroundResource(R.drawable.weather_bg_sunny);// 天气代码：晴-晴
				break;
			}
			// 没有未来天气列表时显示占位数据
			if (weatherModel.getResContent().getWeatherlist() != null) {
				// The loop starts at index 1, so entry 0 of the list never reaches the grid. Each
				// later entry becomes one cell, and max 28 with min 19 gives the range "28°~19°".
				for (int i = 1; i < weatherModel.getResContent().getWeatherlist()
						.size(); i++) {

					String code = weatherModel.getResContent().getWeatherlist()
							.get(i).getCode_d();

					String weather = weatherModel.getResContent()
							.getWeatherlist().get(i).getMax()
							+ WEATHER_FULL_POINT
							+ WEATHER_UTIL
							+ weatherModel.getResContent().getWeatherlist()
									.get(i).getMin() + WEATHER_FULL_POINT;
					String weatherItemTime = weatherModel.getResContent()
							.getWeatherlist().get(i).getDate();
					String week = weatherModel.getResContent()
							.getWeatherlist().get(i).getTxt_d();


					// The weekday name comes from the entry's date, followed by its day code, the
					// temperature range and its txt_d text.
					nb_weatherListBean oneData = new nb_weatherListBean(getWeek(weatherItemTime),
							code, weather, week);
					datas.add(oneData);
				}
				// datas is the same list cleared at the start of showdata, so the grid holds only
				// this response's entries.
				gvAdapter.setBeans(datas);
				gridView.setAdapter(gvAdapter);
			} else {
				// When there is no list, a new adapter is filled with six fixed labels, Monday to
				// Saturday.
				gvNotAdapter = new nb_weatherNotGridViewAdapter(context);
				List<String> list = new ArrayList<String>();
				list.add("星期一");
				list.add("星期二");
				list.add("星期三");
				list.add("星期四");
				list.add("星期五");
				list.add("星期六");
				gvNotAdapter.setBeans(list);
				gridView.setAdapter(gvNotAdapter);
			}

			gridView.setBackgroundResource(R.drawable.weather_future_bg2x);
			// Summary keys are the city key plus a suffix, for example cityString "X" gives
			// "Xcity", "Xweather" and "XweatherId". weatherStr may be "--", and commit writes
			// synchronously.
			SharedPreferences preference=context.getSharedPreferences("weather", Context.MODE_PRIVATE);
			Editor editor = preference.edit();
			editor.putString(cityString+"city", cityStr);
			editor.putString(cityString+"weather", weatherStr);
			editor.putString(cityString+"weatherId",weatherIdStr);
			editor.commit();
			// cancel stops the endless spin started by the refresh click, leaving the icon at its
			// current angle.
			if (isClickFlag) {
				animator.cancel();
				isClickFlag = false;
			}
		}

	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setCityString(String cityString) {
		this.cityString = cityString;
	}

	@Override
	public void onCancel(int requestId) {

	}

	@Override
	public void onDownloadImageSuccess(byte[] data, int requestID) {
		
	}

	@Override
	public void onFail(int errorCode, int requestID) {
		// Falls back to the raw response that onSuccess cached. Even without a cache the message
		// is still sent, so the dialog closes and refresh becomes clickable again.
		Message msg = new Message();
		msg.what = VIEW_HOLDER_REQUST_FAIl;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				cityString, Context.MODE_PRIVATE);
		String result = sharedPreferences.getString(cityString, "");
		if (result != null && !("").equals(result)) {
			nb_NetParse parse = nb_NetParse.getInstance();
			nb_RequestWeatherModel weatherModel = parse.requestWeather(result);
			msg.obj = weatherModel;
		}
		mHandler.sendMessage(msg);
	}

	@Override
	public void onSuccess(String response, int requestID) {
		Log.e("+********************", response);
		// The view update goes through mHandler, so showdata runs on the handler's thread rather
		// than in this callback.
		nb_NetParse parse = nb_NetParse.getInstance();
		nb_RequestWeatherModel weatherModel = parse.requestWeather(response);
		Message msg = new Message();
		msg.what = VIEW_HOLDER_REQUST_SUCCESS;
		msg.obj = weatherModel;
		mHandler.sendMessage(msg);
		 // 将数据保存进SharedPreferences
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				cityString, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(cityString, response);
		editor.commit();
	}

	public View getView() {
		// Each call makes a new NeuTspLib and a new datas list, and sends the request (id 1)
		// before the views are bound. If getView runs on the handler's thread, the result message
		// can only be handled after this method returns, so the fields are set by then.
		mTspLibApi = new NeuTspLib(nb_PagerViewHolder.this);
		datas = new ArrayList<nb_weatherListBean>();
		mTspLibApi.requestWeather(1,cityString);
		if (mDialog != null) {
			mDialog.show();
		}
		view = LayoutInflater.from(context).inflate(R.layout.nb_weather_vp_view,
				null);
		llBackground = (LinearLayout) view.findViewById(R.id.ll_weatherBackground);
		city = (TextView) view.findViewById(R.id.tv_city);
		gree = (TextView) view.findViewById(R.id.gree_tv);
		weather = (TextView) view.findViewById(R.id.tv_weather);
		wind = (TextView) view.findViewById(R.id.tv_wind);
		air = (TextView) view.findViewById(R.id.tv_air);
		time = (TextView) view.findViewById(R.id.tv_time);
		du = (TextView) view.findViewById(R.id.d);
		ivRefresh = (ImageView) view.findViewById(R.id.refresh_img);
		// Refresh stays disabled until the first result reaches the handler, which enables it
		// again.
		ivRefresh.setClickable(false);
		ivRefresh.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View arg0) {
				if (animator != null) {
					view.clearAnimation();
				}

				// Marks this spin as click-started so that showdata cancels it.
				isClickFlag = true;
				animator = ObjectAnimator.ofFloat(ivRefresh, "rotation", 0f,
						360f);
				// With Integer.MAX_VALUE repeats of 2000 ms each, the icon keeps turning until
				// showdata cancels the animator.
				animator.setRepeatCount(Integer.MAX_VALUE);
				animator.setRepeatMode(ObjectAnimator.RESTART);
				animator.setDuration(2000);
				animator.start();
				animator.setInterpolator(new LinearInterpolator());
				mTspLibApi.requestWeather(1,cityString);
				// 数据请求完成后才能允许再次点击刷新
				ivRefresh.setClickable(false);
			}
		});
		gridView = (GridView) view.findViewById(R.id.gv_week);
		// A transparent selector hides the grid's touch highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Created here and filled later by showdata on each successful result.
		gvAdapter = new nb_weatherGridViewAdapter(context);
		return view;
	}

	/**
	 * Parses a "yyyy-MM-dd" date and maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is
	 * Saturday, to a Chinese weekday name. A Sunday gives 1 and so "星期日". If parsing fails, c
	 * keeps the current time and today's weekday is returned.
	 */
	private String getWeek(String time){
		String week = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(c.get(Calendar.DAY_OF_WEEK) == 1){
			week+="星期日";
		}
		if(c.get(Calendar.DAY_OF_WEEK) == 2){
			week+="星期一";
		}
		if(c.get(Calendar.DAY_OF_WEEK) == 3){
			week+="星期二";
		}
		if(c.get(Calendar.DAY_OF_WEEK) == 4){
			week+="星期三";
		}
		if(c.get(Calendar.DAY_OF_WEEK) == 5){
			week+="星期四";
		}
		if(c.get(Calendar.DAY_OF_WEEK) == 6){
			week+="星期五";
		}
		if(c.get(Calendar.DAY_OF_WEEK) == 7){
			week+="星期六";
		}

		return week;
	}
}
