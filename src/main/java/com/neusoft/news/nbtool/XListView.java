/*
 * Two flags drive the touch handling: mPullRefreshing, set when a release finds the header pulled
 * past mHeaderHeight, and mPullLoading, set by startLoadMore. Each flag blocks a new trigger of
 * its kind until the caller clears it with stopRefresh or stopLoadMore. The header is resized
 * through its content view's layout height, which starts at 0 and follows the finger, damped by
 * OFFSET_RADIO.
 */
package com.neusoft.news.nbtool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;

/**
 * ListView with pull-to-refresh and load-more. The refresh header is the list's row 0 (so item
 * positions are one ahead of the adapter rows); pulling it down past its height and letting go
 * calls onRefresh. The footer, shown only while pull-load is enabled, calls onLoadMore when it is
 * tapped or when the list is pulled up at its end. stopRefresh/stopLoadMore end the two states.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Drag damping: the header grows by the finger's movement divided by this, so a 90-pixel drag
	 * adds 50 pixels.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mHeaderProgress;
	private int mHeaderHeight;
	private View mFooterContent;
	private TextView mFooterHint;
	private View mFooterProgress;
	/**
	 * -1 means no gesture is in progress; it is reset whenever a gesture ends.
	 */
	private float mLastY = -1;
	private boolean mPullRefreshing;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		// Read from the layout params before the header is collapsed; it is both the pull
		// threshold and the height held while refreshing.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		// The header starts collapsed to zero height.
		setHeaderHeight(0);
		addHeaderView(header);

		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview_one);
		mFooterProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		// The footer stays hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Added as not selectable and with no data.
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		// Enabling also clears any unfinished load, so the footer shows its normal hint and no
		// spinner.
		if (enable) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void stopRefresh() {
		// Acts only while a refresh is running; it collapses the header back to zero.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	/** Text of the "last updated" line under the refresh hint. */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Clamped at zero, so an upward drag cannot give the header a negative height.
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// No second load starts while one is running or while pull-load is disabled, so onLoadMore
		// fires once per load.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.loading);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen Y, which does not shift as the list itself scrolls.
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int shown = mHeaderContent.getLayoutParams().height;
			// The header follows the finger only when the first row is showing and no refresh is
			// running; once it is partly open, upward moves shrink it as well.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0 && (deltaY > 0 || shown > 0)) {
				// For example, a header at 0 with a 36-pixel downward move becomes 36 / 1.8 = 20
				// pixels high.
				setHeaderHeight(shown + (int) (deltaY / OFFSET_RADIO));
				mHeaderHint.setText(mHeaderContent.getLayoutParams().height > mHeaderHeight
						? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
				// The list stays pinned at the top while the header resizes, and returning true
				// keeps the list from scrolling with this move.
				setSelection(0);
				return true;
			}
			// A pull-up at the last row only arms the footer by switching its hint; the load
			// itself starts on release.
			if (deltaY < 0 && mEnablePullLoad && !mPullLoading
					&& getLastVisiblePosition() == getCount() - 1) {
				mFooterHint.setText(R.string.xlistview_footer_hint_ready);
			}
			break;
		// Any action other than down and move ends the gesture here.
		default:
			mLastY = -1;
			// Released past the threshold: the header snaps to its natural height, the spinner
			// shows and onRefresh fires once.
			if (!mPullRefreshing && mHeaderContent.getLayoutParams().height > mHeaderHeight) {
				mPullRefreshing = true;
				setHeaderHeight(mHeaderHeight);
				mHeaderProgress.setVisibility(View.VISIBLE);
				mHeaderHint.setText(R.string.xlistview_header_hint_loading);
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			} else if (!mPullRefreshing) {
				// Released short of the threshold: the header collapses.
				setHeaderHeight(0);
			}
			// The footer's ready hint, set during the pull-up, is the armed flag here; the load
			// starts only if the footer still shows that exact text at release.
			if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& mFooterHint.getText().toString()
							.equals(getContext().getString(R.string.xlistview_footer_hint_ready))) {
				startLoadMore();
			}
			break;
		}
		// The event still reaches ListView, so ordinary scrolling and clicks work, except for
		// moves consumed above.
		return super.onTouchEvent(ev);
	}
}
