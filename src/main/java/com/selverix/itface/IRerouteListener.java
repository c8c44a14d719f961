package com.selverix.itface;

/**
 * Requests a reroute of the given type.
 */
public interface IRerouteListener
{
    /**
     * 重新计算
     * @param type 类型
     */
    public void reroute(int type);
}
