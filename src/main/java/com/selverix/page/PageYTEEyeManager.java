/*
 * Shows the navigation engine's stored camera records, newest first, in a swipe list where each
 * row can start navigation or be deleted, and a trailing row clears all of them. mRecCount caches
 * the record count; the adapter, getResIdx and getResCount all read it, and updateEEye keeps it in
 * step with the NaviPoi store. Tapping a row opens PageYTOpenMap with this page as the record
 * source, which reads records back through getResByIdx and getResCount. Navigation writes the
 * camera as the only DestInfoDao destination and starts a NaviCus calculation. calcFinish posts
 * the result to mHandler, which sets the route targets and opens PageYTCalcRoute.
 */
package com.selverix.page;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syritro.navi.R;
import com.selverix.common.PointSetInfo;
import com.selverix.common.Utility;
import com.selverix.custom.DialogMessage;
import com.selverix.dao.DestInfoDao;
import com.selverix.domain.DestInfo;
import com.selverix.domain.EEye;
import com.selverix.domain.GeoLocation;
import com.selverix.domain.HisCourse;
import com.selverix.domain.SdbDistDesc;
import com.selverix.itface.ICusCalcFinishListener;
import com.selverix.itface.IOpenMapRecListener;
import com.selverix.jni.NaviCus;
import com.selverix.jni.NaviGuide;
import com.selverix.jni.NaviNit;
import com.selverix.jni.NaviPoi;
import com.selverix.swipemenulistview.BaseSwipListAdapter;
import com.selverix.swipemenulistview.SwipeMenu;
import com.selverix.swipemenulistview.SwipeMenuCreator;
import com.selverix.swipemenulistview.SwipeMenuItem;
import com.selverix.swipemenulistview.SwipeMenuListView;

/**
 * 电子眼管理页面
 */
