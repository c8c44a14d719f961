package com.selverix.itface;

/**
 * 车机端沿原路绕行计算完成
 */
public interface IOneCusClacFinishListener
{
    /**
     * 回调
     * @param calcResult
     */
    public void oneCusCalcFinish(int calcResult);
}
