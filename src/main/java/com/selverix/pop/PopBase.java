/*
 * Full-screen popup view that shows itself by replacing whatever is in the main activity's page
 * container, then animating the container in, and hides by animating it out. setMainActivity must
 * be called before popShow or popHide, because both go through mMainActivity.
 */
package com.selverix.pop;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.selverix.common.Utility;
import com.selverix.navi.MainActivity;

public class PopBase extends FrameLayout {

    protected boolean mIsShowing = false;
    protected MainActivity mMainActivity ;
    public PopBase(Context context) {
        super(context);
    }

    public void setMainActivity(MainActivity mainActivity) {
        mMainActivity = mainActivity;
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    public void popShow() {
        // Clearing and hiding the container first means the visibility check below always passes,
        // so the popup is always added and animated in.
        mMainActivity.mPageContainer.removeAllViews();
        mMainActivity.mPageContainer.setVisibility(View.GONE);
        if(mMainActivity.mPageContainer.getVisibility() != View.VISIBLE) {
            mMainActivity.mPageContainer.addView(this);
            // 窗口从下方滑入
            Utility.translateAnimation(0f, 0f, 1280f, 0f, 0, 500,
                    mMainActivity.mPageContainer, View.VISIBLE);
        }
        mIsShowing = true;
    }

    public void popHide() {
        // The hide animation runs only while the container is visible, but the showing flag is
        // cleared either way.
        if (mMainActivity.mPageContainer.getVisibility() == View.VISIBLE) {
            Utility.translateAnimation(0f, 0f, 0f, 1280f, 0, 500,
                    mMainActivity.mPageContainer, View.GONE);
        }
        mIsShowing = false;
    }
}
