/*
 * Pair of callbacks with no arguments: one for zooming the map in, one for zooming it out.
 */
package com.selverix.itface;

public interface IMapViewAttributeChangeListener
{
    /**
     * 地图放大
     */
    public void mapViewScaleIn();
    
    /**
     * 地图缩小
     */
    public void mapViewScaleOut();
}
