/* Stand-in for com.baidu.utils.AdvertiseMentUtil of the Baidu utility jar (not served): the ad requests go to the live side, not the sandbox. */
package com.baidu.utils;

public class AdvertiseMentUtil {

	public static boolean isSandBoxMode() {
		return false;
	}
}
