package com.selverix.itface;

/**
 * 避让计算完成监听
 */
public interface IAvoidCalcFinishListener
{
    /**
     * @param calcResult 算路结果
     */
    public void avoidCalcFinish(int calcResult);
}
