/*
 * The message and animation resource are stored by the constructor and applied only in onCreate,
 * when the dialog's view is built. At that point the frame animation is started on the image's
 * background.
 */
package com.neusoft.news.nbtool;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;

/**
 * Loading dialog: a frame animation (animRes, an animation-list) running above a message, shown
 * while a screen waits for its data.
 */
public class LoadingProgressDialog extends Dialog {

	private String mLoadingTip;
	private int mResid;

	public LoadingProgressDialog(Context context, String content, int animRes) {
		super(context);
		this.mLoadingTip = content;
		this.mResid = animRes;
		// A tap outside the dialog does not dismiss it.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature requested after the content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nb_progress_dialog);
		// A fully transparent window background, so only the layout's own drawing shows around the
		// content.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		((TextView) findViewById(R.id.loadingTv)).setText(mLoadingTip);
		ImageView iv = (ImageView) findViewById(R.id.loadingIv);
		// The resource has to be an animation-list: the background is cast to AnimationDrawable on
		// the next line and would fail with a ClassCastException otherwise.
		iv.setBackgroundResource(mResid);
		((AnimationDrawable) iv.getBackground()).start();
	}
}
