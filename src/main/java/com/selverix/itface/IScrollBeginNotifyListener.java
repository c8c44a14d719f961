/*
 * Callback with no arguments, raised when a map scroll begins.
 */
package com.selverix.itface;

public interface IScrollBeginNotifyListener
{
    /**
     * 滚屏开始监听
     */
    public void ScrollBeginNotify();
}
