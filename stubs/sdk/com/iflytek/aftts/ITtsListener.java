/* Stand-in for the iFlytek aftts local TTS SDK (not served): the AIDL-shaped listener of one utterance. */
package com.iflytek.aftts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITtsListener extends IInterface {

    void onPlayBegin() throws RemoteException;

    void onPlayCompleted() throws RemoteException;

    void onError(int errno) throws RemoteException;

    void onPlayInterrupted() throws RemoteException;

    void onProgress(int percent) throws RemoteException;

    /**
     * Unlike a generated AIDL stub, this has no onTransact, so calls from another process never
     * reach it.
     */
    abstract class Stub extends Binder implements ITtsListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
