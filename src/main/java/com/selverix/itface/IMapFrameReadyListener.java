package com.selverix.itface;

/** 
 *  背景图数据就绪
 */
public interface IMapFrameReadyListener
{
    /**
     *  背景图数据就绪
     */
    public void frameReady();
}
