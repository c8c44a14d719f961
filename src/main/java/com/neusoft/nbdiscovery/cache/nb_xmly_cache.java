/*
 * Holds album data in static fields behind one lazily created instance. setDataList swaps in a new
 * list and tells the single registered listener, so the listener must be set before updates count.
 */
package com.neusoft.nbdiscovery.cache;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

import java.util.ArrayList;
import java.util.HashMap;

//用于缓存喜马拉雅专辑的数据
public class nb_xmly_cache {
    private static nb_xmly_cache instance;

    public static ArrayList<HashMap<String,String>> dataList = new ArrayList<>();
    public static int modeFlag = 0;
    public static PlayableModel model;

    private onAlubmListChangedListener mListener;
    public void setonAlubmListChangedListener(onAlubmListChangedListener mListener){
        this.mListener = mListener;
    }

    private nb_xmly_cache(){

    }
    public static nb_xmly_cache getInstance(){
        if (instance == null){
            instance = new nb_xmly_cache();
        }
        return instance;
    }

    public void setDataList(ArrayList<HashMap<String,String>> dataList){
        // A list that is the same reference is ignored, and with no listener set the new list is
        // dropped rather than stored.
        if (nb_xmly_cache.dataList != dataList && mListener != null){
            nb_xmly_cache.dataList = dataList;
            mListener.onChanged();
        }
    }
}
