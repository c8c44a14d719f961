/*
 * Wraps a single float ValueAnimator. setValueAnimator builds it, each add method stores at most
 * one listener, and startAnimator hooks the stored listeners onto the animator and starts it.
 */
package com.neusoft.nbmusic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * 动画工具类: one ValueAnimator with a progress and an end listener.
 */
public class AnimUtil {

	private ValueAnimator valueAnimator;
	private UpdateListener updateListener;
	private EndListener endListener;

	public void setValueAnimator(float from, float to, long duration) {
		valueAnimator = ValueAnimator.ofFloat(from, to);
		valueAnimator.setDuration(duration);
	}

	public void addUpdateListener(UpdateListener updateListener) {
		this.updateListener = updateListener;
	}

	public void addEndListner(EndListener endListener) {
		this.endListener = endListener;
	}

	/**
	 * setValueAnimator must run first, or valueAnimator is still null here. The listeners are read
	 * at this moment, so one added after the start is not called for this run.
	 */
	public void startAnimator() {
		if (updateListener != null) {
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					updateListener.progress((Float) animation.getAnimatedValue());
				}
			});
		}
		if (endListener != null) {
			valueAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					endListener.endUpdate(animation);
				}
			});
		}
		valueAnimator.start();
	}

	public interface UpdateListener {
		void progress(float progress);
	}

	public interface EndListener {
		void endUpdate(Animator animator);
	}
}
