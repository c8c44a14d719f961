/*
 * Callback with no arguments asking the implementer to continue simulating a newly calculated
 * route.
 */
package com.selverix.itface;

public interface IContinueNewSimuListener
{
    /**
     * 继续新算路模拟
     */
    public void continueNewSimu();
}
