/*
 * Shows two kinds of AlertDialog with custom layouts: a message dialog with either a Yes/No pair
 * or a single OK button and an optional seconds countdown, and a non-cancelable progress dialog
 * with a running animation. Taps, a cancel by touching outside and the end of the countdown are
 * reported through IDialogMessageListener, and the dialog is then dismissed. hideDialog dismisses
 * whichever of the two is showing and stops the countdown, which ticks through mHandler once per
 * second.
 */
package com.selverix.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syritro.navi.R;
import com.selverix.common.Depot;

/**
 * 如果弹出的提示框含有 是 否按钮，点击外面，取消当前提示框
 */
public class DialogMessage {

	public static final int INVALID_TIME = -1;
	private static final int TIMER_STEP = 1000;

	public interface IDialogMessageListener {
		public abstract void onClickYes();

		public abstract void onClickNo();
		public abstract void onClickOk();
		
		public abstract void onTimeOut();
	}
	private IDialogMessageListener mDialogMessageListener;
	
	private AlertDialog mAlertDialog;
	private Context mContext;
	private AlertDialog mAlertDialogDoing;
	private boolean mIsOkCancel = false;
	private TextView mTvTime;
	private int mTimeCount;
	/**
	 * Created with no Looper argument, so it posts to the looper of the thread that builds this
	 * object.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Each tick lowers the count and reschedules itself while the count stays positive; at zero it
	 * fires onTimeOut and hides the dialogs. With a count of 3 the label reads (2), then (1), and
	 * the third tick calls onTimeOut.
	 */
	private Runnable mTimerRunnable = new Runnable() {

		@Override
		public void run() {
			mTimeCount--;
			if( mTimeCount > 0 ) {
				mTvTime.setText("(" + mTimeCount + ")");
				mHandler.postDelayed(mTimerRunnable, TIMER_STEP);
			} else {
				if( mDialogMessageListener != null ) {
					mDialogMessageListener.onTimeOut();
				}
				hideDialog();
			}
		}
		
	};

	public DialogMessage(Context context) {
		this.mContext = context;
		mAlertDialog = null;
		mAlertDialogDoing = null;
	}
	
	/**
	 * Only relabels the Yes and No buttons, and only for dialogs shown after this call.
	 */
	public void setTextIsOkCancel(boolean flag) {
		mIsOkCancel = flag;
	}
	
	public void setDialogMessageListener(IDialogMessageListener listener) {
		mDialogMessageListener = listener;
	}
	
	/**
	 * mTvTime is assigned in showDialog, so this is reached only from the click and cancel
	 * handlers that showDialog installs.
	 */
	private void stopTimer() {
		mTvTime.setText("");
		mHandler.removeCallbacks(mTimerRunnable);
	}
	
	public void showDialog(int resId, boolean isOk, int timeOut) {
		showDialog(mContext.getString(resId), isOk, timeOut);
	}