public class PageYTEEyeManager extends PageBase implements View.OnClickListener,
		SwipeMenuListView.OnMenuItemClickListener, AdapterView.OnItemClickListener, ICusCalcFinishListener,
		IOpenMapRecListener, View.OnTouchListener {

	private static final String TAG = "PageYTEEyeManager";

	/**
	 * Message code that calcFinish posts and the handler from processHandler switches on; arg1
	 * carries the calculation result.
	 */
	private static final int EVT_CUS_CALC_FINISH = 1;

	private ImageButton mBtnRtn;
	private SwipeMenuListView mListView;
	private RelativeLayout mRLEmpty;
	private LinearLayout mLLEEye;
	private TextView mTvTotal;
	private ImageButton mBtnCloseTryPrompt;
	private LinearLayout mLLTryPrompt;

	private DestInfoDao mDestInfoDao;

	private PageYTCalcRoute mPageYTCalcRoute;
	private DialogMessage mDialogMessage;

	private EEyeAdapter mEEyeAdapter;
	/**
	 * Count the list is built on; it is refreshed only in init and updateEEye, so any change to
	 * the store must be followed by updateEEye or rows and indices go stale.
	 */
	private int mRecCount;

	private PageYTOpenMap mPageYTOpenMap;

	/**
	 * Built by processHandler at the end of init, before any calculation can be started from this
	 * page, so calcFinish always has a handler to post to.
	 */
	private Handler mHandler;

	public PageYTEEyeManager(Context context) {
		super(context);
		init(context);
	}

	@Override
	protected void init(Context context) {
		mContext = context;
		mPageId = PageFactory.PAGEID_YT_EEYE_MANAGER;

		View view = LayoutInflater.from(context).inflate(R.layout.page_yt_eeye_manager, null);
		addView(view);

		// Seeding the cache before the adapter is attached makes the first getCount match the
		// store, so the updateEEye call below finds no change and skips a second notify.
		mRecCount = NaviPoi.getInstance().eeyeGetCount();

		mBtnRtn = (ImageButton) view.findViewById(R.id.pyem_bt_rtn);
		mListView = (SwipeMenuListView) view.findViewById(R.id.pyem_lv_result);
		mRLEmpty = (RelativeLayout) view.findViewById(R.id.pyem_rl_empty);
		mLLEEye = (LinearLayout) view.findViewById(R.id.pyem_ll_eeye);
		mTvTotal = (TextView) view.findViewById(R.id.pyem_tv_total);
		mBtnCloseTryPrompt = (ImageButton) view.findViewById(R.id.tpin_bt_delete);
		mLLTryPrompt = (LinearLayout) view.findViewById(R.id.pyem_try_prompt);
		
		mBtnRtn.setOnClickListener(this);
		mBtnCloseTryPrompt.setOnClickListener(this);

		mEEyeAdapter = new EEyeAdapter();

		mListView.setAdapter(mEEyeAdapter);
		mListView.setMenuCreator(mSwipeMenuCreator);
		mListView.setSwipeDirection(1);

		mListView.setOnItemClickListener(this);
		mListView.setOnMenuItemClickListener(this);

		// With onTouch returning true for the page itself, touches on the page background are
		// consumed here rather than passed on.
		setOnTouchListener(this);

		updateEEye();
		updateTryPrompt();
		mDestInfoDao = new DestInfoDao(mContext);

		processHandler();
	}

	@Override
	public void top() {
		super.top();
		mListView.requestFocus();
		// Re-reads the store so the list and total reflect changes made while the page was not on
		// top.
		updateEEye();
	}

	@Override
	public void release() {
	}

	/**
	 * Switches between the empty layout and the list, and writes the total as total_front, count,
	 * total_back. The adapter is only notified when the live count differs from the cache; e.g.
	 * with 3 cached and one deleted, count 2 updates the cache and the list shrinks to 2 records
	 * plus the clear row.
	 */
	private void updateEEye() {
		int count = NaviPoi.getInstance().eeyeGetCount();
		if (count > 0) {
			mRLEmpty.setVisibility(View.GONE);
			mLLEEye.setVisibility(View.VISIBLE);

			String strTotal = new StringBuilder(mContext.getString(R.string.total_front)).append(count)
					.append(mContext.getString(R.string.total_back)).toString();
			mTvTotal.setText(strTotal);
			if (mRecCount != count) {
				mRecCount = count;
				mEEyeAdapter.notifyDataSetChanged();
				mListView.setAdapter(mEEyeAdapter);
			}
		} else {
			mRLEmpty.setVisibility(View.VISIBLE);
			mLLEEye.setVisibility(View.GONE);
			// Resetting the cache to 0 makes getCount return 0, so the clear row disappears with
			// the last record.
			if (mRecCount != 0) {
				mRecCount = 0;
				mEEyeAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Every row gets the same two items, navigation at index 0 and delete at index 1;
	 * onMenuItemClick switches on that index, so the order here must match it.
	 */
	SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu, int position) {
			// create "navigation" item
			SwipeMenuItem naviItem = new SwipeMenuItem(mMainActivity);
			naviItem.setWidth(Utility.dip2px(mMainActivity, 60));
			naviItem.setBackground(R.drawable.selector_left_navigation);
			menu.addMenuItem(naviItem);

			// create "delete" item
			SwipeMenuItem deleteItem = new SwipeMenuItem(mMainActivity);
			deleteItem.setBackground(R.drawable.selector_left_delete);
			deleteItem.setWidth(Utility.dip2px(mMainActivity, 60));
			menu.addMenuItem(deleteItem);
		}
	};

	/**
	 * Rows 0 to mRecCount-1 are records; row mRecCount is the extra clear-all row, which cannot be
	 * swiped.
	 */
	private class EEyeAdapter extends BaseSwipListAdapter {

		@Override
		public boolean getSwipEnableByPosition(int position) {
			if (position == mRecCount) {
				return false;
			}
			return true;
		}

		@Override
		public int getCount() {
			int count = mRecCount;

			// extra row for the "clear all" button
			if (count > 0) {
				count++;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			// No item objects are kept here; getView fetches each record from NaviPoi by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Views are recycled through ItemHolder, so the clear listener is attached once per
		 * inflated view, and every visibility is set on each call because a recycled view may come
		 * from the other kind of row.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ItemHolder itemHolder;
			int count = mRecCount;

			if (convertView == null) {
				itemHolder = new ItemHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_yt_history, null);
				itemHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iyh_iv_icon);
				itemHolder.tvNum = (TextView) convertView.findViewById(R.id.iyh_tv_num);
				itemHolder.tvName = (TextView) convertView.findViewById(R.id.iyh_tv_name);
				itemHolder.tvAddr = (TextView) convertView.findViewById(R.id.iyh_tv_addr);
				itemHolder.btnClear = (Button) convertView.findViewById(R.id.iyh_bt_clear);
				itemHolder.ivArrow = (ImageView) convertView.findViewById(R.id.iyh_iv_arrow);
				itemHolder.llBox = (LinearLayout) convertView.findViewById(R.id.iyh_ll_box);

				itemHolder.btnClear.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Empties the store, then updateEEye drops the cache to 0 and shows the
						// empty layout.
						NaviPoi.getInstance().eeyeRemoveAll();
						updateEEye();
					}
				});

				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}

			if (position == count) {
				itemHolder.btnClear.setVisibility(View.VISIBLE);
				itemHolder.ivIcon.setVisibility(View.GONE);
				itemHolder.tvNum.setVisibility(View.GONE);
				itemHolder.llBox.setVisibility(View.GONE);
				itemHolder.ivArrow.setVisibility(View.GONE);
			} else {
				itemHolder.btnClear.setVisibility(View.GONE);
				itemHolder.ivIcon.setVisibility(View.VISIBLE);
				itemHolder.tvNum.setVisibility(View.VISIBLE);
				itemHolder.llBox.setVisibility(View.VISIBLE);
				itemHolder.ivArrow.setVisibility(View.VISIBLE);

				// Maps the list position to a store index; with 3 records, position 0 reads index
				// 2.
				int idx = getResIdx(position);
				EEye eeye = NaviPoi.getInstance().eeyeGetBySN(idx);

				itemHolder.tvName.setText(eeye.getName());
				itemHolder.tvAddr.setText(eeye.getAddr());
				// Numbers are 1-based list positions, so the newest record shows 1.
				itemHolder.tvNum.setText("" + (position + 1));

				// Kind 1 picks an icon by limitSpeed in steps of 10 from 40 to 120, and kind 2 has
				// its own icon; any other kind or speed leaves the image the view already holds.
				switch (eeye.kind) {
				case 1:
					switch (eeye.limitSpeed) {
					case 40:
						itemHolder.ivIcon.setImageResource(R.drawable.camera_lim40);
						break;
					case 50:
						itemHolder.ivIcon.setImageResource(R.drawable.camera_lim50);
						break;
					case 60:
						itemHolder.ivIcon.setImageResource(R.drawable.camera_lim60);
						break;
					case 70:
						itemHolder.ivIcon.setImageResource(R.drawable.camera_lim70);
						break;
					case 80:
						itemHolder.ivIcon.setImageResource(R.drawable.camera_lim80);
						break;
					case 90:
						itemHolder.ivIcon.setImageResource(R.drawable.camera_lim90);
						break;
					case 100:
						itemHolder.ivIcon.setImageResource(R.drawable.camera_lim100);
						break;
					case 110:
						itemHolder.ivIcon.setImageResource(R.drawable.camera_lim110);
						break;
					case 120:
						itemHolder.ivIcon.setImageResource(R.drawable.camera_lim120);
						break;
					}
					break;
				case 2:
					itemHolder.ivIcon.setImageResource(R.drawable.camera_fobbit);
					break;
				}
			}

			return convertView;
		}

	}

	private static class ItemHolder {
		public ImageView ivIcon;
		public TextView tvNum;
		public TextView tvName;
		public TextView tvAddr;
		public Button btnClear;
		public ImageView ivArrow;
		public LinearLayout llBox;
	}

	// list shows newest first
	private int getResIdx(int itemIdx) {
		// Example with mRecCount 5: position 0 gives index 4 and position 4 gives index 0. The
		// adapter, onMenuItemClick and getResByIdx all use this mapping.
		return mRecCount - itemIdx - 1;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true only for touches on the page itself.
		return v.equals(this) ? true : false;
	}

	@Override
	public void onClick(View v) {
		// Clicks that Utility.isFastClick reports as too fast are ignored.
		if (!Utility.isFastClick()) {
			switch (v.getId()) {
			case R.id.tpin_bt_delete:
				setTryPromptFlag(false);
				updateTryPrompt();
				break;
			case R.id.pyem_bt_rtn:
				super.doReturn();
				break;
			default:
				break;
			}
		}
	}

	private void setTryPromptFlag(boolean flag) {
		// The flag lives under key try_prompt in the private preferences file welcome; commit
		// writes it before returning, so updateTryPrompt right after sees the new value.
		SharedPreferences sp = mContext.getSharedPreferences("welcome", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("try_prompt", flag);
		editor.commit();
	}

	private void updateTryPrompt() {
		SharedPreferences sp = mContext.getSharedPreferences("welcome", Context.MODE_PRIVATE);
		// Defaults to true, so the prompt shows until its close button has been pressed once.
		boolean isShow = sp.getBoolean("try_prompt", true);
		if (isShow) {
			mLLTryPrompt.setVisibility(View.VISIBLE);
		} else {
			mLLTryPrompt.setVisibility(View.GONE);
		}
	}

	private void showPageOpenMap(int position) {
		mMainActivity.createPage(PageFactory.PAGEID_YT_OPEN_MAP);
		mPageYTOpenMap = (PageYTOpenMap) mMainActivity.getPage(PageFactory.PAGEID_YT_OPEN_MAP);
		mPageYTOpenMap.setMainActivity(mMainActivity);
		mPageYTOpenMap.start();
		mPageYTOpenMap.setSetKind(1);
		// This page is passed as the IOpenMapRecListener along with the unmapped list position;
		// getResByIdx applies the newest-first mapping.
		mPageYTOpenMap.showOpenMap(this, position, true);
		mMainActivity.showPage(mPageYTOpenMap);
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

		int idx = getResIdx(position);
		EEye eeye = NaviPoi.getInstance().eeyeGetBySN(idx);

		switch (index) {
		case 0:

			DestInfo destInfo = new DestInfo(true, false, 0, 16, eeye.name, eeye.addr, eeye.tel, eeye.pos,
					eeye.guidePos, 0, 0, 1);

			// Clearing first leaves this camera as the only entry that startCalcCus reads back
			// from the DAO.
			mDestInfoDao.removeAll();
			mDestInfoDao.addDest(destInfo);
			startCalcCus();
			break;
		case 1:
			NaviPoi.getInstance().eeyeRemove(eeye.id);
			updateEEye();
			break;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int idx = position;
		// the clear row after the cameras is no camera
		if (idx >= NaviPoi.getInstance().eeyeGetCount()) {
			return;
		}
		showPageOpenMap(idx);
	}

	@Override
	public Object getResByIdx(int idx, int param) {
		int index = getResIdx(idx);
		EEye eeye = NaviPoi.getInstance().eeyeGetBySN(index);
		return eeye;
	}

	@Override
	public int getResCount(int param) {
		// Returns the cached count, which matches the rows the list currently shows.
		return mRecCount;
	}

	/**
	 * Scans the five DAO slots and keeps those that are valid with status 1, in slot order, then
	 * copies them into arrays of exactly that length for NaviGuide.setTargetPos. If slots 0 and 3
	 * qualify, the arrays have length 2, holding slot 0 then slot 3. With none, nothing is sent
	 * and false is returned.
	 */
	private boolean setDestPos() {
		boolean result = false;

		GeoLocation[] destPos = new GeoLocation[5];
		GeoLocation[] destGuidePos = new GeoLocation[5];
		String[] destName = new String[5];
		int[] destNo = new int[5];
		int[] destStatus = new int[5];
		int validDestCnt = 0;

		int i;

		result = true;

		DestInfoDao destDao = new DestInfoDao(mContext);

		for (i = 0; i < 5; i++) {
			DestInfo destInfo = destDao.get(i);
			if (destInfo.valid) {
				if (destInfo.status == 1) {
					destPos[validDestCnt] = new GeoLocation();
					destPos[validDestCnt] = destInfo.pos;
					destGuidePos[validDestCnt] = new GeoLocation();
					destGuidePos[validDestCnt] = destInfo.guidePos;
					destName[validDestCnt] = new String();
					destName[validDestCnt] = destInfo.name;
					destNo[validDestCnt] = destInfo.idx;
					destStatus[validDestCnt] = destInfo.status;
					validDestCnt++;
				}
			}
		}

		if (validDestCnt > 0) {
			GeoLocation[] validDestPos = new GeoLocation[validDestCnt];
			GeoLocation[] validDestGuidePos = new GeoLocation[validDestCnt];
			String[] validDestName = new String[validDestCnt];

			for (i = 0; i < validDestCnt; i++) {
				validDestPos[i] = new GeoLocation();
				validDestGuidePos[i] = new GeoLocation();
				validDestName[i] = new String();
				validDestPos[i] = destPos[i];
				validDestGuidePos[i] = destGuidePos[i];
				validDestName[i] = destName[i];

			}
			NaviGuide.getInstance().setTargetPos(validDestPos, validDestGuidePos, validDestName);
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Builds the start point from the current map-match position and stores it in PointSetInfo,
	 * where startCalcCus reads it back.
	 */
	private void setStart() {
		String startName = NaviGuide.getInstance().getCarName();
		GeoLocation startPos = NaviNit.getInstance().getMatchResult().getPos();

		DestInfo start = new DestInfo();

		if (TextUtils.isEmpty(startName)) {
			SdbDistDesc country = NaviPoi.getInstance().getCarCountry();
			start.name = country.name;
		} else {
			start.name = startName;
		}

		start.name = mContext.getString(R.string.my_pos);
		start.pos.set(startPos);

		PointSetInfo.getInstance().setStart(start);
	}

	private void showPageYTCalcRoute() {
		// Same create, fetch, start and show sequence as showPageOpenMap, for the route result
		// page.
		mMainActivity.createPage(PageFactory.PAGEID_YT_CALCROUTE);
		mPageYTCalcRoute = (PageYTCalcRoute) mMainActivity.getPage(PageFactory.PAGEID_YT_CALCROUTE);
		mPageYTCalcRoute.setMainActivity(mMainActivity);
		mPageYTCalcRoute.start();
		mMainActivity.showPage(mPageYTCalcRoute);
	}

	private void processHandler() {
		// The Handler is bound to the looper of the thread running init, so results from
		// calcFinish, whatever thread it runs on, are handled there. It hides the progress dialog,
		// then on success sets the targets and opens the route page, otherwise it shows a failure
		// toast.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case EVT_CUS_CALC_FINISH:
					if (null != mDialogMessage) {
						mDialogMessage.hideDialog();
					}
					if (msg.arg1 == NaviCus.CUS_CALC_SUCCESS) {
						setDestPos();
						showPageYTCalcRoute();
					} else {
						Utility.showToast(mMainActivity, mContext.getString(R.string.route_calc_failure));
					}
					break;

				default:
					break;
				}
			};
		};
	}

	/**
	 * Shows a progress dialog, which the handler hides, stops guidance and saves the history
	 * start. It then reads the five DAO slots into a HisCourse and collects the valid status-1
	 * destinations, sets and reads back the start, and hands everything to NaviCus.
	 */
	private void startCalcCus() {
		mDialogMessage = new DialogMessage(mMainActivity);
		mDialogMessage.showDoingDialog(R.string.route_msg_calcing);
		NaviGuide.getInstance().stopGuide();

		NaviPoi.getInstance().saveHisStart();

		int calcKind = 0;

		int[] calcCond = new int[4];

		for (int i = 0; i < 4; i++) {
		}

		for (int i = 0; i < 4; i++) {
			// calcCond becomes {0, 1, 2, 3}, with cusCnt 4.
			calcCond[i] = i;
		}

		int cusCnt = 4;

		GeoLocation[] destPos = new GeoLocation[5];
		// Pre-filled with empty locations so slots past destCnt are never null when passed to
		// startCalc.
		for (int i = 0; i < 5; i++) {
			destPos[i] = new GeoLocation();
		}

		GeoLocation[] destGuidePos = new GeoLocation[5];
		for (int i = 0; i < 5; i++) {
			destGuidePos[i] = new GeoLocation();
		}

		int[] chargePileId = new int[5];
		int[] destNo = new int[5];
		HisCourse hisCus = new HisCourse();
		int destCnt;
		int validDestNum = 0;

		for (int i = 0; i < 5; i++) {
			DestInfo destInfo = mDestInfoDao.get(i);

			switch (i) {
			case 0:
				hisCus.end1PoiKind = destInfo.poiKindCode;
				hisCus.end1Pos = destInfo.pos;
				hisCus.end1GuidePos = destInfo.guidePos;
				hisCus.end1Name = destInfo.name;
				hisCus.end1Addr = destInfo.addr;
				hisCus.end1Tel = destInfo.tel;
				break;
			case 1:
				hisCus.end2PoiKind = destInfo.poiKindCode;
				hisCus.end2Pos = destInfo.pos;
				hisCus.end2GuidePos = destInfo.guidePos;
				hisCus.end2Name = destInfo.name;
				hisCus.end2Addr = destInfo.addr;
				hisCus.end2Tel = destInfo.tel;
				break;
			case 2:
				hisCus.end3PoiKind = destInfo.poiKindCode;
				hisCus.end3Pos = destInfo.pos;
				hisCus.end3GuidePos = destInfo.guidePos;
				hisCus.end3Name = destInfo.name;
				hisCus.end3Addr = destInfo.addr;
				hisCus.end3Tel = destInfo.tel;
				break;
			case 4:
				hisCus.end4PoiKind = destInfo.poiKindCode;
				hisCus.end4Pos = destInfo.pos;
				hisCus.end4GuidePos = destInfo.guidePos;
				hisCus.end4Name = destInfo.name;
				hisCus.end4Addr = destInfo.addr;
				hisCus.end4Tel = destInfo.tel;
				break;
			}
			// Only valid entries with status 1 are collected, packed to the front of the arrays;
			// validDestNum counts them and becomes destCnt.
			if (destInfo.valid) {
				if (destInfo.status == 1) {
					destPos[validDestNum] = destInfo.pos;
					destGuidePos[validDestNum] = destInfo.guidePos;
					destNo[validDestNum] = destInfo.idx;
					chargePileId[validDestNum] = destInfo.chargePileId;
					validDestNum++;
				}
			}
		}
		// Reset runs after all five slots have been read.
		mDestInfoDao.resetSectIdx();
		destCnt = validDestNum;

		GeoLocation startPos = new GeoLocation();

		// 测试坐标，随后被清零
		startPos.Longitude = 1137542523;
		startPos.Latitude = 385275316;

		setStart();

		startPos.Latitude = 0;
		startPos.Longitude = 0;

		DestInfo startInfo = PointSetInfo.getInstance().getStart();

		// The stored start is used only if it exists and both coordinates are non-zero; otherwise
		// startPos stays at 0,0 and the history start fields are left unset.
		if (null != startInfo && startInfo.pos.Latitude != 0l && startInfo.pos.Longitude != 0l) {
			startPos = startInfo.pos;
			hisCus.startPoiKind = startInfo.poiKindCode;
			hisCus.startPos = startInfo.pos;
			hisCus.startGuidePos = startInfo.guidePos;
			hisCus.startName = startInfo.name;
			hisCus.startAddr = startInfo.addr;
			hisCus.startTel = startInfo.tel;
		}
		PointSetInfo.getInstance().setHisCourse(hisCus);

		// Registering before startCalc ensures a result reported during the call still reaches
		// calcFinish.
		NaviCus.getInstance().registerCusCalcFinishListener(this);
		NaviCus.getInstance().startCalc(calcKind, calcCond, cusCnt, destNo, destPos, destGuidePos, chargePileId,
				destCnt, startPos);
	}

	@Override
	public void calcFinish(int calcResult) {
		// The result is passed to mHandler in arg1, so the dialog and page changes happen in
		// handleMessage rather than in this callback.
		Message msg = Message.obtain();
		msg.what = EVT_CUS_CALC_FINISH;
		msg.arg1 = calcResult;
		mHandler.sendMessage(msg);
	}
}
