/*
 * A search page that lets the user look up places by typed keyword, or by one of eight category
 * buttons, within the current district; it also lists earlier destinations and typed keywords from
 * the history store, with swipe actions on each row. Name searches, category searches and route
 * calculation run in the native layer and report back through searchFinish and calcFinish. Those
 * callbacks post messages to mHandler, which hides the progress dialog and then opens the result
 * or route page, or shows a toast. The PointSetInfo search purpose decides whether tapping a
 * destination saves it as a common location or opens it on a map. The district code used by every
 * query is recomputed in updateDistrict.
 */
package com.selverix.page;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syritro.navi.R;
import com.selverix.common.CLog;
import com.selverix.common.HistoryAdapter;
import com.selverix.common.PointSetInfo;
import com.selverix.common.Utility;
import com.selverix.custom.DialogMessage;
import com.selverix.custom.SoftKeyboardStateHelper;
import com.selverix.dao.DestInfoDao;
import com.selverix.domain.CommLocus;
import com.selverix.domain.DestInfo;
import com.selverix.domain.GeoLocation;
import com.selverix.domain.HisCourse;
import com.selverix.domain.HisDest;
import com.selverix.domain.SdbDistDesc;
import com.selverix.itface.ICusCalcFinishListener;
import com.selverix.itface.IHistoryClearListener;
import com.selverix.itface.IOpenMapRecListener;
import com.selverix.itface.ISearchFinishListener;
import com.selverix.jni.NaviCus;
import com.selverix.jni.NaviGuide;
import com.selverix.jni.NaviNit;
import com.selverix.jni.NaviPoi;
import com.selverix.jni.NaviStore;
import com.selverix.swipemenulistview.SwipeMenu;
import com.selverix.swipemenulistview.SwipeMenuCreator;
import com.selverix.swipemenulistview.SwipeMenuItem;
import com.selverix.swipemenulistview.SwipeMenuListView;

