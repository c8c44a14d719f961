/*
 * Stand-in for the iFlytek voice assistant's navigation AIDL (not served; the assistant is an
 * outside host): the assistant's callback for search and favourite results.
 */
package com.iflytek.navi.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface NaviListener extends IInterface {

    void onSearchPoiResult(int requestCode, int resultCode, String json) throws RemoteException;

    void onFavoritePoiResult(int requestCode, int resultCode, String json) throws RemoteException;

    /**
     * Unlike a generated AIDL stub, this has no onTransact, so calls from another process never
     * reach it.
     */
    abstract class Stub extends Binder implements NaviListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
