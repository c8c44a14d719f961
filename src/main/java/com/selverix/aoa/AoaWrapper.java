/*
 * Lazily created singleton that bridges an accessory engine and the native AOA layer. The first
 * onNewIntent builds the engine with the shared callback; before that, writeData and uninit do
 * nothing. Engine callbacks push received bytes into the native layer, switch the service
 * connection kind between AOA and none, and keep the connection flag that isConnect reports.
 */
package com.selverix.aoa;

import android.content.Context;
import android.content.Intent;

import com.selverix.common.CLog;
import com.selverix.common.Depot;
import com.selverix.jni.NaviAoa;
import com.selverix.sound.TtsPlayer;

public class AoaWrapper {
    private static final String TAG = "AoaWrapper";
    private static AoaWrapper mInstance = null;

    public static final boolean AOA_USE = true;

    public static AoaWrapper getInstance() {
        if (null == mInstance) {
            mInstance = new AoaWrapper();
        }
        return mInstance;
    }

    private AccessoryEngine mAccessoryEngine;
    private boolean mIsConnect = false;

    public void onNewIntent(Context context, Intent intent) {
        // The context and callback are bound only on the first call; later intents go to the same
        // engine even if a different context is passed.
        if (null == mAccessoryEngine) {
            mAccessoryEngine = new AccessoryEngine(context, mEngineCallback);
        }
        mAccessoryEngine.onNewIntent(intent);
    }

    public void writeData(byte[] data) {
        if (null != mAccessoryEngine) {
            mAccessoryEngine.write(data);
        }
    }

    /**
     * The engine reference is kept, so a later onNewIntent passes its intent to this same engine
     * rather than building a new one.
     */
    public void uninit() {
        if (null != mAccessoryEngine) {
            mAccessoryEngine.onDestroy();
        }
    }

    public boolean isConnect() {
        return mIsConnect;
    }

    AccessoryEngine.IEngineCallback mEngineCallback = new AccessoryEngine.IEngineCallback() {

        @Override
        public void onDeviceDisconnected() {
            CLog.i(TAG, "onDeviceDisconnected");
        }

        @Override
        public void onDataRecieved(byte[] data, int num) {
            CLog.i(TAG, "onDataRecieved num=" + num);

            Depot.getInstance().getSvcConnKind();
            // num is forwarded to the native layer as the valid byte count alongside the array.
            NaviAoa.getInstance().svcAoaPutData(data,num);
        }

        @Override
        public void onConnectionEstablished() {
            CLog.i(TAG, "onConnectionEstablished");

            Depot.getInstance().getSvcConnKind();
            // Marks AOA as the active service connection before the native connect call.
            Depot.getInstance().setSvcConnKind(Depot.SVC_CONN_KIND_AOA);
            NaviAoa.getInstance().svcAoaConnect();

            // The flag is set only here, so isConnect reports true only after the engine reports
            // an established connection, not after onNewIntent.
            mIsConnect = true;
        }

        @Override
        public void onConnectionClosed() {
            CLog.i(TAG, "onConnectionClosed");

            Depot.getInstance().getSvcConnKind();
            // Clears the connection kind, then the native disconnect runs and any speech playback
            // is stopped.
            Depot.getInstance().setSvcConnKind(Depot.SVC_CONN_KIND_NULL);
            NaviAoa.getInstance().svcAoaDisconnect();

            TtsPlayer.getInstance().stop();

            mIsConnect = false;
        }
    };
}
