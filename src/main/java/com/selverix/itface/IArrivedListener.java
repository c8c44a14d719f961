/*
 * Callback with no arguments that an implementer receives on arriving at the destination.
 */
package com.selverix.itface;

public interface IArrivedListener
{
    /**
     * 到达目的地
     */
    public void arrived();
}
