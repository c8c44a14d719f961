package com.selverix.jni;

import com.selverix.aoa.AoaWrapper;

/**
 *  AOA辅助接口
 */
public class NaviAoa {
	private final static String TAG = "NaviAoa";
	private static NaviAoa mInstance = null;

	/**
	 * Lazy singleton without locking; it should only be called from one thread.
	 */
	public static NaviAoa getInstance() {
		if (mInstance == null)
			mInstance = new NaviAoa();

		return mInstance;
	}
	
	/**
	 * 发送Aoa数据
	 * @param data 数据
	 * @param len 数据长度
	 */
	public static void svcAoaWrite(byte[] data, final int len) {
		// Only data is passed; len is ignored and the whole array is written.
		AoaWrapper.getInstance().writeData(data);	
	}
	
	/**
	 * 发送Aoa数据
	 * @param data 数据
	 * @param len 数据长度
	 */
	public native int svcAoaPutData(byte[] data, final int len);
	
	///////////////////////////////////////////////////////////////////////////////////
    ///                                   AOA                                       ///
    ///////////////////////////////////////////////////////////////////////////////////
	/**
	 * 建立AOA连接
     * @return 0-Success, -1-Failure
     */
    public native int svcAoaConnect();

    /**
     * 断开AOA连接
     * @return Result of the deregistration
     */
    public native int svcAoaDisconnect();
}
