/*
 * Detects a shake from the accelerometer inside a bound service, then vibrates and notifies a
 * single listener. Each reading is checked against a fixed per-axis threshold. A hit starts a
 * background thread that holds isShakeing true for five seconds, which blocks further triggers.
 * setCanShake writes the same flag, so callers can suppress or re-enable detection. onCreate must
 * run first, because it fetches the sensor and vibrator services and registers the listener.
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
import android.os.Vibrator;

import com.selverix.itface.IShakeServiceListener;

public class ShakeService extends Service implements SensorEventListener{
	
	/**
	 * Threshold in m/s² on any single axis; resting gravity is about 9.8, so only a strong jerk
	 * passes.
	 */
	private static final int SENSITIVE_VALUE = 19;
	/**
	 * Lockout period after a shake, in milliseconds.
	 */
	private static final int SHAKE_TIME = 5000;
	
	private Vibrator vibrator;
	
	private SensorManager mSensorManager;
	
	private static final String TAG = "ShakeService";
	@Override
	public IBinder onBind(Intent intent) {
		return new ShakeBinder();
	}
	
	public class ShakeBinder extends Binder {
		public ShakeService getService() { 
            return ShakeService.this;  
        } 
	}

	public void onAccuracyChanged(Sensor arg0, int arg1) {
	}

	/**
	 * 加速传感器值改变回调
	 * 对摇一摇进行监听
	 * 触发后 => 震动0.5秒钟，发出通知
	 */
	public void onSensorChanged(SensorEvent event) {
		int sensortype = event.sensor.getType(); 
		
		switch (sensortype) { 
         case Sensor.TYPE_ACCELEROMETER: 
             float[] values = event.values;  
             // One axis is enough; for example, readings (3, 20, 9) trigger because 20 exceeds 19.
             if(Math.abs(values[0]) > SENSITIVE_VALUE || 
                Math.abs(values[1]) > SENSITIVE_VALUE || 
                Math.abs(values[2]) > SENSITIVE_VALUE){
            	 // Skipped while an earlier shake's lockout is running or while setCanShake(true)
            	 // is in effect.
            	 if(!isShakeing){
            		 vibrator.vibrate(500);
                     if(onShakeServiceListener != null) onShakeServiceListener.onShakeService();
                     startTime();
            	 }
             }
             break; 
     } 
	}
	
	@SuppressLint("NewApi")
	public void onCreate() {
		super.onCreate();
		
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		registerListener();
	}
	
	public void onDestroy() {
		super.onDestroy();
		stop();
		mSensorManager = null;
	}

	
	/**
	 * 注册重力传感器
	 */
	public void registerListener(){
		// The null check makes calls after onDestroy, which nulls the manager, do nothing.
		if(mSensorManager != null)
			mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	/**
	 * 停止重力传感器
	 */
	public void stop(){
		if(mSensorManager != null)
			mSensorManager.unregisterListener(this);
	}
	
	private IShakeServiceListener onShakeServiceListener;
	/**
	 * 设置摇一摇回调函数
	 * @param listener
	 */
	public void setOnShakeServiceListener(IShakeServiceListener listener){
		onShakeServiceListener = listener;
	}
	
	private boolean isShakeing;
	/**
	 * Passing true blocks shake detection and false allows it. A lockout thread that is already
	 * running still sets the flag back to false when it ends.
	 */
	public void setCanShake(boolean isCan){
		isShakeing = isCan;
	}
	/**
	 * The sleep runs on its own thread so the sensor callback is not held up; an interrupt only
	 * ends the lockout early.
	 */
	private void startTime(){
		new Thread(){
			public void run() {
				isShakeing = true;
				try {
					sleep(SHAKE_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				isShakeing = false;
			};
		}.start();
	}
}
