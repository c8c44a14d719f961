/*
 * Contract asking implementers for an icon resource id per index and a count.
 */
package com.neusoft.nbtool;

public interface IconPagerAdapter {
	int getIconResId(int index);
    int getCount();
}
