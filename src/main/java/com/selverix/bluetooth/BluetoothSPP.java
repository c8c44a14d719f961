/*
 * Each connection attempt runs on its own thread: startService blocks in accept and connect blocks
 * in socket.connect, and whichever succeeds calls connected, which keeps that same thread reading
 * until the stream ends. closeConnection starts every new attempt and closes both the server and
 * the client socket. mState holds the current state on the calling thread, and every change is
 * also posted to the state listener. autoConnect works through a queue of paired addresses and
 * moves on to the next after each failed connect.
 */
package com.selverix.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Bluetooth serial port (SPP) link: listens for a peer and connects to one, then reads and writes
 * the RFCOMM stream. Listeners are called on the main thread. Service states: 0 none, 1 listen,
 * 2 connecting, 3 connected.
 */
public class BluetoothSPP {

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    /**
     * The standard Serial Port Profile service UUID, so the peer has to offer SPP.
     */
    private static final UUID UUID_SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String NAME = "BluetoothSPP";

    public interface OnDataReceivedListener {
        void onDataReceived(byte[] data, String message);
    }

    public interface BluetoothConnectionListener {
        void onDeviceConnected(String name, String address);

        void onDeviceDisconnected();

        void onDeviceConnectionFailed();
    }

    public interface BluetoothStateListener {
        void onServiceStateChanged(int state);
    }

    public interface AutoConnectionListener {
        void onNewConnection(String name, String address);

        void onAutoConnectionStarted();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter mAdapter;
    private OnDataReceivedListener mDataReceivedListener;
    private BluetoothConnectionListener mConnectionListener;
    private BluetoothStateListener mStateListener;
    private AutoConnectionListener mAutoConnectionListener;

    /**
     * Set by setupService and reported only through isServiceAvailable.
     */
    private boolean mServiceSetup = false;
    /**
     * Chosen by startService and also used by later connect calls; secure is the default.
     */
    private boolean mSecure = true;
    private int mState = STATE_NONE;
    private Thread mAcceptThread;
    private Thread mConnectThread;
    private BluetoothServerSocket mServerSocket;
    private BluetoothSocket mSocket;
    private OutputStream mOut;

    /**
     * Addresses still to try in the current autoConnect run, taken from the front of the list.
     */
    private List<String> mAutoAddresses = new ArrayList<String>();

    public BluetoothSPP(Context context) {
        mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothEnabled() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    public void enable() {
        if (mAdapter != null) {
            mAdapter.enable();
        }
    }

    public boolean isServiceAvailable() {
        return mServiceSetup;
    }

    public void setupService() {
        mServiceSetup = true;
        setState(STATE_NONE);
    }

    /**
     * Starts listening for a peer; secure picks an authenticated (paired) RFCOMM link.
     */
    public synchronized void startService(boolean secure) {
        mSecure = secure;
        // Any earlier server socket or connection is closed first, so listening and a connection
        // never coexist here.
        closeConnection();
        setState(STATE_LISTEN);
        mAcceptThread = new Thread() {
            public void run() {
                try {
                    // A secure socket needs an authenticated, paired link, while an insecure one
                    // accepts unauthenticated peers.
                    BluetoothServerSocket server = mSecure
                            ? mAdapter.listenUsingRfcommWithServiceRecord(NAME, UUID_SPP)
                            : mAdapter.listenUsingInsecureRfcommWithServiceRecord(NAME, UUID_SPP);
                    // Stored so that closeConnection can close it and so end the blocked accept.
                    mServerSocket = server;
                    BluetoothSocket socket = server.accept();
                    // Only one peer is accepted: the server socket is closed right after, so
                    // listening stops.
                    server.close();
                    // connected keeps reading on this thread until the link ends.
                    connected(socket);
                } catch (IOException e) {
                    // Resets to none only if the state is still listen, leaving any state set
                    // since then as it is.
                    if (mState == STATE_LISTEN) {
                        setState(STATE_NONE);
                    }
                }
            }
        };
        mAcceptThread.start();
    }

    /** Connects to the device an intent carries (BluetoothDevice.EXTRA_DEVICE). */
    public void connect(Intent data) {
        BluetoothDevice device = data.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device != null) {
            connect(device.getAddress());
        }
    }

