package com.neusoft.neutsplibforandroid;

/*
* 状态改变的接口；
* */
public interface onStatusCallBack {
    /*
    * 状态改变的接口
    * @param status是获取到的状态；
    * */
    public void onChanged(boolean status);
}
