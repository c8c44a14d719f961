package com.selverix.itface;

/**
 * 回退计算完成监听
 */
public interface IGobackCalcFinishListener
{
    /**
     * @param calcResult 算路结果
     */
    public void gobackCalcFinish(int calcResult);
}
