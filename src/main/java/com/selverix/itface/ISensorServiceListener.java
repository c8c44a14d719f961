/*
 * Callback delivering a single float orientation value from a sensor service.
 */
package com.selverix.itface;

public interface ISensorServiceListener
{
    public void onSensorOrientation(float value);
}
