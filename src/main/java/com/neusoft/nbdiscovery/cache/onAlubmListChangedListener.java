/*
 * Callback that the cache runs after its data list has been replaced.
 */
package com.neusoft.nbdiscovery.cache;

public interface onAlubmListChangedListener {
    void onChanged();
}
