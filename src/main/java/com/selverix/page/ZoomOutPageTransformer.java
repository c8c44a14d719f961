package com.selverix.page;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks and fades the pages beside the current one, so the middle card stands out from its
 * neighbours.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View view, float position) {
		// position is 0 for the current page and -1/1 for the pages one to the left/right
		float offset = Math.min(Math.abs(position), 1f);
		// offset is capped at 1, so pages two or more away look like the neighbours. E.g. position
		// 0.5 gives scale 0.925 and alpha 0.75.
		float scale = 1f - (1f - MIN_SCALE) * offset;
		view.setScaleX(scale);
		view.setScaleY(scale);
		view.setAlpha(1f - (1f - MIN_ALPHA) * offset);
	}
}
