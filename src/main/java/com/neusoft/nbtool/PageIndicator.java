/*
 * Extends the ViewPager page-change listener with methods to bind a ViewPager, optionally at a
 * start position, move the current item, pass page events to another listener, and refresh after
 * data changes.
 */
package com.neusoft.nbtool;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
