package com.selverix.itface;

/**
 * Receives the outcome of adding a charging pile to a route; the reason codes are listed on the
 * method.
 */
public interface IAddChargePileListener
{
    /**
     * 添加终点结果通知
     * @param reason 结果原因
     * value == 0, 添加成功
     * value == -1, 策略错误
     * value == -2, 没有包含终点
     * value == -3, 不是途经充电站
     */
    public void AddChargePileNotify(int reason);
}
