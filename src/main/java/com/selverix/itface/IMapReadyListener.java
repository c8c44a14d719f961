package com.selverix.itface;

/** 
 *  背景图数据加载完成监听
 */
public interface IMapReadyListener
{
    /**
     *  背景图数据加载完成
     */
    public void mapReady();
}
