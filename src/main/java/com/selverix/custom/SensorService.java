/*
 * Runs as a bound service that listens to the orientation sensor and passes the heading to a
 * single registered listener. onCreate fetches the SensorManager and registers at game rate, and
 * onDestroy unregisters and drops the manager. A client binds, calls getService on the binder to
 * reach this instance, and then sets its listener.
 */
package com.selverix.custom;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;

import com.selverix.itface.ISensorServiceListener;

public class SensorService extends Service implements SensorEventListener{
	
	private SensorManager mSensorManager;
	
	@Override
	public IBinder onBind(Intent intent) {
		return new SensorBinder();
	}
	
	/**
	 * Returns the running service object itself, so it works only for clients in the same process.
	 */
	public class SensorBinder extends Binder {
		public SensorService getService() { 
            return SensorService.this;  
        } 
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent event) {
		int sensortype = event.sensor.getType();
		switch (sensortype) { 
			case Sensor.TYPE_ORIENTATION :
				// values[0] is the azimuth in degrees, and the listener receives its negation; for
				// example, 90 arrives as -90.
				float degree = event.values[0];
				// Sensor events that arrive before a listener is set are dropped.
				if(onSensorServiceListener != null){
					onSensorServiceListener.onSensorOrientation(-degree);
				}
				break;
		}
	}
	
	@SuppressLint("NewApi")
	public void onCreate() {
		super.onCreate();
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		registerListener();
	}
	
	public void onDestroy() {
		super.onDestroy();
		stop();
		mSensorManager = null;
	}

	
	/**
	 * 注册Orientation传感器
	 */
	public void registerListener(){
		// Needs mSensorManager, so call it only after onCreate and before onDestroy.
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
	}
	
	/**
	 * 停止Orientation传感器
	 */
	public void stop(){
		mSensorManager.unregisterListener(this);
	}
	
	private ISensorServiceListener onSensorServiceListener;
	/**
	 * 设置指南针回调函数
	 * @param listener
	 */
	public void setOnSensorServiceListener(ISensorServiceListener listener){
		onSensorServiceListener = listener;
	}
	
}
