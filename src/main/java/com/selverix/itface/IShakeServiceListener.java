/*
 * Callback with no arguments, raised after a phone shake gesture succeeds.
 */
package com.selverix.itface;

public interface IShakeServiceListener
{
    /**
     * 手机摇一摇操作成功后回调
     */
    public void onShakeService();
}
