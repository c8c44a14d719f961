package com.selverix.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selverix.jni.NaviBluetooth;
import com.selverix.jni.NaviGuide;
import com.selverix.jni.NaviPipe;

/**
 * Lazily created singleton wrapping a BluetoothSPP instance. init builds it and attaches its
 * listeners, so init must run before onStart, connect or the send methods, which all use
 * mBluetoothSPP. onStart enables Bluetooth if needed and sets up and starts the service when it is
 * not available. The state listener is where link status reaches the rest of the app: the
 * connected state tells the native Bluetooth, guide and pipe layers, and the none state undoes
 * those, each also reporting to the one registered IBluetoothStatusListener.
 */
public class BluetoothTool {
    protected static final String TAG = "BluetoothTool";
    static BluetoothTool mInstance = null;

    public static final boolean BLUETOOTH_USE = false;

    private BluetoothSPP mBluetoothSPP;
    private Context mContext;
    private IBluetoothStatusListener mIBluetoothStatusListener = null;

    public static BluetoothTool getInstance() {
        if (mInstance == null) {
            mInstance = new BluetoothTool();
        }
        return mInstance;
    }

    public void init(Context context) {
        mContext = context;

        mBluetoothSPP = new BluetoothSPP(mContext);
        registerListener();
    }

    public void onStart() {
        if (!mBluetoothSPP.isBluetoothEnabled()) {
            mBluetoothSPP.enable();
        }

        // The service is set up and started only when isServiceAvailable reports false, so
        // repeated calls do not start it again.
        if (!mBluetoothSPP.isServiceAvailable()) {
            mBluetoothSPP.setupService();
            mBluetoothSPP.startService(false);
        }
    }

    public void connect(Intent intent) {
        mBluetoothSPP.connect(intent);
    }

    public void connect(String addr) {
        mBluetoothSPP.connect(addr);
    }

    public void sendData(byte[] data) {
        mBluetoothSPP.send(data, false);
    }

    public void sendText(String text) {
        mBluetoothSPP.send(text, false);
    }

    public void autoConnect(String keywordName) {
        mBluetoothSPP.autoConnect(keywordName);
    }

    public void registerStatus(IBluetoothStatusListener listener) {
        mIBluetoothStatusListener = listener;
    }

    private void registerListener() {
        mBluetoothSPP.setOnDataReceivedListener(new BluetoothSPP.OnDataReceivedListener() {
            // Incoming data is only logged; nothing from this path reaches the native layer.
            public void onDataReceived(byte[] data, String message) {
                Log.i(TAG, "onDataReceived data.len=" + data.length);
            }
        });

        mBluetoothSPP.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {
            public void onDeviceConnected(String name, String address) {
                Log.i(TAG, "onDeviceConnected");
            }

            public void onDeviceDisconnected() {
                Log.i(TAG, "DeviceDisconnected");
            }

            public void onDeviceConnectionFailed() {
                Log.i(TAG, "onDeviceConnectionFailed");
            }
        });

        mBluetoothSPP.setBluetoothStateListener(new BluetoothSPP.BluetoothStateListener() {
            public void onServiceStateChanged(int state) {
                // States are compared as raw numbers, which the log lines name: 3 connected, 2
                // connecting, 1 listening, 0 none; any other value is ignored.
                if (state == 3) {
                    /* 已经成功建立数据连接 */
                    Log.i(TAG, "BluetoothState.STATE_CONNECTED");
                    // Connecting marks the link up in three native modules, and the none branch
                    // below sets the same three back in matching order.
                    NaviBluetooth.getInstance().connect();
                    NaviGuide.getInstance().setBTConnect(true);
                    NaviPipe.getInstance().setDiscoverStatus(true);

                    if (null != mIBluetoothStatusListener) {
                        mIBluetoothStatusListener.btConnentStatus(IBluetoothStatusListener.CONNECT_SUCCESS);
                    }
                } else if (state == 2) {
                    Log.i(TAG, "BluetoothState.STATE_CONNECTING");
                    if (null != mIBluetoothStatusListener) {
                        mIBluetoothStatusListener.btConnentStatus(IBluetoothStatusListener.CONNECT_DOING);
                    }
                } else if (state == 1) {
                    // Listening reports the same CONNECT_DOING status as connecting.
                    Log.i(TAG, "BluetoothState.STATE_LISTEN");
                    if (null != mIBluetoothStatusListener) {
                        mIBluetoothStatusListener.btConnentStatus(IBluetoothStatusListener.CONNECT_DOING);
                    }
                } else if (state == 0) {
                    // A dropped link or a failed attempt both end here.
                    Log.i(TAG, "BluetoothState.STATE_NONE");
                    if (null != mIBluetoothStatusListener) {
                        // The listener hears the failure before the native modules are marked
                        // disconnected.
                        mIBluetoothStatusListener.btConnentStatus(IBluetoothStatusListener.CONNECT_FAILURE);
                    }

                    NaviBluetooth.getInstance().disconnect();
                    NaviGuide.getInstance().setBTConnect(false);
                    NaviPipe.getInstance().setDiscoverStatus(false);
                }
            }
        });

        mBluetoothSPP.setAutoConnectionListener(new BluetoothSPP.AutoConnectionListener() {
            // Auto-connection events are only logged and change no state.
            public void onNewConnection(String name, String address) {
                Log.i(TAG, "New Connection - " + name + " - " + address);
            }

            public void onAutoConnectionStarted() {
                Log.i(TAG, "Auto menu_connection started");
            }
        });

    }
}
