package com.neusoft.neutsplibforandroid;

/*
* 获取发现界面状态的接口；
* */
public interface onDiscoverStatus {
    /*
    * @return 发现界面的状态；
    * */

    public boolean getDiscoverStatus();
}