    public synchronized void connect(String address) {
        // getRemoteDevice throws IllegalArgumentException for a malformed address.
        final BluetoothDevice device = mAdapter.getRemoteDevice(address);
        closeConnection();
        setState(STATE_CONNECTING);
        mConnectThread = new Thread() {
            public void run() {
                BluetoothSocket socket = null;
                try {
                    socket = mSecure
                            ? device.createRfcommSocketToServiceRecord(UUID_SPP)
                            : device.createInsecureRfcommSocketToServiceRecord(UUID_SPP);
                    // Blocks until the link is up or the attempt fails.
                    socket.connect();
                    // connected handles its own read errors, so this catch covers only the connect
                    // attempt and setting up the streams.
                    connected(socket);
                } catch (IOException e) {
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                        }
                    }
                    setState(STATE_NONE);
                    post(new Runnable() {
                        public void run() {
                            if (mConnectionListener != null) {
                                mConnectionListener.onDeviceConnectionFailed();
                            }
                            // The next queued auto-connect address is tried from the main thread,
                            // so each failure moves the run along; with an empty queue nothing
                            // more happens.
                            autoConnectNext();
                        }
                    });
                }
            }
        };
        mConnectThread.start();
    }

    /**
     * Connects to the paired devices whose name contains keywordName, one after another until one
     * answers.
     */
    public void autoConnect(String keywordName) {
        // A new run replaces any addresses left over from an earlier one.
        mAutoAddresses.clear();
        for (BluetoothDevice device : mAdapter.getBondedDevices()) {
            String name = device.getName();
            // Matches on part of the paired name, so "HC" matches both "HC-05" and "HC-06";
            // devices without a name are skipped.
            if (name != null && name.contains(keywordName)) {
                mAutoAddresses.add(device.getAddress());
            }
        }
        if (mAutoConnectionListener != null) {
            mAutoConnectionListener.onAutoConnectionStarted();
        }
        autoConnectNext();
    }

    private void autoConnectNext() {
        // The run stops once the queue is empty or a link is up.
        if (mAutoAddresses.isEmpty() || mState == STATE_CONNECTED) {
            return;
        }
        // Removes the address from the front, so each one is tried at most once per run.
        BluetoothDevice device = mAdapter.getRemoteDevice(mAutoAddresses.remove(0));
        if (mAutoConnectionListener != null) {
            mAutoConnectionListener.onNewConnection(device.getName(), device.getAddress());
        }
        connect(device.getAddress());
    }

    public void send(byte[] data, boolean crlf) {
        OutputStream out = mOut;
        // Data is dropped unless a link is up.
        if (mState != STATE_CONNECTED || out == null) {
            return;
        }
        try {
            out.write(data);
            if (crlf) {
                // CR LF is written as a second write after the data.
                out.write(new byte[] {0x0D, 0x0A});
            }
        } catch (IOException e) {
            // A failed write is treated as a lost link.
            connectionLost();
        }
    }

    public void send(String data, boolean crlf) {
        // Encoded with the platform's default charset.
        send(data.getBytes(), crlf);
    }

    private void connected(final BluetoothSocket socket) throws IOException {
        // The input stream is fetched first; if that throws, no field has been set yet and the
        // caller's catch handles it.
        final InputStream in = socket.getInputStream();
        mSocket = socket;
        mOut = socket.getOutputStream();
        // The output stream and state are set before the listener hears of the connection, so send
        // already works inside onDeviceConnected.
        setState(STATE_CONNECTED);
        final BluetoothDevice device = socket.getRemoteDevice();
        post(new Runnable() {
            public void run() {
                if (mConnectionListener != null) {
                    mConnectionListener.onDeviceConnected(device.getName(), device.getAddress());
                }
            }
        });
        // Reads up to 1024 bytes at a time; each chunk is copied because the buffer is refilled
        // before the posted runnable runs.
        byte[] buffer = new byte[1024];
        int len;
        try {
            // The loop ends on -1 at end of stream and also on a zero-length read.
            while ((len = in.read(buffer)) > 0) {
                final byte[] data = new byte[len];
                System.arraycopy(buffer, 0, data, 0, len);
                post(new Runnable() {
                    public void run() {
                        if (mDataReceivedListener != null) {
                            // A chunk can hold part of a message or several messages; message is
                            // the same bytes decoded with the default charset.
                            mDataReceivedListener.onDataReceived(data, new String(data));
                        }
                    }
                });
            }
        } catch (IOException e) {
            // the peer went away
        }
        // Only the socket that is still current reports a loss, so a socket that a newer attempt
        // has replaced ends quietly.
        if (mSocket == socket) {
            connectionLost();
        }
    }

    private void connectionLost() {
        closeConnection();
        setState(STATE_NONE);
        post(new Runnable() {
            public void run() {
                if (mConnectionListener != null) {
                    mConnectionListener.onDeviceDisconnected();
                }
            }
        });
    }

    /**
     * Closing a listening server socket makes its blocked accept throw, which ends that accept
     * thread.
     */
    private synchronized void closeConnection() {
        try {
            if (mServerSocket != null) {
                mServerSocket.close();
            }
            if (mSocket != null) {
                mSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The fields are cleared even when a close threw.
        mServerSocket = null;
        mSocket = null;
        mOut = null;
    }

    private void setState(final int state) {
        // Set at once on the calling thread; only the listener call is deferred to the main
        // thread, so the listener hears of each change after it has happened.
        mState = state;
        post(new Runnable() {
            public void run() {
                if (mStateListener != null) {
                    mStateListener.onServiceStateChanged(state);
                }
            }
        });
    }

    private void post(Runnable r) {
        mHandler.post(r);
    }

    public void setOnDataReceivedListener(OnDataReceivedListener listener) {
        mDataReceivedListener = listener;
    }

    public void setBluetoothConnectionListener(BluetoothConnectionListener listener) {
        mConnectionListener = listener;
    }

    public void setBluetoothStateListener(BluetoothStateListener listener) {
        mStateListener = listener;
    }

    public void setAutoConnectionListener(AutoConnectionListener listener) {
        mAutoConnectionListener = listener;
    }
}
