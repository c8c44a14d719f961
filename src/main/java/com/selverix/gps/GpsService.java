/*
 * Runs as a started Android service that feeds device location to the navigation engine. onCreate
 * calls startGps, which subscribes a listener to the GPS provider (or the network provider if GPS
 * is off) and registers a GnssStatus callback. A polling thread also runs when NaviNit reports log
 * playback. Every location, whether from the listener or the poller, passes through updateGps,
 * which stores it in Depot, broadcasts, and outside demo mode hands a converted fix to NaviNit.
 * stopGps undoes the registrations and ends the polling loop.
 */
package com.selverix.gps;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Criteria;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

import com.selverix.common.CLog;
import com.selverix.common.Depot;
import com.selverix.domain.GeoLocation;
import com.selverix.domain.NitSigGPSData;
import com.selverix.jni.NaviGuide;
import com.selverix.jni.NaviMain;
import com.selverix.jni.NaviNit;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class GpsService extends Service
{
	protected static final String TAG = "GpsService";
	public static final String GPS_BOARDCAST_ACTION = "com.selverix.gpsboardcast.action";
	public static final String GPS_BOARDCAST_ACTION_SATELLITE = "com.selverix.satelliteboardcast.action";
	public static final String GPS_NUMBER_KEY = "gps_number";
	/**
	 * This is the minimum time between listener updates, passed to requestLocationUpdates together
	 * with a 1 m minimum distance.
	 */
	private static final int GPS_LOCATION_UPDATE_TIMER = 500;		//500ms刷新一次GPS数据
	private static final int GPS_SLEEP_TIMER = 800;					//800ms刷新一次GPS数据
	private static int CNT = 100;
	private GpsLocationListener mLocationListener;		//位置变化回调接口
	private LocationManager mLocationManager;			//位置管理
	private int mTotalSatNum;
	private float mCarAngle;

	private Location mBestlocation = null;
	/**
	 * Only stopGps clears this flag. The polling loop tests it before each pass, so the thread
	 * ends within one sleep after stopping.
	 */
	private boolean mRunning = true;

	private Thread mGpsThread;			//GPS定时器
	private int mTimerCnt = 0;			//纪录调用GPS次数
	private int idx = 0;
	private int time_ = 0;

	/**
	 * 开启GPS
	 */
	public void startGps() {
		String info = "startGps";
		CLog.i(TAG, info);
		
		mLocationListener = new GpsLocationListener();
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (mLocationManager != null) {
			// GPS is preferred and the network provider is only a fallback. If neither is enabled,
			// no location updates are requested, but the satellite callback below is still
			// registered.
			if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					GPS_LOCATION_UPDATE_TIMER, 1.0F, mLocationListener);
			} else if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					GPS_LOCATION_UPDATE_TIMER, 1.0F, mLocationListener);
			}
			mLocationManager.registerGnssStatusCallback(mGnssStatusCallback);
		}
	}	
	
	/**
	 * 停止GPS
	 */
	public void stopGps() {
		// Cleared before unregistering, so the polling thread leaves its loop even when the
		// location manager is null.
		mRunning = false;
		CLog.i(TAG, "stopGps mRunning = " + mRunning);
		
		if (mLocationManager != null && mLocationListener != null) {
			mLocationManager.removeUpdates(mLocationListener);
			mLocationManager.unregisterGnssStatusCallback(mGnssStatusCallback);
		}
	}
	
	//启动GPS定时器
	private Runnable mGpsRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			while (mRunning)
			{
				try
				{
					Thread.sleep(GpsService.GPS_SLEEP_TIMER);
					if (mLocationManager != null)
					{
						mTimerCnt++;
						// Only enabled providers that match getCriteria are considered. If this or
						// the next call fails, the catch below prints the stack trace and the loop
						// continues on the next tick.
						String bestProvider = mLocationManager.getBestProvider(getCriteria(), true);
						Location location = mLocationManager.getLastKnownLocation(bestProvider);
						// The location may be null or unchanged since the last tick. updateGps is
						// called anyway, so Depot and the broadcast refresh every 800 ms.
						updateGps(location);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	};

	//方向传感器回调,记录车辆角度
	private SensorEventListener mSensorEventListener = new SensorEventListener()
	{
		@Override
		public void onSensorChanged(SensorEvent event)
		{
			float degree = event.values[0];
			int angle = (int) Math.toDegrees(degree);
			mCarAngle = event.values[0];
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{
		}
	};

	@Override
	public void onCreate()
	{
		long time = SystemClock.uptimeMillis();
		
		startGps();
		mGpsThread = new Thread(mGpsRunnable);

        // The thread object is always created but only started in log-playback mode. Otherwise
        // fixes arrive only through the listener callbacks.
        if(NaviNit.getInstance().isPlayLog()){
            mGpsThread.start();
        }

		super.onCreate();

		time = SystemClock.uptimeMillis() - time;
		NaviMain.getInstance().traceOutput("GpsService onCreate = " + time + "\n");
	}

	@Override
	public void onDestroy()
	{
		stopGps();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	/**
	 * 定义GpsLocationListener:定位位置回调接口
	 */
	public class GpsLocationListener implements LocationListener{

		/*
		 * 真实GPS
		 */
		@Override
		public void onLocationChanged(Location location)
		{
			updateGps(location);
			CLog.i(TAG, "时间：" + location.getTime());
			CLog.i(TAG, "经度：" + location.getLongitude());
			CLog.i(TAG, "纬度：" + location.getLatitude());
			CLog.i(TAG, "海拔：" + location.getAltitude());
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
			switch (status)
			{
			case LocationProvider.OUT_OF_SERVICE:
				CLog.i(TAG, "当前GPS状态为服务区外状态");
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				CLog.i(TAG, "当前GPS状态为暂停服务状态");
				break;
			case LocationProvider.AVAILABLE:
				CLog.i(TAG, "当前GPS状态为可见状态");
				break;
			}
		}

		@Override
		public void onProviderEnabled(String provider)
		{
			if (mLocationManager != null)
			{
				// On re-enable, the provider's cached fix, which may be null, is pushed at once
				// instead of waiting for the next update.
				Location location = mLocationManager.getLastKnownLocation(provider);
				updateGps(location);
			}
		}

		@Override
		public void onProviderDisabled(String provider)
		{
			// Passes null to Depot and still sends the satellite broadcast, but no data reaches
			// NaviNit.
			updateGps(null);
		}
	}

	GpsStatus.Listener mGpsStatuslistener = new GpsStatus.Listener()
	{
		@Override
		public void onGpsStatusChanged(int event)
		{
			switch (event)
			{
			case GpsStatus.GPS_EVENT_FIRST_FIX: // 第一次定位
				CLog.i(TAG, "第一次定位");
				break;
			case GpsStatus.GPS_EVENT_STARTED: // 定位启动
				CLog.i(TAG, "定位启动");
				break;
			case GpsStatus.GPS_EVENT_STOPPED: // 定位结束
				CLog.i(TAG, "定位结束");
				break;
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS://卫星状态改变
				if (mLocationManager != null)
				{
					GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);	 //取当前状态
					int maxSatellites = gpsStatus.getMaxSatellites(); 			 //获取最大的卫星个数
					int timeofFix = gpsStatus.getTimeToFirstFix();
					//GpsStatus.getTimeToFirstFix 可以取定位锁定所需的时间

					Iterable<GpsSatellite> allSatellites = gpsStatus.getSatellites();
					Iterator<GpsSatellite> iters = allSatellites.iterator(); 	//卫星的迭代器

					List<GpsSatellite> useGpsList = new ArrayList<>();

					int count = 0; 												//已经遍历的卫星个数
					int cnt = 0;		 										//可用卫星
					// At most 12 satellites are visited because of the break below. Every visited
					// satellite goes into the list for Depot, whether usable or not, while cnt
					// counts only the usable ones. For example, 14 reported satellites with 5
					// usable among the first 12 give a list of 12 and a count of 5.
					while (iters.hasNext() && count <= maxSatellites) {
						GpsSatellite gpsSatellite = iters.next();
						boolean ephemeris = gpsSatellite.hasEphemeris();
						boolean inFix = gpsSatellite.usedInFix();
						float snr = gpsSatellite.getSnr();
						useGpsList.add(gpsSatellite);

						if (snr>0 && inFix){	
						/**
						 * snr大于0，并且可用的卫星 即为可用卫星
						 */
							cnt++;
						}
						count++;
						if (count>=12) break;
					}
					/**
					 * 刷新GPS卫星数量
					 */
					mTotalSatNum = cnt;
					// The count goes out on GPS_BOARDCAST_ACTION under GPS_NUMBER_KEY. The
					// satellite action sent by sendGpsBroadcast carries no extras.
					Intent intent = new Intent();
					intent.setAction(GPS_BOARDCAST_ACTION);

					intent.putExtra(GPS_NUMBER_KEY, mTotalSatNum);
					sendBroadcast(intent);
					Depot.getInstance().setGpsData(useGpsList);
					sendGpsBroadcast();
				}
				break;
			}
		}
	};

	/**
	 * GpsStatus listeners are refused to apps targeting Android 12 and later, so the satellite
	 * count comes from GnssStatus: satellites with a signal above zero used in the fix, of the
	 * first 12.
	 */
	private GnssStatus.Callback mGnssStatusCallback = new GnssStatus.Callback()
	{
		@Override
		public void onSatelliteStatusChanged(GnssStatus status)
		{
			int cnt = 0;
			// For example, if 15 satellites are reported and 6 among indices 0 to 11 pass the
			// test, cnt is 6. Satellites at indices 12 to 14 are never checked.
			for (int i = 0; i < status.getSatelliteCount() && i < 12; i++) {
				if (status.getCn0DbHz(i) > 0 && status.usedInFix(i)) {
					cnt++;
				}
			}
			mTotalSatNum = cnt;
			Intent intent = new Intent();
			intent.setAction(GPS_BOARDCAST_ACTION);
			intent.putExtra(GPS_NUMBER_KEY, mTotalSatNum);
			// Each status change sends two broadcasts: the count on GPS_BOARDCAST_ACTION, then the
			// bare satellite action. Depot's satellite list is not updated on this path.
			sendBroadcast(intent);
			sendGpsBroadcast();
		}
	};

	private void updateGps(Location location) {

		// Outside demo mode the log-playback step runs on every call, null locations included,
		// before the location is stored.
		if (!NaviGuide.getInstance().isDemo()) {
			NaviNit.getInstance().playGpsLog();
		}

		Depot.getInstance().setGpsLocation(location);

		sendGpsBroadcast();

		if (location != null) {
			Date fixTime = new Date(location.getTime());

			GeoLocation pos = new GeoLocation();
			// Degrees are scaled to units of 1/2560 arc-second and truncated toward zero. For
			// example, 116.0 degrees east gives 116 × 3600 × 2560 = 1,069,056,000.
			pos.Longitude = (long) (location.getLongitude() * 3600 * 2560);
			pos.Latitude = (long) (location.getLatitude() * 3600 * 2560);

			// A fix whose scaled longitude or latitude is exactly zero is not sent to the engine,
			// although Depot already holds it.
			if (pos.Longitude != 0 && pos.Latitude != 0) {
				int altitude = 0;
				if (location.hasAltitude()) {
					altitude = (int) location.getAltitude();
				}

				int speed = 0;
				if (location.hasSpeed()) {
					// Converts metres per second to km/h, truncated: 12.5 m/s gives 45. A missing
					// altitude, speed or bearing is sent as 0.
					speed = (int) (location.getSpeed() * 3.6);
				}

				int direction = 0;
				if (location.hasBearing()) {
					direction = (int) location.getBearing();
				}
				
				if (!NaviGuide.getInstance().isDemo()) {
					// The time fields come from the fix time in the default time zone. Calendar
					// months start at 0, hence the + 1.
					Calendar calDate = Calendar.getInstance();
					calDate.setTime(fixTime);
					int year = calDate.get(Calendar.YEAR);
					int month = calDate.get(Calendar.MONTH) + 1;
					int day = calDate.get(Calendar.DAY_OF_MONTH);
					int hour = calDate.get(Calendar.HOUR_OF_DAY);
					int minute = calDate.get(Calendar.MINUTE);
					int second = calDate.get(Calendar.SECOND);
					NitSigGPSData nitSigGPSData = new NitSigGPSData(year, month, day, hour, minute, second, pos,
							speed, direction, altitude, mTotalSatNum);

					// The satellite count is whatever the last status callback stored, and is 0
					// before the first callback.
					NaviNit.getInstance().putGPSData(nitSigGPSData);
				}
			}
		}
	}

	/**
	 * 设置Criteria 封装了一些关于选择定位方式的标准参数
	 */
	private Criteria getCriteria()
	{
		// Only the polling thread uses this, to pick a provider. It asks for fine accuracy, low
		// power and no cost, with speed, bearing and altitude all required.
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);//設置為最大精度
		criteria.setSpeedRequired(true);			//设置是否要求速度	
		criteria.setCostAllowed(false);	 		
		criteria.setBearingRequired(true);			//设置是否要求方位信息
		criteria.setAltitudeRequired(true);		//设置是否要求海拔信息
		criteria.setPowerRequirement(Criteria.POWER_LOW); //设置对电源的要求
		return criteria;
	}


	/**发送信号广播**/
	private void sendGpsBroadcast() {
		// A bare action sent after every location update and satellite change. Receivers get no
		// data from the intent itself.
		Intent intent = new Intent();
		intent.setAction(GPS_BOARDCAST_ACTION_SATELLITE);
		sendBroadcast(intent);
	}

}
