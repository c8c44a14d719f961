package com.selverix.send2car;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * 手机发送到车: an RFCOMM server the phone connects to and sends POI texts over. Each text read is
 * posted to the handler as what 0 (obj = the text); what 1 = connected, 2 = connection failed (it
 * listens again), 3 = the phone hung up (it listens again).
 */
public class BluetoothServerUtils {

    private static final String NAME = "SendToCar";
    /**
     * This is the standard Serial Port Profile UUID, and the phone has to connect with this same
     * UUID.
     */
    private static final UUID UUID_SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static BluetoothServerUtils mInstance = null;

    private boolean mIsConnect = false;

    private BluetoothServerUtils() {
    }

    public static synchronized BluetoothServerUtils getInstance() {
        if (mInstance == null) {
            mInstance = new BluetoothServerUtils();
        }
        return mInstance;
    }

    public boolean isConnect() {
        return mIsConnect;
    }

    /**
     * Starts a thread that never ends while the device has a Bluetooth adapter. With no adapter
     * the thread returns at once and nothing is posted.
     */
    public void onAccept(final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                while (adapter != null) {
                    BluetoothSocket socket;
                    try {
                        BluetoothServerSocket server = adapter.listenUsingRfcommWithServiceRecord(NAME, UUID_SPP);
                        socket = server.accept();
                        // The server socket is closed after one accept, so only one phone is
                        // served at a time. The loop opens a new server socket once that phone
                        // hangs up.
                        server.close();
                    } catch (IOException e) {
                        handler.obtainMessage(2).sendToTarget();
                        // pause before listening again, or an adapter that is off is asked in a busy loop
                        SystemClock.sleep(3000);
                        continue;
                    }
                    mIsConnect = true;
                    handler.obtainMessage(1).sendToTarget();
                    try {
                        InputStream in = socket.getInputStream();
                        byte[] buffer = new byte[1024];
                        int len;
                        // read returns -1 when the phone hangs up. A text longer than the
                        // 1024-byte buffer, or one the stream splits, arrives as several what-0
                        // messages.
                        while ((len = in.read(buffer)) > 0) {
                            handler.obtainMessage(0, new String(buffer, 0, len, "UTF-8")).sendToTarget();
                        }
                        socket.close();
                    } catch (IOException e) {
                        // A read error ends the connection like a hang-up: 3 is still posted and
                        // the loop listens again.
                        e.printStackTrace();
                    }
                    mIsConnect = false;
                    handler.obtainMessage(3).sendToTarget();
                }
            }
        }.start();
    }
}
