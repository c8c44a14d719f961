/*
 * Callback with no arguments, raised when a map scroll ends.
 */
package com.selverix.itface;

public interface IScrollEndNotifyListener
{
    /**
     * 滚屏结束监听
     */
    public void ScrollEndNotify();
}
