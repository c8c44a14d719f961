/*
 * Lazily created singleton that runs an RFCOMM server socket and relays its bytes to and from the
 * native Bluetooth layer. init registers a receiver for adapter state changes, and the adapter
 * turning on calls onStart. onStart starts a thread that listens, accepts one client and tells the
 * native side it is connected, then starts a reader that copies each chunk into NaviBluetooth.
 * sendData and sendMessageHandle write to the accepted socket, and an I/O failure on a send, on
 * the accept or on a read calls the native disconnect. shutdownServer interrupts the server thread
 * and closes both sockets on a background thread.
 */
package com.selverix.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.selverix.jni.NaviBluetooth;
import com.selverix.jni.NaviMain;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothServer {
    private static final String TAG = "BluetoothServer";
    private static BluetoothServer mInstance = null;
    private boolean mIsConnect = false;

    private BluetoothSocket mSocket = null;
    private ServerThread mStartServerThread = null;
    private BluetoothServerSocket mServerSocket = null;
    private readThread mReadThread = null;
    private IBluetoothStatusListener mIBluetoothStatusListener = null;

    private BluetoothServer() {
    }

    public static BluetoothServer getInstance() {
        if (mInstance == null) {
            mInstance = new BluetoothServer();
        }
        return mInstance;
    }

    /**
     * Only one listener is held; a new registration replaces the old one, and null stops status
     * reports.
     */
    public void registerStatus(IBluetoothStatusListener listener) {
        mIBluetoothStatusListener = listener;
    }

    private Context mContext = null;
    private BroadcastReceiver mBtChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.endsWith(action)) {
                // -1 is the fallback when the state extra is missing, and it matches none of the
                // branches below.
                int status = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (status == BluetoothAdapter.STATE_OFF) {
                    Log.i(TAG, "BluetoothAdapter.STATE_OFF");
                } else if (status == BluetoothAdapter.STATE_ON) {
                    Log.i(TAG, "BluetoothAdapter.STATE_ON");
                } else if (status == BluetoothAdapter.STATE_TURNING_ON) {
                    Log.i(TAG, "BluetoothAdapter.STATE_TURNING_ON");
                    // Only the turning-on state starts the server; the other states just log.
                    onStart();
                } else if (status == BluetoothAdapter.STATE_TURNING_OFF) {
                    Log.i(TAG, "BluetoothAdapter.STATE_TURNING_OFF");
                }
            }
        }
    };

    /**
     * Must run before the adapter turns on for onStart to be triggered by the broadcast; onStart
     * can also be called directly.
     */
    public void init(Context context) {
        mContext = context;

        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(mBtChangeReceiver, intentFilter);
    }

    /**
     * Each call starts a new ServerThread and does not stop one that is already running.
     */
    public void onStart() {
        mStartServerThread = new ServerThread();
        mStartServerThread.start();
        mIsConnect = true;
    }

    /**
     * getBytes uses the platform default charset. A failed write is reported to the native layer
     * as a disconnect, and the socket is not closed here.
     */
    public void sendMessageHandle(String msg) {
        if (null != mSocket) {
            try {
                OutputStream os = mSocket.getOutputStream();
                os.write(msg.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
                NaviBluetooth.getInstance().disconnect();
            }
        }
    }

    /**
     * The whole array is written whatever len says.
     */
    public void sendData(byte[] data, int len) {
        if (null != mSocket) {
            try {
                OutputStream os = mSocket.getOutputStream();
                os.write(data);
            } catch (IOException e) {
                NaviBluetooth.getInstance().disconnect();
                e.printStackTrace();
            }
        }
    }

    public void shutdownServer() {
        // Closing runs on its own thread, so the caller does not block; mIsConnect is cleared
        // before that thread finishes.
        new Thread() {
            @Override
            public void run() {
                if (null != mStartServerThread) {
                    // Closing the sockets below is what makes a blocked accept or read throw,
                    // which ends the waiting thread.
                    mStartServerThread.interrupt();
                    mStartServerThread = null;
                }
                if (null != mReadThread) {
                    mReadThread.interrupt();
                    mReadThread = null;
                }
                try {
                    if (null != mSocket) {
                        // The client socket is closed first; if its close throws, the server
                        // socket close is skipped.
                        mSocket.close();
                        mSocket = null;
                    }
                    if (null != mServerSocket) {
                        mServerSocket.close();
                        mServerSocket = null;
                    }
                } catch (IOException e) {
                    Log.e("server", "mserverSocket.close()", e);
                }
            }
        }.start();

        mIsConnect = false;
    }

    private class ServerThread extends Thread {
        public void run() {
            try {
                /* 创建一个蓝牙服务器, 参数分别是：服务器名称、UUID */
                mServerSocket = BluetoothAdapter.getDefaultAdapter().listenUsingRfcommWithServiceRecord(
                        "btspp", UUID.fromString( "936da01f-9abd-4d9d-80c7-02af85c822a8" ) );

                // Listeners get CONNECT_DOING once the server socket is listening and
                // CONNECT_SUCCESS after accept returns.
                if(null != mIBluetoothStatusListener) {
                    mIBluetoothStatusListener.btConnentStatus(IBluetoothStatusListener.CONNECT_DOING);
                }

                // Blocks until one client connects; only this single connection is accepted, and
                // the server socket stays open afterwards.
                mSocket = mServerSocket.accept();
                if(null != mIBluetoothStatusListener) {
                    mIBluetoothStatusListener.btConnentStatus(IBluetoothStatusListener.CONNECT_SUCCESS);
                }

                NaviBluetooth.getInstance().connect();

                /* 启动接受数据 */
                ThreadGroup group = this.getThreadGroup();
                // The readThread object serves only as the Runnable of a new thread named bleu_bt,
                // asking for a stack of 1024 * 1024 bytes, which the platform may treat as a hint.
                Thread mThread = new Thread(group, new readThread(), "bleu_bt",1024 * 1024);
                mThread.start();
            } catch (IOException e) {
                // A failure in listen or accept is reported as a native disconnect; no
                // CONNECT_FAILURE status is sent.
                e.printStackTrace();
                NaviBluetooth.getInstance().disconnect();
            }
        }

    }

    private class readThread extends Thread {
        public void run() {
            // Each read takes at most 1024 bytes, so larger incoming data arrives over several
            // putData calls.
            byte[] buffer = new byte[1024];

            InputStream inStream = null;
            int bytes;

            NaviMain.getInstance().traceOutput("readThread---------->1\n");
            try {
                inStream = mSocket.getInputStream();
            } catch (IOException e1) {
                // A failure to get the stream is reported to the native layer as a disconnect.
                NaviBluetooth.getInstance().disconnect();
                e1.printStackTrace();
            }
            NaviMain.getInstance().traceOutput("readThread---------->2\n");

            // The loop ends on an IOException from read, such as when the socket is closed, and
            // at the end of the stream.
            while (true) {
                try {
                    NaviMain.getInstance().traceOutput("readThread---------->3\n");
                    if( inStream != null ) {
                        bytes = inStream.read(buffer);
                        // read returns -1 at end of stream; throwing here sends that case down the
                        // same close-and-disconnect path as a read error.
                        if (bytes < 0) {
                            throw new IOException("end of stream");
                        }
                        if (bytes > 0) {
                            // A copy sized to the read is passed so the native side never sees
                            // stale bytes from earlier reads; for example, a 300-byte read gives a
                            // 300-byte array.
                            byte[] buf_data = new byte[bytes];
                            for(int i=0;i<bytes;i++) {
                                buf_data[i] = buffer[i];
                            }
                            NaviBluetooth.getInstance().putData(buf_data, bytes);
                            NaviMain.getInstance().traceOutput("readThread---------->4\n");
                        }
                    }
                } catch (IOException e) {
                    try {
                        inStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    NaviBluetooth.getInstance().disconnect();
                    break;
                }
            }
        }
    }

}
