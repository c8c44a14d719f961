package com.selverix.itface;

/**
 * Receives the result of a regular route calculation, dispatched by NaviCus.
 */
public interface ICusCalcFinishListener
{
    /**
     * 算路完成后通知外界重新计算完成，显示界面发生变化
     * @param result 算路结果
     */
    public void calcFinish(int result);
}
