package com.selverix.itface;

/**
 * 车机端rds沿用原路绕行计算完成
 */
public interface ITtsOneCusCalcFinishListener
{
    /**
     * 回调
     * @param calcResult
     */
    public void ttsOneCusCalcFinish(int calcResult);
}
