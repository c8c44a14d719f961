/*
 * Callback with no arguments, raised once the handwriting input box has finished.
 */
package com.selverix.itface;

public interface IHandWriteFinishListener
{
    /**
     * 手写输入框结束 监听
     */
    public void HandWriteFinish();
}
