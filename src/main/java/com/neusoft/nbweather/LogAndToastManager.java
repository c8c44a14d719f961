/*
 * Keeps one shared instance that writes debug logs under the tag "weather+++" and shows short
 * toasts for a given context.
 */
package com.neusoft.nbweather;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 封装Log和Toast
 */

public class LogAndToastManager {
	
	/**
	 * Set during class initialization: the getter sees null at that moment and creates the
	 * instance, so later calls return this same object.
	 */
	public static LogAndToastManager logAndToastManager = getlogAndToastManager();
	
	public static LogAndToastManager getlogAndToastManager(){
		if (logAndToastManager == null) {
			logAndToastManager = new LogAndToastManager();
			return logAndToastManager;
		}else{
			return logAndToastManager;
		}

	}
	
	
	public void WeatherLog(String result){
		Log.d("weather+++", result);
	}
	
	public void WeatherToast(Context context,String toastResource){
		Toast.makeText(context, toastResource, Toast.LENGTH_SHORT).show();
	}
}
