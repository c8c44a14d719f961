package com.selverix.itface;

/**
 * 更新Tour路径的算路完成监听
 */
public interface IDetourCalcFinishListener
{
    /**
     * @param calcResult 算路结果
     */
    public void detourCalcFinish(int calcResult);
}
