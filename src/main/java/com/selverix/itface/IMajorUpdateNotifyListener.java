package com.selverix.itface;

/** 
 *  大地图更新监听
 */
public interface IMajorUpdateNotifyListener
{
    /**
     * 大地图更新
     */
    public void MajorUpdateNotify();
}
