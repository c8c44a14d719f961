/*
 * Application subclass holding one app-wide string, set to empty in onCreate and exposed through
 * accessors.
 */
package com.neusoft.nbmusic.data;

import android.app.Application;

public class GlobalVaries extends Application{
		private String Cost;
		
		public String getCost() {
			return Cost;
		}

		public void setCost(String cost) {
			Cost = cost;
		}

		public void onCreate() {
			Cost = "";
			super.onCreate();
			
		}
}
