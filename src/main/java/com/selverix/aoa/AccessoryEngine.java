/*
 * onNewIntent opens the accessory's descriptor, registers the detach receiver once and wraps the
 * descriptor in an input and an output stream; it then starts a reader thread, while write uses
 * the output stream from the caller's thread. close is the one teardown path, reached from detach,
 * from the end of reading, from a failed write and from onDestroy. Guarded by mDescriptor, it
 * reports onConnectionClosed once for each open link.
 */
package com.selverix.aoa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import com.selverix.common.CLog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * USB accessory (AOA) link: opens the accessory an attach intent names, reads it on its own
 * thread and writes to it; tells its callback when the link opens, carries data and closes.
 */
public class AccessoryEngine {

    private static final String TAG = "AccessoryEngine";

    public interface IEngineCallback {
        void onDeviceDisconnected();

        void onDataRecieved(byte[] data, int num);

        void onConnectionEstablished();

        void onConnectionClosed();
    }

    private final Context mContext;
    private final IEngineCallback mCallback;
    private final UsbManager mUsbManager;
    private ParcelFileDescriptor mDescriptor;
    private FileInputStream mInput;
    private FileOutputStream mOutput;
    private boolean mReceiverRegistered = false;

    /**
     * On detach the callback hears of the disconnect first, and the link is closed after that.
     */
    private final BroadcastReceiver mDetachReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(intent.getAction())) {
                mCallback.onDeviceDisconnected();
                close();
            }
        }
    };

    public AccessoryEngine(Context context, IEngineCallback callback) {
        mContext = context;
        mCallback = callback;
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    }

    /**
     * Opens the accessory of an attach intent; other intents, a second accessory while one is
     * open, or one without permission are ignored.
     */
    public void onNewIntent(Intent intent) {
        UsbAccessory accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
        // A non-null mDescriptor means a link is already open, so only one accessory is served at
        // a time.
        if (accessory == null || mDescriptor != null || !mUsbManager.hasPermission(accessory)) {
            return;
        }
        mDescriptor = mUsbManager.openAccessory(accessory);
        if (mDescriptor == null) {
            CLog.i(TAG, "openAccessory failed");
            return;
        }
        if (!mReceiverRegistered) {
            // Registered on the first successful open and kept across later reopenings until
            // onDestroy.
            mContext.registerReceiver(mDetachReceiver, new IntentFilter(UsbManager.ACTION_USB_ACCESSORY_DETACHED));
            mReceiverRegistered = true;
        }
        mInput = new FileInputStream(mDescriptor.getFileDescriptor());
        mOutput = new FileOutputStream(mDescriptor.getFileDescriptor());
        mCallback.onConnectionEstablished();
        // The reader thread keeps its own reference to the stream, since close later clears
        // mInput.
        final FileInputStream input = mInput;
        new Thread() {
            public void run() {
                // One 16 KB buffer is reused for every read, so the callback gets the same array
                // each time and must copy the first num bytes if it keeps them.
                byte[] buffer = new byte[16384];
                int num;
                try {
                    // read returns -1 at end of stream, which ends the loop; zero-length reads are
                    // skipped.
                    while ((num = input.read(buffer)) >= 0) {
                        if (num > 0) {
                            mCallback.onDataRecieved(buffer, num);
                        }
                    }
                } catch (IOException e) {
                    CLog.i(TAG, "read end " + e);
                }
                // Reached at end of stream or on a read error; close does nothing if the link is
                // already closed.
                close();
            }
        }.start();
    }

    public void write(byte[] data) {
        // A local copy, so a concurrent close cannot clear the field between the check and the
        // write; on a closed link the data is dropped.
        FileOutputStream output = mOutput;
        if (output == null) {
            return;
        }
        try {
            output.write(data);
        } catch (IOException e) {
            // A failed write tears down the whole link.
            close();
        }
    }

    public void onDestroy() {
        if (mReceiverRegistered) {
            mContext.unregisterReceiver(mDetachReceiver);
            mReceiverRegistered = false;
        }
        close();
    }

    /**
     * synchronized because it is called from the reader thread, from the detach receiver and from
     * write callers.
     */
    private synchronized void close() {
        if (mDescriptor == null) {
            return;
        }
        try {
            mDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mDescriptor = null;
        mInput = null;
        mOutput = null;
        // Called after the fields are cleared, so the engine already counts as closed when the
        // callback runs.
        mCallback.onConnectionClosed();
    }
}
