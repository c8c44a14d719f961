/*
 * Holds two mutable static strings, YUYIN_KEY and strWeatherInfo, shared process-wide.
 */
package com.selverix.common;

public class AppInfo {

	public static String YUYIN_KEY = "YOUR_YUYIN_APP_ID";
	public static String strWeatherInfo = "";
}
