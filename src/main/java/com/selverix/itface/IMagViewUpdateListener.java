/*
 * Callback with no arguments, raised when the magnifier view needs updating.
 */
package com.selverix.itface;

public interface IMagViewUpdateListener
{
    /**
     * 放大镜更新
     */
    public void MagViewUpdate();
}
