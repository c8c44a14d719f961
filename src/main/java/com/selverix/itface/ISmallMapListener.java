/*
 * Callback with no arguments, raised to notify the implementer about the small map.
 */
package com.selverix.itface;

public interface ISmallMapListener
{
    /**
     * 小地图通知
     */
    public void SmallMapNotify();
}
