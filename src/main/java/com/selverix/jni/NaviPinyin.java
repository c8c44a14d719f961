/*
 * Lazily created singleton giving access to native pinyin lookups. It holds no Java state, so
 * every call goes straight to the native side.
 */
package com.selverix.jni;

public class NaviPinyin {
	
	private static NaviPinyin mInstance = null;
	
	private NaviPinyin(){}
	
	public static synchronized NaviPinyin getInstance(){
		if(null == mInstance) {
			mInstance = new NaviPinyin();
		}
		return mInstance;
	}
	
	/**
	 * 获取拼多音字
	 * @return
	 */
	public native String[] getPYFollow();
	
	/**
	 * 获取唯一键盘拼音
	 * 
	 * @return
	 */
	public native String getPYKeyPadChar();
	
	/**
	 * 获取匹配到的汉字
	 * @return
	 */
	public native String getChinChar();
	
	/**
	 * 选择多音字
	 * @param chinChar
	 */
	public native void setFollowPYChar(String chinChar);

}
