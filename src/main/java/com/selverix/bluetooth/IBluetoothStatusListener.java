/*
 * Status callback for a Bluetooth link; interface constants are implicitly final, and the shown
 * callers pass only CONNECT_DOING, CONNECT_SUCCESS and CONNECT_FAILURE to btConnentStatus.
 */
package com.selverix.bluetooth;

public interface IBluetoothStatusListener {

    public static int CONNECT_DOING   = 1;
    public static int CONNECT_SUCCESS = 2;
    public static int CONNECT_FAILURE = 3;
    public static int BT_WRITEING     = 4;
    public static int BT_READING      = 5;

    /**
     * 连接情况
     * 1:正在连接
     * 2:连接成功
     * 3:连接失败
     * 4:写数据
     * 5:读数据
     */
    void btConnentStatus(int connect);

    /**
     * Not called anywhere.
     */
    void btWrite(int write);

    void btRead(int read);
}
