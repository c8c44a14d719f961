package com.selverix.itface;

/**
 * Receives the result of an automatic reroute calculation.
 */
public interface IRerouteCalcFinishListener
{
    /**
     * 算路完成后通知外界重新计算完成，显示界面发生变化
     * @param result 算路结果
     */
    public void rerouteCalcFinish(int result);
}
