/*
 * Lazily created singleton that declares native Bluetooth calls to connect, disconnect and send a
 * byte array of a given length, plus a parallel set of native calls with the term prefix.
 */
package com.selverix.jni;

/**
 *  蓝牙静态方法
 */
public class NaviBluetooth
{
    ///////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////
    ///                                NaviBluetooth 接口                            ///
    ///////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////
    
    private static String TAG = "NaviBluetooth";
    /**
     * Set by the first getInstance call; the class has no private constructor, so other code can
     * still create separate instances.
     */
    private static NaviBluetooth mInstance = null;

    public static NaviBluetooth getInstance()
    {
        if (mInstance == null)
            mInstance = new NaviBluetooth();

        return mInstance;
    }
    
    /**
     *  发送蓝牙数据(空实现)
     *  @param data 数据
     *  @param len 数据长度
     */
    public static void write(byte[] data, final int len)
    {
    }
    
    public static void termReq(byte[] data, final int len)
    {
    }
    
    /**
     *  发送蓝牙数据
     *  @param data 数据
     *  @param len 数据长度
     */
    public native int putData(byte[] data, final int len);
    
    /**
     *  建立蓝牙连接
     *  @return 0 Success -1 Failure
     */
    public native int connect();

    /**
     *  断开蓝牙连接
     *  @return Result of the de-accessing
     */
    public native int disconnect();
    
    /**
     * Counterparts of connect, disconnect and putData that carry the term prefix; like those, they
     * are native and use the same parameter types.
     */
    public native int termConnect();

    public native int termDisconnect();
    
    public native int termPutData(byte[] data, final int len);
    
}
