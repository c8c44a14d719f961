/*
 * Callback with no arguments, raised when the Tour start, end numbers or icons change.
 */
package com.selverix.itface;

public interface ITourUpdateListener
{
    /**
     * Tour更新 ,改变Tour起点终点序号与地图图标
     */
    public void TourUpdate();
}
