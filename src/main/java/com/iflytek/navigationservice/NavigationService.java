/*
 * Exposes a bound AIDL interface that forwards navigation requests from remote clients to a shared
 * static NaviClient. A caller first registers a NaviListener through setNaviListener. That stores
 * it in the static listener field and broadcasts an Intent with the connect action so other
 * components can react. Each request method logs its arguments and then calls the matching method
 * on naviClient, returning that result. When naviClient is null the request is dropped and true is
 * returned. Because listener and naviClient are static, every instance of the service in the
 * process shares them.
 */
package com.iflytek.navigationservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.iflytek.navi.NaviClient;
import com.iflytek.navi.aidl.NaviAidlService;
import com.iflytek.navi.aidl.NaviListener;

public class NavigationService extends Service {

	public static String TAG = "NavigationService";
	/**
	 * Action of the broadcast sent when a listener registers; a receiver must filter on this same
	 * string to hear it.
	 */
	public static String Aidl_Connect_Action = "connect_action";
	/**
	 * Assigned only by setNaviListener in this class, so it holds the latest registrant and
	 * replaces any earlier one.
	 */
	public static NaviListener listener;
	/**
	 * Not assigned anywhere in this class; until other code sets it, every forwarding method below
	 * returns true without reaching a client.
	 */
	public static NaviClient naviClient;
	@Override
	public IBinder onBind(Intent arg0) {
		// The same stub is returned for every bind, so all bound clients share one binder and the
		// static state behind it.
		return serviceBinder;
	}

	/**
	 * Calls from other processes arrive on binder threads, not the service's main thread, so these
	 * methods may run concurrently with each other.
	 */
	private final NaviAidlService.Stub serviceBinder = new NaviAidlService.Stub() {
		@Override
		public boolean setNaviListener(NaviListener mlistener) throws RemoteException {
			Log.d(TAG, "setNaviListener"+mlistener.toString());
			listener = mlistener;
			// The broadcast carries no extras; receivers must read the registered listener from
			// the static field.
			Intent intent = new Intent(Aidl_Connect_Action);
			sendBroadcast(intent);
			return true;
		}

		@Override
		public boolean searchPoi(String parameters, int requestCode) throws RemoteException {
			Log.d(TAG, "searchPoi");
			if (naviClient != null){
				Log.d(TAG, "searchPoi"+parameters+requestCode);
				return naviClient.searchPoi(parameters, requestCode);
			}else{
				Log.d(TAG, "searchPoi  naviClient is null");
				// A missing client yields true, the same value a successful forward may return, so
				// callers cannot tell the two apart.
				return true;
			}
			
		}

		@Override
		public boolean searchPoiNearby(String parameters, int requestCode) throws RemoteException {
			Log.d(TAG, "searchPoiNearby");
			if (naviClient != null){
				Log.d(TAG, "searchPoiNearby"+parameters+requestCode);
				return naviClient.searchPoiNearby(parameters, requestCode);
			}else{
				Log.d(TAG, "searchPoiNearby  naviClient is null");
				return true;
			}
			
		}

		@Override
		public boolean searchPoiAlongRoute(String parameters, int requestCode) throws RemoteException {
			Log.d(TAG, "searchPoiAlongRoute");
			if (naviClient != null){
				Log.d(TAG, "searchPoiAlongRoute"+parameters+requestCode);
				return naviClient.searchPoiAlongRoute(parameters, requestCode);
			}else{
				Log.d(TAG, "searchPoiAlongRoute  naviClient is null");
				return true;
			}
			
		}

		@Override
		public boolean showOnMap(String parameters) throws RemoteException {
			Log.d(TAG, "showOnMap");
			if (naviClient != null){
				Log.d(TAG, "showOnMap"+parameters);
				return naviClient.showOnMap(parameters);
			}else{
				Log.d(TAG, "showOnMap  naviClient is null");
				return true;
			}
			
		}

		@Override
		public boolean generalNavigate(String parameters, int route_type) throws RemoteException {
			Log.d(TAG, "generalNavigate");
			if (naviClient != null){
				Log.d(TAG, "generalNavigate"+parameters+route_type);
				return naviClient.generalNavigate(parameters, route_type);
			}else{
				Log.d(TAG, "generalNavigate  naviClient is null");
				return true;
			}
			
		}

		@Override
		public boolean navigate(String destPoiResult, int route_type) throws RemoteException {
			Log.d(TAG, "navigate");
			if (naviClient != null){
				Log.d(TAG, "navigate"+destPoiResult+route_type);
				return naviClient.navigate(destPoiResult, route_type);
			}else{
				Log.d(TAG, "navigate  naviClient is null");
				return true;
			}
			
		}

		// Forwards to the three-argument navigate overload of NaviClient, passing start before
		// destination.
		@Override
		public boolean navigateAB(String startPoiResult, String destPoiResult, int route_type)
				throws RemoteException {
			Log.d(TAG, "navigateAB");
			if (naviClient != null){
				Log.d(TAG, "navigateAB"+startPoiResult+destPoiResult+route_type);
				return naviClient.navigate(startPoiResult, destPoiResult, route_type);
			}else{
				Log.d(TAG, "navigateAB  naviClient is null");
				return true;
			}
			
		}

		// The only request that takes no parameters; it still returns true when no client is set.
		@Override
		public boolean showLocation() throws RemoteException {
			Log.d(TAG, "showLocation");
			if (naviClient != null){
				Log.d(TAG, "showLocation");
				return naviClient.showLocation();
			}else{
				Log.d(TAG, "showLocation  naviClient is null");
				return true;
			}
			
		}

		@Override
		public boolean getFavoritePoi(String parameters, int requestCode) throws RemoteException {
			Log.d(TAG, "getFavoritePoi");
			if (naviClient != null){
				Log.d(TAG, "getFavoritePoi"+parameters+requestCode);
				return naviClient.getFavoritePoi(parameters, requestCode);
			}else{
				Log.d(TAG, "getFavoritePoi  naviClient is null");
				return true;
			}
			
		}

		@Override
		public boolean addFavorite(String type, String poiResult)
				throws RemoteException {
			Log.d(TAG, "addFavorite");
			if (naviClient != null){
				Log.d(TAG, "addFavorite"+type+poiResult);
				return naviClient.addFavorite(type, poiResult);
			}else{
				Log.d(TAG, "addFavorite  naviClient is null");
				return true;
			}
			
		}

		@Override
		public boolean showTraffic(String parameters) throws RemoteException {
			Log.d(TAG, "showTraffic");
			if (naviClient != null){
				Log.d(TAG, "showTraffic"+parameters);
				return naviClient.showTraffic(parameters);
			}else{
				Log.d(TAG, "showTraffic  naviClient is null");
				return true;
			}
			
		}

		@Override
		public boolean settingOption(String parameters) throws RemoteException {
			Log.d(TAG, "settingOption");
			if (naviClient != null){
				Log.d(TAG, "settingOption"+parameters);
				return naviClient.settingOption(parameters);
			}else{
				Log.d(TAG, "settingOption  naviClient is null");
				return true;
			}
			
		}

		@Override
		public boolean locationRemind(String parameters) throws RemoteException {
			Log.d(TAG, "locationRemind");
			if (naviClient != null){
				Log.d(TAG, "locationRemind"+parameters);
				return naviClient.locationRemind(parameters);
			}else{
				Log.d(TAG, "locationRemind  naviClient is null");
				return true;
			}
			
		}


	};


}