	/**
	 * Each call builds a new dialog and replaces mAlertDialog, so hideDialog and isShowing see
	 * only the latest one. The dialog is shown first, and then its window content is replaced with
	 * the inflated layout.
	 */
	public void showDialog(String text, boolean isOk, int timeOut) {
		mAlertDialog = new AlertDialog.Builder(mContext).create();
		mAlertDialog.show();
		int width = Depot.getInstance().getWinWidth();
		// The frame spans the full window width and a fifth of its height, with 20-pixel side
		// margins; a 1080 by 1920 window gives 1080 by 384.
		int height = Depot.getInstance().getWinHeight() / 5;
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.leftMargin = 20;
		params.rightMargin = 20;

		Window window = mAlertDialog.getWindow();
		View view = LayoutInflater.from(mContext).inflate(R.layout.alert_dlg_msg, null);
		LinearLayout llLayout = (LinearLayout) view.findViewById(R.id.admsg_ll_frame);
		llLayout.setLayoutParams(params);
		window.setContentView(view);

		View.OnClickListener listener = null;
		Button btnYes = (Button) view.findViewById(R.id.admsg_bt_yes);
		Button btnNo = (Button) view.findViewById(R.id.admsg_bt_no);
		Button btnOk = (Button) view.findViewById(R.id.admsg_bt_ok);
		if( mIsOkCancel ) {
			btnYes.setText(mContext.getString(R.string.comm_ok));
			btnNo.setText(mContext.getString(R.string.comm_cancel));
		}
		TextView tvMessage = (TextView) view.findViewById(R.id.admsg_tv_info);
		mTvTime = (TextView) view.findViewById(R.id.admsg_tv_time);
		tvMessage.setText(text);
		if( isOk ) {
			btnYes.setVisibility(View.GONE);
			btnNo.setVisibility(View.GONE);
			btnOk.setVisibility(View.VISIBLE);
		} else {
			btnYes.setVisibility(View.VISIBLE);
			btnNo.setVisibility(View.VISIBLE);
			btnOk.setVisibility(View.GONE);
		}
		if( timeOut != INVALID_TIME ) {
			mTvTime.setVisibility(View.VISIBLE);
			// Milliseconds become whole seconds: 5000 gives 5 and the label (5). Any value below
			// 1000 gives 0, shows (0) and times out on the first tick.
			mTimeCount = timeOut / TIMER_STEP;
			mTvTime.setText("(" + mTimeCount + ")");
			mHandler.postDelayed(mTimerRunnable, TIMER_STEP);
		} else {
			mTvTime.setVisibility(View.GONE);
		}

		// Each button acts only when a listener is set; without one, a tap leaves the dialog open.
		listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( mDialogMessageListener != null ) {
					mDialogMessageListener.onClickYes();
					stopTimer();
					hideDialog();
				}
			}
		};
		btnYes.setOnClickListener(listener);
		listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( mDialogMessageListener != null ) {
					mDialogMessageListener.onClickNo();
					hideDialog();
					stopTimer();
				}
			}
		};
		btnNo.setOnClickListener(listener);

		listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( mDialogMessageListener != null ) {
					mDialogMessageListener.onClickOk();
					hideDialog();
					stopTimer();
				}
			}
		};
		btnOk.setOnClickListener(listener);
		// Touching outside cancels the dialog, and the cancel is reported as onClickNo even for a
		// dialog that has only the OK button.
		mAlertDialog.setCanceledOnTouchOutside(true);
		mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if( mDialogMessageListener != null ) {
					mDialogMessageListener.onClickNo();
					hideDialog();
					stopTimer();
				}
			}
		});
	}
	
	public boolean isShowing(boolean isDoing) {
		if( isDoing ) {
			return mAlertDialogDoing != null && mAlertDialogDoing.isShowing();
		} else {
			return mAlertDialog != null && mAlertDialog.isShowing();
		}
	}
	
	/**
	 * Skips any dialog that is null or not showing, but always zeroes the count and removes any
	 * pending tick.
	 */
	public void hideDialog() {
		if( mAlertDialog != null && mAlertDialog.isShowing() ) {
			mAlertDialog.dismiss();
		}
		if( mAlertDialogDoing != null && mAlertDialogDoing.isShowing() ) {
			mAlertDialogDoing.dismiss();
		}
		mTimeCount = 0;
		mHandler.removeCallbacks(mTimerRunnable);
	}

	public void showDoingDialog(int resId) {
		showDoingDialog(mContext.getString(resId));
	}
	
	/**
	 * The dialog is not cancelable, so it stays until hideDialog is called; its frame is a tenth
	 * of the window height. The background of add_iv_doing is cast to AnimationDrawable and
	 * started.
	 */
	public void showDoingDialog(String text) {
		mAlertDialogDoing = new AlertDialog.Builder(mContext).create();
		mAlertDialogDoing.show();
		mAlertDialogDoing.setCancelable(false);
		int width = Depot.getInstance().getWinWidth();
		int height = Depot.getInstance().getWinHeight() / 10;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.leftMargin = 20;
		params.rightMargin = 20;
		
		
		Window window = mAlertDialogDoing.getWindow();
		View view = LayoutInflater.from(mContext).inflate(R.layout.alert_dlg_doing, null);
		RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.add_rl_frame);
		rl.setLayoutParams(params);
		window.setContentView(view);
		ImageView load = (ImageView) view.findViewById(R.id.add_iv_doing);
		AnimationDrawable animationDrawable = (AnimationDrawable) load.getBackground();
		animationDrawable.start();
		TextView tvInfo = (TextView) view.findViewById(R.id.add_tv_info);
		tvInfo.setText(text);
	}
}
