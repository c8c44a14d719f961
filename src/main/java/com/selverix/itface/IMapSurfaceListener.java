package com.selverix.itface;

/**
 * Map surface gestures; scrollEnd carries a map-info string whose format differs by platform.
 */
public interface IMapSurfaceListener
{
    /**
     * 开始滚屏操作
     */
    public void scrollStart();
    
    /**
     * 滚屏操作进行中
     */
    public void scrollDoing();
    
    /**
     * 滚屏操作结束
     * @param mapInfo:
     * E5:     geoC
     * Other: sNamestr//geo//siNdi//siKind
     */
    public void scrollEnd(String mapInfo);
    
    /**
     * 点击地图操作
     */
    public void clickMap();
}
