package com.selverix.itface;

/**
 * 恢复路线计算完成监听
 */
public interface IRestoreRouteCalcFinishListener
{
    /**
     * @param calcResult 算路结果
     */
    public void restoreRouteCalcFinish(int calcResult);
}
