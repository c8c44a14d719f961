/*
 * Stand-in for the iFlytek voice assistant's navigation client base (not served): the navigation
 * app extends it and overrides the requests it serves; a request it does not serve answers false.
 */
package com.iflytek.navi;

import android.content.Context;

public class NaviClient {

    protected Context mClientContext;

    public NaviClient(Context context) {
        mClientContext = context;
    }

    public boolean searchPoi(String parameters, int requestCode) {
        return false;
    }

    public boolean searchPoiNearby(String parameters, int requestCode) {
        return false;
    }

    public boolean searchPoiAlongRoute(String parameters, int requestCode) {
        return false;
    }

    public boolean generalNavigate(String parameters, int routeType) {
        return false;
    }

    public boolean showOnMap(String parameters) {
        return false;
    }

    public boolean navigate(String destPoiResult, int routeType) {
        return false;
    }

    public boolean navigate(String startPoiResult, String destPoiResult, int routeType) {
        return false;
    }

    public boolean showLocation() {
        return false;
    }

    public boolean getFavoritePoi(String parameters, int requestCode) {
        return false;
    }

    public boolean addFavorite(String type, String poiResult) {
        return false;
    }

    public boolean showTraffic(String parameters) {
        return false;
    }

    public boolean settingOption(String parameters) {
        return false;
    }

    public boolean locationRemind(String parameters) {
        return false;
    }
}
