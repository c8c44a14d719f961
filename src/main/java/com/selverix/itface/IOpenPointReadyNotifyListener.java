package com.selverix.itface;

/** 
 *  大地图大头针数据更新监听
 */
public interface IOpenPointReadyNotifyListener
{
    /**
     * 大地图大头针数据更新
     */
    public void OpenPointReadyNotify();
}
