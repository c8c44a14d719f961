/*
 * Stand-in for the iFlytek voice assistant's navigation AIDL (not served; the assistant is an
 * outside host): the calls the assistant makes on the navigation app's bound service. The Stub
 * is a local binder: asInterface hands a client in the same process the service's own object.
 */
package com.iflytek.navi.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface NaviAidlService extends IInterface {

    boolean setNaviListener(NaviListener listener) throws RemoteException;

    boolean searchPoi(String parameters, int requestCode) throws RemoteException;

    boolean searchPoiNearby(String parameters, int requestCode) throws RemoteException;

    boolean searchPoiAlongRoute(String parameters, int requestCode) throws RemoteException;

    boolean showOnMap(String parameters) throws RemoteException;

    boolean generalNavigate(String parameters, int routeType) throws RemoteException;

    boolean navigate(String destPoiResult, int routeType) throws RemoteException;

    boolean navigateAB(String startPoiResult, String destPoiResult, int routeType) throws RemoteException;

    boolean showLocation() throws RemoteException;

    boolean getFavoritePoi(String parameters, int requestCode) throws RemoteException;

    boolean addFavorite(String type, String poiResult) throws RemoteException;

    boolean showTraffic(String parameters) throws RemoteException;

    boolean settingOption(String parameters) throws RemoteException;

    boolean locationRemind(String parameters) throws RemoteException;

    abstract class Stub extends Binder implements NaviAidlService {

        private static final String DESCRIPTOR = "com.iflytek.navi.aidl.NaviAidlService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static NaviAidlService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A binder from another process gives null here, where generated AIDL code would wrap
            // it in a Proxy.
            return (NaviAidlService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