public class PageYTSearchInput extends PageBase implements View.OnClickListener,
		AdapterView.OnItemClickListener, View.OnTouchListener,
		SwipeMenuListView.OnMenuItemClickListener, AdapterView.OnItemLongClickListener,
		ISearchFinishListener, IHistoryClearListener, IOpenMapRecListener,
		ICusCalcFinishListener {

	private static final String TAG = "PageYTSearchInput";
	/**
	 * Message codes switched on in mHandler; together with EVT_SEARCH_FINISH they must stay
	 * distinct values.
	 */
	private static final int EVT_CUS_CALC_FINISH = 2;
	private static final int EVT_PAGE_BACK = 3;
	/**
	 * Progress dialog created anew by searchStart and by startCalcCus; the handler hides it when
	 * the result message arrives.
	 */
	private DialogMessage mDialogMessage;
	/**
	 * Built in processHandler during init, so it is bound to the looper of the thread that
	 * constructs the page; the search and calc callbacks post here for their UI work.
	 */
	private Handler mHandler;
	private final int EVT_SEARCH_FINISH = 1;
	/**
	 * Destination list that the swipe navigation action rewrites and that startCalcCus reads back
	 * slot by slot.
	 */
	private DestInfoDao mDestInfoDao;

	/**
	 * Target pages are only held so they can be configured after createPage/getPage; they are
	 * fetched again each time they are shown.
	 */
	private PageYTCalcRoute mPageYTCalcRoute;
	private PageYTCityList mPageYTCityList;
	private PageYTSearchResult mPageYTSearchResult;
	private PageYTOpenMap mPageYTOpenMap;

	private ImageButton mBtnRtn, mBtnHintInput, mBtnCloseTryPrompt;
	private ImageButton mBtnFood, mBtnStay, mBtnScenic, mBtnPark;
	private ImageButton mBtnBank, mBtnHosptal, mBtnStation, mBtnGas;

	private EditText mEditText;
	private RelativeLayout mRLEmpty;
	private RelativeLayout mLLDistrict;
	private LinearLayout mLLHistory;
	private LinearLayout mLLTryPrompt;
	private TextView mTvTotal;

	private SwipeMenuListView mListView;
	private HistoryAdapter mHistoryAdapter;
	private Button mBtnDistrict;
	private Button mBtnSearch;

	/**
	 * Passed to the result page: name searches set the typed keyword with "city_search", category
	 * searches set an empty keyword with "class_search".
	 */
	private String mKeyword = "";
	private String mSrchKind = "city_search";
	/**
	 * Area code sent with every query; it keeps this default only until updateDistrict replaces
	 * it.
	 */
	private long mSrchDistCode = 210102;

	/**
	 * Written by searchFinish just before it posts EVT_SEARCH_FINISH, and read by the handler to
	 * choose between the result page and the no-result toast.
	 */
	private int mSrchCount;

	/**
	 * Kept current by mSoftKeyboardStateListener; the return button uses it to delay leaving the
	 * page.
	 */
	private boolean mIsSoftkeyOpen = false;
	private SoftKeyboardStateHelper mSoftKeyboardStateHelper;

	public PageYTSearchInput(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Inflates the layout, binds every view and listener, and prepares the handler; it runs from
	 * the constructor, so all fields below are ready before top() is first called.
	 */
	@Override
	protected void init(Context context) {
		mContext = context;
		mPageId = PageFactory.PAGEID_YT_SEARCH_INPUT;
		View searchInput = LayoutInflater.from(context).inflate(
				R.layout.page_yt_search_input, null);
		addView(searchInput);

		mListView = (SwipeMenuListView) searchInput
				.findViewById(R.id.pysi_lv_history);

		mBtnRtn = (ImageButton) searchInput.findViewById(R.id.pysi_bt_rtn);

		mBtnFood = (ImageButton) searchInput.findViewById(R.id.pysi_bt_food);

		mBtnStay = (ImageButton) searchInput.findViewById(R.id.pysi_bt_stay);

		mBtnScenic = (ImageButton) searchInput
				.findViewById(R.id.pysi_bt_scenic);

		mBtnPark = (ImageButton) searchInput.findViewById(R.id.pysi_bt_park);

		mBtnBank = (ImageButton) searchInput.findViewById(R.id.pysi_bt_bank);

		mBtnHosptal = (ImageButton) searchInput
				.findViewById(R.id.pysi_bt_hosptal);

		mBtnStation = (ImageButton) searchInput
				.findViewById(R.id.pysi_bt_station);

		mBtnGas = (ImageButton) searchInput.findViewById(R.id.pysi_bt_gas);

		mEditText = (EditText) searchInput.findViewById(R.id.pysi_et_search);

		mLLDistrict = (RelativeLayout) searchInput
				.findViewById(R.id.pysi_ll_dist);
		mBtnDistrict = (Button) searchInput.findViewById(R.id.pysi_bt_dist);
		mBtnSearch = (Button) searchInput.findViewById(R.id.pysi_bt_search);
		mLLHistory = (LinearLayout) searchInput
				.findViewById(R.id.pysi_ll_history);
		mTvTotal = (TextView) searchInput.findViewById(R.id.pysi_tv_total);
		mBtnCloseTryPrompt = (ImageButton) searchInput
				.findViewById(R.id.tpin_bt_delete);
		mLLTryPrompt = (LinearLayout) searchInput
				.findViewById(R.id.pysi_ll_try_prompt);

		mRLEmpty = (RelativeLayout) searchInput.findViewById(R.id.pysi_rl_empty);
		mBtnHintInput = (ImageButton) searchInput
				.findViewById(R.id.pysi_bt_input);
		// The hint-input button is hidden here yet keeps its click listener, so its onClick branch
		// only runs if something makes it visible again.
		mBtnHintInput.setVisibility(View.GONE);
		// The helper watches the root layout and reports keyboard open/close to
		// mSoftKeyboardStateListener, which drives mIsSoftkeyOpen.
		mSoftKeyboardStateHelper = new SoftKeyboardStateHelper(
				findViewById(R.id.pysi_ll_root));
		mSoftKeyboardStateHelper
				.addSoftKeyboardStateListener(mSoftKeyboardStateListener);
		mHistoryAdapter = new HistoryAdapter(mContext);
		mListView.setAdapter(mHistoryAdapter);
		// The adapter calls back onClearHistory when its clear row is used, so the list and total
		// label refresh.
		mHistoryAdapter.registerHistoryClearListener(this);

		mBtnRtn.setOnClickListener(this);

		mBtnFood.setOnClickListener(this);
		mBtnStay.setOnClickListener(this);
		mBtnScenic.setOnClickListener(this);
		mBtnPark.setOnClickListener(this);
		mBtnBank.setOnClickListener(this);
		mBtnHosptal.setOnClickListener(this);
		mBtnStation.setOnClickListener(this);
		mBtnGas.setOnClickListener(this);

		mBtnDistrict.setOnClickListener(this);
		mBtnSearch.setOnClickListener(this);
		mBtnCloseTryPrompt.setOnClickListener(this);

		mBtnHintInput.setOnClickListener(this);

		mLLHistory.setVisibility(View.VISIBLE);
		mRLEmpty.setVisibility(View.GONE);
		mLLDistrict.setVisibility(View.VISIBLE);
		mLLTryPrompt.setVisibility(View.VISIBLE);
		// Touches that land on the page itself, not on a child view, hide the keyboard through
		// onTouch.
		setOnTouchListener(this);
		mEditText.addTextChangedListener(mTextWatcher);
		mEditText.setOnEditorActionListener(mEditorListener);
		mEditText.setHintTextColor(mContext.getResources().getColor(
				R.color.grey));

		// Each row's swipe menu is built by mSwipeMenuCreator from the history entry at that row.
		mListView.setMenuCreator(mSwipeMenuCreator);
		mListView.setSwipeDirection(1);
		mListView.setOnItemClickListener(this);
		mListView.setOnMenuItemClickListener(this);
		mDestInfoDao = new DestInfoDao(mContext);

		// The handler must exist before any search or calculation can call back, because
		// searchFinish and calcFinish post to it without a check.
		processHandler();
		updateTryPrompt();
	}

	/**
	 * Every show method follows the same order: create the page, fetch it back by id, give it the
	 * activity, configure it, then show it.
	 */
	private void showPageYTCalcRoute() {
		mMainActivity.createPage(PageFactory.PAGEID_YT_CALCROUTE);
		mPageYTCalcRoute = (PageYTCalcRoute) mMainActivity
				.getPage(PageFactory.PAGEID_YT_CALCROUTE);
		mPageYTCalcRoute.setMainActivity(mMainActivity);
		mPageYTCalcRoute.start();
		mMainActivity.showPage(mPageYTCalcRoute);
	}

	private void showPageYTCityList() {
		mMainActivity.createPage(PageFactory.PAGEID_YT_CITYLIST);
		mPageYTCityList = (PageYTCityList) mMainActivity
				.getPage(PageFactory.PAGEID_YT_CITYLIST);
		mPageYTCityList.setMainActivity(mMainActivity);
		mMainActivity.showPage(mPageYTCityList);
	}

	private void showPageYTSearchResult() {
		mMainActivity.createPage(PageFactory.PAGEID_YT_SEARCH_RESULT);
		mPageYTSearchResult = (PageYTSearchResult) mMainActivity
				.getPage(PageFactory.PAGEID_YT_SEARCH_RESULT);
		mPageYTSearchResult.setMainActivity(mMainActivity);
		// Keyword and kind must be set before start() so the result page starts with the search
		// that just finished.
		mPageYTSearchResult.setKeyword(mKeyword);
		mPageYTSearchResult.setSearchKind(mSrchKind);
		mPageYTSearchResult.start();
		mMainActivity.showPage(mPageYTSearchResult);
	}

	private void showPageYTOpenMap(int position) {
		mMainActivity.createPage(PageFactory.PAGEID_YT_OPEN_MAP);
		mPageYTOpenMap = (PageYTOpenMap) mMainActivity
				.getPage(PageFactory.PAGEID_YT_OPEN_MAP);
		mPageYTOpenMap.setMainActivity(mMainActivity);
		// The map page receives this page as its record source, so it reads history entries
		// through getResByIdx starting at the tapped position.
		mPageYTOpenMap.start();
		mPageYTOpenMap.setSetKind(1);
		mPageYTOpenMap.showOpenMap(this, position, true);
		mMainActivity.showPage(mPageYTOpenMap);
	}

	/**
	 * Builds the main-thread handler that turns native callbacks into UI work.
	 */
	private void processHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case EVT_SEARCH_FINISH:
					CLog.i(TAG, "mSrchCount=" + mSrchCount);
					// A zero count, for example when a name search matches nothing, shows the
					// no-result toast and the page stays where it is.
					if (mSrchCount > 0) {
						showPageYTSearchResult();
					} else {
						Utility.showToast(
								mMainActivity,
								getResources().getString(
										R.string.srch_msg_nores));
					}

					// No null check here, because this message is only posted after searchStart
					// has created the dialog.
					mDialogMessage.hideDialog();
					break;
				case EVT_CUS_CALC_FINISH:// 线路计算完成
					if (mDialogMessage != null) {
						mDialogMessage.hideDialog();
					}
					// arg1 carries the value from calcFinish; on success the stored destinations
					// are pushed to guidance before the route page opens.
					if (msg.arg1 == NaviCus.CUS_CALC_SUCCESS) {

						setDestPos();
						showPageYTCalcRoute();
					} else {
						Utility.showToast(mMainActivity,
								mContext.getString(R.string.route_calc_failure));
					}
					break;
				// Posted with a 400 ms delay by the return button while the keyboard is open.
				case EVT_PAGE_BACK:
					doReturn();
					break;
				}
			}
		};
	}

	private void updateEditText() {
		String txt = mEditText.getText().toString();
		int len = txt.length();
	}

	/**
	 * Shows the history list when the store has entries, otherwise the empty view. The label reads
	 * total_front + count + total_back; for example, 7 entries gives the front string, "7" and the
	 * back string.
	 */
	private void updateHistory() {
		int hisCnt = NaviPoi.getInstance().hisDestGetCount();
		if (hisCnt > 0) {
			mLLHistory.setVisibility(View.VISIBLE);
			mRLEmpty.setVisibility(View.GONE);
			String strTotal = new StringBuilder(
					mContext.getString(R.string.total_front)).append(hisCnt)
					.append(mContext.getString(R.string.total_back)).toString();

			mTvTotal.setText(strTotal);
			mHistoryAdapter.notifyDataSetChanged();
			// Setting the adapter again after notifying it makes the list rebuild its rows and
			// their swipe menus.
			mListView.setAdapter(mHistoryAdapter);
		} else {
			mLLHistory.setVisibility(View.GONE);
			mRLEmpty.setVisibility(View.VISIBLE);
		}
	}

	private void updateDistrict() {
		String str = mEditText.getText().toString();

		// While text is present the district button gives way to the search button; clearing the
		// text brings the district button back.
		if (str.length() > 0) {
			mLLDistrict.setVisibility(View.GONE);
			mBtnSearch.setVisibility(View.VISIBLE);
		} else {
			mLLDistrict.setVisibility(View.VISIBLE);
			mBtnSearch.setVisibility(View.GONE);
		}

		// A stored POI area code wins when it is nonzero; otherwise the car's city code is used,
		// and if that is also 0 the default 210102 is used. For example, stored 0 and car city 0
		// give 210102.
		if (NaviStore.getInstance().getPoiAreaCode() == 0) {
			SdbDistDesc sd = NaviPoi.getInstance().getCarCity();
			mSrchDistCode = sd.code;
			if (mSrchDistCode == 0)
				mSrchDistCode = 210102;
		} else {
			mSrchDistCode = NaviStore.getInstance().getPoiAreaCode();
		}

		// The button label is the district name looked up from whichever code was chosen above.
		SdbDistDesc sdDist = NaviPoi.getInstance().getDistByCode(mSrchDistCode);
		mBtnDistrict.setText(sdDist.name);
	}

	@Override
	public void start() {
		super.start();
	}

	@Override
	public void top() {
		// Runs each time the page comes to the top, so the district, history and trial prompt
		// reflect changes made on other pages, such as picking a city in the city list.
		super.top();
		updateDistrict();
		updateEditText();
		updateHistory();
		NaviPoi.getInstance().registerAruondSearch(null);

		updateTryPrompt();

	}

	@Override
	public void back() {
		super.back();
		// Drops both listeners that searchStart may have registered.
		NaviPoi.getInstance().unregisterNameSearch();
		NaviPoi.getInstance().unregisterClassSearch();
	}

	@Override
	public void release() {
		// When this page was opened to set a common location, leaving it restores the purpose to
		// route calculation and marks the setting done, the same reset onItemClick applies after
		// saving.
		if (PointSetInfo.getInstance().getSrhPurpose() == PointSetInfo.SRH_PURPOSE_SET_COMM_LOC) {
			PointSetInfo.getInstance().setSrhPurpose(PointSetInfo.SRH_PURPOSE_CALCROAD);
			PointSetInfo.getInstance().setSetStatus(PointSetInfo.SRH_SET_STATUS_DONE);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only touches on the page itself are consumed; touches on child views return false and
		// keep their normal handling.
		if (v.equals(this)) {
			hideInputMethod();
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The list position is used directly as the serial number in the history store, so the
		// adapter must list entries in the same order as hisDestGetBySN.
		// the clear row after the history is no entry
		if (position >= NaviPoi.getInstance().hisDestGetCount()) {
			return;
		}
		// The entry is fetched by the same serial number the row shows.
		HisDest hisDest = NaviPoi.getInstance().hisDestGetBySN(position);
		// 文字输入历史，重新按名称查询
		if (hisDest.poiKind == 0xEFFF) {
			searchStart(0, hisDest.name);
		} else {
			// In common-location mode the entry is wrapped as a CommLocus and saved under the kind
			// chosen in PointSetInfo; a kind not listed in the switch saves nothing, but the
			// status is still reset below.
			if (PointSetInfo.getInstance().getSrhPurpose() == PointSetInfo.SRH_PURPOSE_SET_COMM_LOC) {
				CommLocus commLoc = new CommLocus(hisDest.poiKind, 0,
						hisDest.pos, hisDest.guidePos, hisDest.name,
						hisDest.addr, hisDest.tel);
				switch (PointSetInfo.getInstance().getCommLocKind()) {
				case PointSetInfo.COMM_LOC_KIND_HOME:
					NaviPoi.getInstance().commlocHomeAdd(commLoc);
					break;
				case PointSetInfo.COMM_LOC_KIND_COMPANY:
					NaviPoi.getInstance().commlocCompanyAdd(commLoc);
					break;
				case PointSetInfo.COMM_LOC_KIND_ADDR1:
					NaviPoi.getInstance().commlocAddrAdd(0, commLoc);
					break;
				case PointSetInfo.COMM_LOC_KIND_ADDR2:
					NaviPoi.getInstance().commlocAddrAdd(1, commLoc);
					break;
				case PointSetInfo.COMM_LOC_KIND_ADDR3:
					NaviPoi.getInstance().commlocAddrAdd(2, commLoc);
					break;
				case PointSetInfo.COMM_LOC_KIND_ADDR4:
					NaviPoi.getInstance().commlocAddrAdd(3, commLoc);
					break;
				}

				PointSetInfo.getInstance().setSetStatus(PointSetInfo.SRH_SET_STATUS_DONE);
				PointSetInfo.getInstance().setSrhPurpose(PointSetInfo.SRH_PURPOSE_CALCROAD);

				// Returns to the common-address page only if it has already been created.
				PageBase page = mMainActivity
						.getPage(PageFactory.PAGEID_YT_COMMADDR);
				if (page != null) {
					mMainActivity.gotoPage(PageFactory.PAGEID_YT_COMMADDR);
				}
			} else {
				// In any other mode the tapped entry is opened on the map page at the same
				// position.
				showPageYTOpenMap(position);
			}
		}

	}

	private void showInputMethod() {
		InputMethodManager inputManager = (InputMethodManager) mMainActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so it hides the keyboard if it is already
		// open.
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) mMainActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	private EditText.OnEditorActionListener mEditorListener = new EditText.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The keyboard's search key uses the same checks as the search button. It returns true
			// only when a search starts, so in every other case the action is left to the default
			// handling.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				hideInputMethod();

				String text = mEditText.getText().toString().trim();
				if (TextUtils.isEmpty(text)) {
					Utility.showToast(
							mMainActivity,
							getResources().getString(R.string.text_null));
				} else {
					// Length is counted in bytes of the default charset, so "a" (1 byte) is
					// rejected while "ab", or a single CJK character (3 bytes in UTF-8), is
					// accepted.
					byte[] bHanzi = text.getBytes();
					if (bHanzi.length < 2) {
						Utility.showToast(
								mMainActivity,
								getResources().getString(
										R.string.input_str_less));
					} else {

						searchStart(0, text);
						return true;
					}
				}
			}
			return false;
		}
	};

	/**
	 * kindCode 0 means a name search for name; any other value is a category code and name is
	 * ignored. Either path registers this page as listener before releasing old results and
	 * querying with mSrchDistCode.
	 */
	private void searchStart(int kindCode, String name) {
		mDialogMessage = new DialogMessage(mMainActivity);
		mDialogMessage.showDoingDialog(getResources().getString(
				R.string.srch_msg_doing));

		if (kindCode == 0) {
			hideInputMethod();
			String txt = name;
			// The typed text is saved to history before the query, so it shows up in the list at
			// once. Clearing the edit box then fires the text watcher, which restores the district
			// button.
			NaviPoi.getInstance().saveInputTextHistory(txt);
			updateHistory();
			mEditText.setText("");
			mKeyword = txt;
			mSrchKind = "city_search";
			NaviPoi.getInstance().registerNameSearch(this); // 注册名称查询通知接口
			NaviPoi.getInstance().releaseCityRes();
			NaviPoi.getInstance().cityQuery(mSrchDistCode, txt, false, false);
		} else {
			hideInputMethod();
			mKeyword = "";
			mSrchKind = "class_search";
			NaviPoi.getInstance().registerClassSearch(this);
			NaviPoi.getInstance().releaseClassRes();
			NaviPoi.getInstance().classQuery(mSrchDistCode, kindCode);
		}
	}

	@Override
	public void onClick(View view) {
		// Taps that Utility.isFastClick flags are ignored altogether.
		if (!(Utility.isFastClick())) {
			Message msg;
			switch (view.getId()) {
			case R.id.tpin_bt_delete:

				hideInputMethod();
				setTryPromptFlag(false);
				updateTryPrompt();
				break;

			case R.id.pysi_bt_rtn:
				hideInputMethod();
				// With the keyboard open, leaving is delayed 400 ms through EVT_PAGE_BACK after
				// the hide request; otherwise the page returns at once.
				if (mIsSoftkeyOpen) {
					msg = Message.obtain();
					msg.what = EVT_PAGE_BACK;
					mHandler.sendMessageDelayed(msg, 400);

				} else {
					super.doReturn();
				}
				break;

			case R.id.pysi_bt_input:
				showInputMethod();
				mEditText.setFocusable(true);
				mEditText.setFocusableInTouchMode(true);
				mEditText.requestFocus();
				mEditText.requestFocusFromTouch();
				break;
			case R.id.pysi_bt_dist:

				hideInputMethod();
				showPageYTCityList();
				break;
			case R.id.pysi_bt_search:
				hideInputMethod();
				// Same empty and two-byte checks as the keyboard search action.
				String txt = mEditText.getText().toString().trim();
				if (TextUtils.isEmpty(txt)) {
					Utility.showToast(mMainActivity,
							getResources().getString(R.string.text_null));
				} else {
					byte[] bHanzi = txt.getBytes();
					if (bHanzi.length < 2) {
						Utility.showToast(
								mMainActivity,
								getResources().getString(
										R.string.input_str_less));
					} else {

						searchStart(0, txt);
					}
				}
				break;
			// Each category button passes its own fixed code to searchStart as a category query in
			// the current district.
			case R.id.pysi_bt_food:
				hideInputMethod();
				searchStart(2080, "");
				break;
			case R.id.pysi_bt_stay:
				hideInputMethod();
				searchStart(10400, "");
				break;
			case R.id.pysi_bt_scenic:
				hideInputMethod();
				searchStart(10272, "");
				break;
			case R.id.pysi_bt_park:
				hideInputMethod();
				searchStart(8224, "");
				break;
			case R.id.pysi_bt_bank:
				hideInputMethod();
				searchStart(18464, "");
				break;
			case R.id.pysi_bt_hosptal:
				hideInputMethod();
				searchStart(14432, "");
				break;
			case R.id.pysi_bt_station:
				hideInputMethod();
				searchStart(8256, "");
				break;
			case R.id.pysi_bt_gas:
				hideInputMethod();
				searchStart(6176, "");
				break;
			}
		}

	}

	/**
	 * 设置试用提示标识
	 * 
	 * @param isShow
	 */
	private void setTryPromptFlag(boolean isShow) {
		// Saved with commit, so the flag is written before updateTryPrompt reads it back on the
		// next line of the caller.
		SharedPreferences preHintFlagCfg = mContext.getSharedPreferences(
				"welcome", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preHintFlagCfg.edit();
		editor.putBoolean("try_prompt", isShow);
		editor.commit();
	}

	/**
	 * 更新试用提示
	 */
	private void updateTryPrompt() {
		SharedPreferences preHintFlagCfg = mContext.getSharedPreferences(
				"welcome", Context.MODE_PRIVATE);
		// Defaults to true, so the prompt shows until the user closes it once, and stays hidden
		// after that.
		boolean isShow = preHintFlagCfg.getBoolean("try_prompt", true);
		if (isShow) {
			mLLTryPrompt.setVisibility(View.VISIBLE);
		} else {
			mLLTryPrompt.setVisibility(View.GONE);
		}
	}

	@Override
	public void searchFinish(int resCnt) {
		// The count is stored before posting, because the handler reads the field rather than the
		// message.
		mSrchCount = resCnt;
		Message msg = Message.obtain();
		msg.what = EVT_SEARCH_FINISH;
		mHandler.sendMessage(msg);
	}

	// 设置划出item外观
	SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {

		// idx is the row's serial number in the history store. Entries with poiKind 0xEFFF, which
		// onItemClick treats as typed text, get only a delete item; other entries get navigation
		// and then delete, each 60 dp wide. This order fixes the index seen in onMenuItemClick.
		@Override
		public void create(SwipeMenu menu, int idx) {

			HisDest hisDest = NaviPoi.getInstance().hisDestGetBySN(idx);
			if (hisDest.poiKind == 0xEFFF) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(mMainActivity);
				deleteItem.setBackground(R.drawable.selector_left_delete);
				deleteItem.setWidth(Utility.dip2px(mMainActivity, 60));
				menu.addMenuItem(deleteItem);
			} else {
				SwipeMenuItem navigationItem = new SwipeMenuItem(mMainActivity);

				navigationItem.setWidth(Utility.dip2px(mMainActivity, 60));
				navigationItem
						.setBackground(R.drawable.selector_left_navigation);

				menu.addMenuItem(navigationItem);

				SwipeMenuItem deleteItem = new SwipeMenuItem(mMainActivity);
				deleteItem.setBackground(R.drawable.selector_left_delete);
				deleteItem.setWidth(Utility.dip2px(mMainActivity, 60));
				menu.addMenuItem(deleteItem);
			}
		}
	};

	// 设置划出按钮事件
	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

		// Index 0 is the first swipe item: delete for typed-text rows, navigation for destination
		// rows. Index 1 exists only on destination rows and deletes them. It returns false in
		// every case.
		HisDest hisDest = NaviPoi.getInstance().hisDestGetBySN(position);
		switch (index) {
		case 0:// 导航
			CLog.i(TAG, "onMenuItemClick---" + index);
			if (hisDest.poiKind == 0xEFFF) {
				CLog.i(TAG, "onMenuItemClick---" + 1);
				NaviPoi.getInstance().hisDestRemove(hisDest.id);
				updateHistory();
				// 清除历史集数据
			} else {
				// 清除list数据
				DestInfo destInfo = new DestInfo(true, false, 0, 16,
						hisDest.name, hisDest.addr, hisDest.tel, hisDest.pos,
						hisDest.guidePos, 0, 0, 1);
				// Clearing the list before adding means route calculation works from this one
				// destination only.
				mDestInfoDao.removeAll();
				mDestInfoDao.addDest(destInfo);
				startCalcCus();
			}
			break;
		case 1:// 删除
			CLog.i(TAG, "onMenuItemClick---" + index);
			NaviPoi.getInstance().hisDestRemove(hisDest.id);
			updateHistory();
			// 清除历史集数据
			break;
		}

		return false;
	}

	@Override
	public void onClearHistory() {
		updateHistory();
	}

	/**
	 * Reads five slots from a new DAO and packs, in slot order, those that are valid with status 1
	 * into arrays sized to the count. For example, if slots 0 and 3 qualify, arrays of length 2 go
	 * to NaviGuide. It returns false and sets nothing when no slot qualifies.
	 */
	private boolean setDestPos() {
		GeoLocation[] destPos = new GeoLocation[5];
		GeoLocation[] destGuidePos = new GeoLocation[5];
		String[] destName = new String[5];
		int[] destNo = new int[5];
		int[] destStatus = new int[5];

		int validDestCnt = 0;
		DestInfoDao dUtil = new DestInfoDao(mContext);
		for (int idx = 0; idx < 5; idx++) {
			DestInfo destInfo = dUtil.get(idx);
			if (destInfo.valid && destInfo.status == 1) // 有效且为NEW目的地才加载
			{
				destPos[validDestCnt] = new GeoLocation();
				destPos[validDestCnt] = destInfo.pos;
				destGuidePos[validDestCnt] = new GeoLocation();
				destGuidePos[validDestCnt] = destInfo.guidePos;
				destName[validDestCnt] = new String();
				destName[validDestCnt] = destInfo.name;
				destNo[validDestCnt] = destInfo.idx;
				destStatus[validDestCnt] = destInfo.status;

				validDestCnt += 1;
			}
		}

		if (validDestCnt > 0) {
			GeoLocation validDestPos[] = new GeoLocation[validDestCnt];
			GeoLocation validDestGuidePos[] = new GeoLocation[validDestCnt];
			String validDestName[] = new String[validDestCnt];

			for (int idx = 0; idx < validDestCnt; idx++) {
				validDestPos[idx] = new GeoLocation();
				validDestGuidePos[idx] = new GeoLocation();
				validDestName[idx] = new String();

				validDestPos[idx] = destPos[idx];
				validDestGuidePos[idx] = destGuidePos[idx];
				validDestName[idx] = destName[idx];
			}

			NaviGuide.getInstance().setTargetPos(validDestPos,
					validDestGuidePos, validDestName);
			return true;
		} else {
			return false;
		}

	}

	// 起点处理
	private void setStart() {
		// Stores the car's matched position in PointSetInfo as the start point, named with the
		// my_pos string; startCalcCus reads it back from there.
		String strStart = NaviGuide.getInstance().getCarName();

		GeoLocation carPos = NaviNit.getInstance().getMatchResult().getPos();
		DestInfo start = new DestInfo();

		if (TextUtils.isEmpty(strStart)) {
			SdbDistDesc country = NaviPoi.getInstance().getCarCountry();
			start.name = country.name;
		} else {
			start.name = strStart;
		}

		start.name = mContext.getString(R.string.my_pos);
		start.pos.set(carPos);
		PointSetInfo.getInstance().setStart(start);
	}

	/**
	 * Shows the progress dialog, stops guidance, and builds the route request from the destination
	 * DAO and the start point in PointSetInfo. It then registers for calcFinish and starts the
	 * native calculation, whose result returns through the handler.
	 */
	private void startCalcCus() {
		mDialogMessage = new DialogMessage(mMainActivity);
		mDialogMessage.showDoingDialog(R.string.route_msg_calcing);

		GeoLocation startPos;
		int iCnt = 0;

		NaviGuide.getInstance().stopGuide();
		NaviPoi.getInstance().saveHisStart();
		int[] calcCond = new int[4];
		for (iCnt = 0; iCnt < 4; iCnt++)
			;
		// calcCond ends up as {0, 1, 2, 3}, matching the cusCnt of 4 passed to startCalc.
		for (iCnt = 0; iCnt < 4; iCnt++)
			calcCond[iCnt] = iCnt;
		// Every slot is filled up front, so slots past the last valid destination still hold an
		// empty GeoLocation instead of null.
		GeoLocation destPoss[] = new GeoLocation[5];
		for (iCnt = 0; iCnt < 5; iCnt++)
			destPoss[iCnt] = new GeoLocation();
		GeoLocation destGuidePoss[] = new GeoLocation[5];
		for (iCnt = 0; iCnt < 5; iCnt++)
			destGuidePoss[iCnt] = new GeoLocation();

		int ischargePileId[] = new int[5];
		int[] destNo = new int[5];
		HisCourse hisCus = new HisCourse();

		int validDestNum;
		DestInfo destInfo;
		validDestNum = 0;
		// Each DAO slot is copied into the HisCourse end fields, whether or not it is valid; only
		// valid, new slots also join the packed arrays sent to the calculation.
		for (iCnt = 0; iCnt < 5; iCnt++) {
			destInfo = mDestInfoDao.get(iCnt);
			switch (iCnt) {
			case 0:
				hisCus.end1PoiKind = destInfo.poiKindCode; // 点类别
				hisCus.end1Pos = destInfo.pos; // 坐标
				hisCus.end1GuidePos = destInfo.guidePos; // 坐标
				hisCus.end1Name = destInfo.name; // 名称
				hisCus.end1Addr = destInfo.addr; // 地址
				hisCus.end1Tel = destInfo.tel;
				break;
			case 1:
				hisCus.end2PoiKind = destInfo.poiKindCode; // 点类别
				hisCus.end2Pos = destInfo.pos; // 坐标
				hisCus.end2GuidePos = destInfo.guidePos; // 坐标
				hisCus.end2Name = destInfo.name; // 名称
				hisCus.end2Addr = destInfo.addr; // 地址
				hisCus.end2Tel = destInfo.tel;
				break;
			case 2:
				hisCus.end3PoiKind = destInfo.poiKindCode; // 点类别
				hisCus.end3Pos = destInfo.pos; // 坐标
				hisCus.end3GuidePos = destInfo.guidePos; // 坐标
				hisCus.end3Name = destInfo.name; // 名称
				hisCus.end3Addr = destInfo.addr; // 地址
				hisCus.end3Tel = destInfo.tel;
				break;
			case 4:
				hisCus.end4PoiKind = destInfo.poiKindCode; // 点类别
				hisCus.end4Pos = destInfo.pos; // 坐标
				hisCus.end4GuidePos = destInfo.guidePos; // 坐标
				hisCus.end4Name = destInfo.name; // 名称
				hisCus.end4Addr = destInfo.addr; // 地址
				hisCus.end4Tel = destInfo.tel;
				break;
			}

			// 有效且NEW才算中间点
			if (destInfo.valid
					&& (destInfo.status == 1))
			{

				destPoss[validDestNum] = destInfo.pos;
				destGuidePoss[validDestNum] = destInfo.guidePos;

				destNo[validDestNum] = destInfo.idx;
				ischargePileId[validDestNum] = destInfo.chargePileId;

				validDestNum += 1;
			}
		}
		mDestInfoDao.resetSectIdx();
		int destCnt = validDestNum;
		startPos = new GeoLocation();
		startPos.Longitude = 1137542523;
		startPos.Latitude = 385275316;
		// setStart writes the start into PointSetInfo, and it is read back just below.
		setStart();
		startPos.Latitude = 0;
		startPos.Longitude = 0;
		DestInfo startInfo = PointSetInfo.getInstance().getStart();
		// The start is used only when both coordinates are nonzero; otherwise startPos stays at
		// 0,0 and the HisCourse start fields are left unset.
		if (startInfo != null && startInfo.pos.Latitude != 0
				&& startInfo.pos.Longitude != 0) {
			startPos = startInfo.pos;

			hisCus.startPoiKind = startInfo.poiKindCode; // 点类别
			hisCus.startPos = startInfo.pos;
			hisCus.startGuidePos = startInfo.guidePos;
			hisCus.startName = startInfo.name; // 名称
			hisCus.startAddr = startInfo.addr; // 地址
			hisCus.startTel = startInfo.tel;
		}
		PointSetInfo.getInstance().setHisCourse(hisCus);
		int calcKind = 0;
		int cusCnt = 4;
		// Registering before startCalc lets calcFinish reach this page even if the result comes
		// back quickly.
		NaviCus.getInstance().registerCusCalcFinishListener(this);
		NaviCus.getInstance().startCalc(calcKind, calcCond, cusCnt, destNo,
				destPoss, destGuidePoss, ischargePileId, destCnt, startPos);
	}

	@Override
	public void calcFinish(int calcResult) {
		// The result code travels in arg1 to the EVT_CUS_CALC_FINISH branch, which compares it
		// with NaviCus.CUS_CALC_SUCCESS.
		Message msg = Message.obtain();
		msg.what = EVT_CUS_CALC_FINISH;
		msg.arg1 = calcResult;
		mHandler.sendMessage(msg);
	}

	@Override
	public Object getResByIdx(int idx, int param) {
		// Record source for the map page: it returns the history entry at serial number idx and
		// ignores param.
		HisDest hisDest = NaviPoi.getInstance().hisDestGetBySN(idx);
		return hisDest;
	}

	@Override
	public int getResCount(int param) {
		// Reports a count of 1 whatever param is.
		return 1;
	}

	/**
	 * Only mirrors the keyboard state into mIsSoftkeyOpen; the keyboard height is not used.
	 */
	SoftKeyboardStateHelper.SoftKeyboardStateListener mSoftKeyboardStateListener = new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
		@Override
		public void onSoftKeyboardOpened(int keyboardHeightInPx) {
			mIsSoftkeyOpen = true;
		}

		@Override
		public void onSoftKeyboardClosed() {
			mIsSoftkeyOpen = false;
		}
	};

	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int cnt,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int cnt) {
			// Every edit reruns updateDistrict, which switches between the search and district
			// buttons and also recomputes mSrchDistCode.
			updateDistrict();
			updateEditText();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
