/*
 * Runs a nearby search around a chosen center and lists the search history. The center is
 * mSearchPos when both of its coordinates are nonzero, and the map center otherwise. A search can
 * come from typed text, voice, a category button or a history entry, and each one goes through
 * searchStart to NaviPoi.aroundQuery. NaviPoi reports back through searchFinish, and a swiped
 * history entry can start a route calculation whose result comes back through calcFinish. Both
 * callbacks post messages to mHandler, so the dialogs and the follow-up pages are handled there.
 * top() registers the page for around-search results, and back() and release() clear that
 * registration with null.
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
import com.selverix.domain.DestInfo;
import com.selverix.domain.GeoLocation;
import com.selverix.domain.HisCourse;
import com.selverix.domain.HisDest;
import com.selverix.domain.SdbDistDesc;
import com.selverix.ifly.IFlySpeechRecognizer;
import com.selverix.itface.ICusCalcFinishListener;
import com.selverix.itface.IHistoryClearListener;
import com.selverix.itface.IOpenMapRecListener;
import com.selverix.itface.ISearchFinishListener;
import com.selverix.jni.NaviCus;
import com.selverix.jni.NaviGuide;
import com.selverix.jni.NaviMap;
import com.selverix.jni.NaviNit;
import com.selverix.jni.NaviPoi;
import com.selverix.swipemenulistview.SwipeMenu;
import com.selverix.swipemenulistview.SwipeMenuCreator;
import com.selverix.swipemenulistview.SwipeMenuItem;
import com.selverix.swipemenulistview.SwipeMenuListView;

/**
 * The page is also the listener for history clearing, the open-map page's record source
 * (getResByIdx and getResCount) and the NaviCus route-calculation callback.
 */
public class PageYTSearchAround extends PageBase implements View.OnClickListener,
		AdapterView.OnItemClickListener, View.OnTouchListener,
		SwipeMenuListView.OnMenuItemClickListener, AdapterView.OnItemLongClickListener,
		ISearchFinishListener, IHistoryClearListener, IOpenMapRecListener, ICusCalcFinishListener{
	private static final String TAG = "PageYTSearchAround";
	/**
	 * Message codes read by mHandler; the three values must stay distinct because the switch in
	 * processHandler dispatches on them.
	 */
	private final int EVT_SEARCH_FINISH = 1;
	private static final int EVT_CUS_CALC_FINISH = 2;
	private static final int EVT_PAGE_BACK = 3;
	private ImageButton mBtnRtn;// 返回按钮
	private ImageButton mBtnFood;// 美食
	private ImageButton mBtnStay;// 住宿
	private ImageButton mBtnScenic;// 景点
	private ImageButton mBtnPark;// 停车
	private ImageButton mBtnBank;// 银行
	private ImageButton mBtnHosptal;// 医院
	private ImageButton mBtnStation;// 公交站
	private ImageButton mBtnGas;// 加油
	private EditText mEditText;
	private TextView mTvEtHint;
	private TextView mTvSearchText;
	private ImageButton mBtnInput;
	private ImageButton mBtnVoice;
	private SwipeMenuListView mListView;
	private HistoryAdapter mHistoryAdapter;
	/**
	 * searchFinish writes this before posting EVT_SEARCH_FINISH, and the handler decides between
	 * the result page and the no-result toast from it.
	 */
	private int mSrchCount; // 搜索结果数量
	/**
	 * Handed to the result page; category searches leave it empty and text searches set it to the
	 * typed or spoken text.
	 */
	private String mKeyword = ""; // 搜索关键字
	private String mSearchName; // 搜索中心名
	/**
	 * A latitude or longitude of 0 means no center has been set, and searchStart then searches
	 * around the map center instead.
	 */
	private GeoLocation mSearchPos = new GeoLocation(); // 搜索中心；
	/**
	 * searchStart assigns "around_search" on every call, and the result page opens only after a
	 * search, so that is the value the result page receives.
	 */
	private String mSrchKind = "city_search";// 搜索种类 周边搜索默认是"around_search"；
	private long mSrchDistCode = 210102; // 搜索中心范围
	private LinearLayout mLLHistory;// 历史ll
	private TextView mTvTotal; // 历史总数
	private LinearLayout mLLTryPrompt;// 试用提示
	private ImageButton mBtnCloseTryPrompt; // 关闭按钮
	/**
	 * A new dialog is created by each searchStart and startCalcCus call; the handler hides
	 * whichever one is current.
	 */
	private DialogMessage mDialogMessage;
	private Handler mHandler;
	private RelativeLayout mRLEmpty; // 历史记录为空时显示的内容
	private SoftKeyboardStateHelper mSoftKeyboardStateHelper;// 判断软键盘是否打开
	/**
	 * Kept up to date by mSoftKeyboardStateListener; the return button reads it to decide whether
	 * to delay leaving the page.
	 */
	private boolean mIsSoftkeyOpen = false; // 是否打开键盘
	private PageYTSearchResult mPageYTSearchResult;
	private PageYTOpenMap mPageYTOpenMap;
	private PageYTCalcRoute mPageYTCalcRoute;
	/** 这个Dao起修改DestInfo表的作用 */
	private DestInfoDao mDestInfoDao;
	
	/**
	 * Spoken text is treated exactly like typed text: a non-empty result runs a keyword search
	 * through searchStart with type 0. Empty results are ignored.
	 */
	private IFlySpeechRecognizer.IFlyRecognizeListener mIFlyRecognizeListener = new IFlySpeechRecognizer.IFlyRecognizeListener() {
		
		@Override
		public void IFlyRecognizeResult(String ret) {
			if (!TextUtils.isEmpty(ret)) {
				CLog.i(TAG, ret);
				 
				if (!TextUtils.isEmpty(ret)) {
					searchStart(0,ret);
				}
			}
			
		}
	};
	/**
	 * Reacts only to the keyboard's search action. Blank input shows a toast and returns false,
	 * leaving the event unconsumed. Otherwise the trimmed text is searched and the event is
	 * consumed.
	 */
	private TextView.OnEditorActionListener mEditorListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				hideInputMethod();
				String input = mEditText.getText().toString().trim();
				if (TextUtils.isEmpty(input)) {
					Utility.showToast(mMainActivity, getResources()
							.getString(R.string.text_null));
					return false;
				}
				searchStart(0, input);
				return true;
			}
			return false;

		}
	};

	public PageYTSearchAround(Context context) {
		super(context);
		init(context);
	}

	@Override
	protected void init(Context context) {
		mContext = context;
		mPageId = PageFactory.PAGEID_YT_SEARCH_AROUND;
		View view = LayoutInflater.from(context).inflate(
				R.layout.page_yt_search_around, null);
		addView(view);
		mListView = (SwipeMenuListView) view.findViewById(R.id.pysa_lv_history);
		mBtnRtn = (ImageButton) view.findViewById(R.id.pysa_bt_rtn);
		mBtnFood = (ImageButton) view.findViewById(R.id.pysa_bt_food);
		mBtnStay = (ImageButton) view.findViewById(R.id.pysa_bt_stay);
		mBtnScenic = (ImageButton) view.findViewById(R.id.pysa_bt_scenic);
		mBtnPark = (ImageButton) view.findViewById(R.id.pysa_bt_park);
		mBtnBank = (ImageButton) view.findViewById(R.id.pysa_bt_bank);
		mBtnHosptal = (ImageButton) view.findViewById(R.id.pysa_bt_hosptal);
		mBtnStation = (ImageButton) view.findViewById(R.id.pysa_bt_station);
		mBtnGas = (ImageButton) view.findViewById(R.id.pysa_bt_gas);
		mEditText = (EditText) view.findViewById(R.id.pysa_et_search);
		mTvEtHint = (TextView) view.findViewById(R.id.pysa_tv_hint);
		mBtnInput = (ImageButton) view.findViewById(R.id.pysa_bt_input);
		// The input button starts hidden, but its click handler is still wired below.
		mBtnInput.setVisibility(View.GONE);
		mTvSearchText = (TextView)view.findViewById(R.id.pysa_tv_center_name);
		mBtnVoice = (ImageButton) view.findViewById(R.id.pysa_bt_voice);

		mSoftKeyboardStateHelper = new SoftKeyboardStateHelper((findViewById(R.id.pysa_ll_root)));
		mSoftKeyboardStateHelper
				.addSoftKeyboardStateListener(mSoftKeyboardStateListener);
		mEditText.setOnTouchListener(this);
		mBtnInput.setOnClickListener(this);

		mLLHistory = (LinearLayout)view.findViewById(R.id.pysa_ll_history);
		mTvTotal = (TextView)view.findViewById(R.id.pysa_tv_total);
		mLLTryPrompt = (LinearLayout)view.findViewById(R.id.pysa_ll_try_prompt);
		mBtnCloseTryPrompt = (ImageButton)view.findViewById(R.id.tpin_bt_delete);
		mRLEmpty = (RelativeLayout)view.findViewById(R.id.pysa_rl_empty);
		mHistoryAdapter = new HistoryAdapter(mContext);
		mListView.setAdapter(mHistoryAdapter);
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
		mBtnCloseTryPrompt.setOnClickListener(this);
		mBtnVoice.setOnClickListener(this);
		mLLHistory.setVisibility(View.VISIBLE);
		mRLEmpty.setVisibility(View.GONE);
		mLLTryPrompt.setVisibility(View.VISIBLE);
		// Touches on the page background reach onTouch, which hides the keyboard.
		setOnTouchListener(this);
		mEditText.setHintTextColor(mContext.getResources().getColor(R.color.grey));
		mEditText.addTextChangedListener(mTextWatcher);
		mEditText.setOnEditorActionListener(mEditorListener);
		mListView.setMenuCreator(mSwipeMenuCreator);
		mListView.setSwipeDirection(1);
		mListView.setOnItemClickListener(this);
        mListView.setOnMenuItemClickListener(this);
		mDestInfoDao = new DestInfoDao(mContext);
		processHandler();
		updateTryPrompt();
		IFlySpeechRecognizer.getInstance().setIFlyRecognizeListener(mIFlyRecognizeListener);
	}

	/**
	 * The page must be created before getPage can return it; setMainActivity and start() run
	 * before showPage puts it on screen.
	 */
	private void showPageYTCalcRoute() {
		mMainActivity.createPage(PageFactory.PAGEID_YT_CALCROUTE);
		this.mPageYTCalcRoute = (PageYTCalcRoute) mMainActivity
				.getPage(PageFactory.PAGEID_YT_CALCROUTE);

		mPageYTCalcRoute.setMainActivity(mMainActivity);
		mPageYTCalcRoute.start();
		mMainActivity.showPage(mPageYTCalcRoute);
	}
	
	
	/**
	 * The keyword and search kind are set on the result page before its start() and showPage
	 * calls.
	 */
	private void showPageYTSearchResult() {
		mMainActivity.createPage(PageFactory.PAGEID_YT_SEARCH_RESULT);
		this.mPageYTSearchResult = (PageYTSearchResult) mMainActivity
				.getPage(PageFactory.PAGEID_YT_SEARCH_RESULT);

		mPageYTSearchResult.setMainActivity(mMainActivity);
		mPageYTSearchResult.setKeyword(mKeyword);
		mPageYTSearchResult.setSearchKind(mSrchKind);
		mPageYTSearchResult.start();
		mMainActivity.showPage(mPageYTSearchResult);
	}
	
	/**
	 * rec is the tapped history position. The open-map page receives this page as its record
	 * source and reads the entry back through getResByIdx.
	 */
	private void showPageYTOpenMap(int rec) {
		mMainActivity.createPage(PageFactory.PAGEID_YT_OPEN_MAP);
		this.mPageYTOpenMap = (PageYTOpenMap) mMainActivity
				.getPage(PageFactory.PAGEID_YT_OPEN_MAP);

		mPageYTOpenMap.setMainActivity(mMainActivity);
		mPageYTOpenMap.start();
		mPageYTOpenMap.setSetKind(1);
		mPageYTOpenMap.showOpenMap(PageYTSearchAround.this,rec,true);
		mMainActivity.showPage(mPageYTOpenMap);
	}
	
	private void processHandler() {
		// The Handler binds to the looper of the thread running init, so messages posted from
		// searchFinish and calcFinish are handled on that thread.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case EVT_SEARCH_FINISH:
                    CLog.i(TAG, "mSrchCount=" + mSrchCount);
					// With zero results the page stays open and only shows a toast; the progress
					// dialog is hidden in both cases.
					if (mSrchCount > 0) {
						showPageYTSearchResult();
					} else {
						Utility.showToast(mMainActivity, getResources()
								.getString(R.string.srch_msg_nores));
					}
					// searchStart always creates this dialog before it issues the query, so it is
					// set by the time EVT_SEARCH_FINISH arrives.
					mDialogMessage.hideDialog();
					break;
					case EVT_CUS_CALC_FINISH:
						if (mDialogMessage != null) {
							mDialogMessage.hideDialog();
						}
						// On success the valid destinations are first pushed to NaviGuide by
						// setDestPos, and only then does the route page open.
						if (msg.arg1 == NaviCus.CUS_CALC_SUCCESS) {//计算成功
							setDestPos();
							showPageYTCalcRoute();
						} else {
							Utility.showToast(mMainActivity, mContext
									.getString(R.string.route_calc_failure));
						}
						break;
					case EVT_PAGE_BACK:
						// Delayed back request posted by the return button while the keyboard was
						// open.
						doReturn();
						break;
				}
			}

		};
	}

	/**
	 * The hint TextView sits over the edit field and is shown only while the field is empty.
	 */
	private void updateEditText() {
		int num = mEditText.getText().toString().length();
		if (num > 0) {
			mTvEtHint.setVisibility(View.GONE);
		} else {
			mTvEtHint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the history count from NaviPoi. With 3 entries the total reads total_front + "3" +
	 * total_back; with 0 entries the list is hidden and the empty view is shown. Setting the
	 * adapter again rebuilds the rows along with their swipe menus.
	 */
	private void updateHistory() {
		int hisCnt = NaviPoi.getInstance().hisDestGetCount();
		if (hisCnt > 0) {
			mLLHistory.setVisibility(View.VISIBLE);
			mRLEmpty.setVisibility(View.GONE);
			String strTotal = new StringBuilder(mContext
					.getString(R.string.total_front)).append(hisCnt).append(
					mContext.getString(R.string.total_back)).toString();
			mTvTotal.setText(strTotal);
			
			mHistoryAdapter.notifyDataSetChanged();
			mListView.setAdapter(mHistoryAdapter);
		} else {
			mLLHistory.setVisibility(View.GONE);
			mRLEmpty.setVisibility(View.VISIBLE);
		}
	}

	private void updateDistrict() {
	}
	
	@Override
	public void start() {
		super.start();
		String srchName = mContext.getString(R.string.at);
		if (TextUtils.isEmpty(mSearchName)) {
			srchName +=  mContext.getString(R.string.my_pos);
		}else {
			srchName += mSearchName;
		}
		srchName += mContext.getString(R.string.near_search);
		mTvSearchText.setText(srchName);
	}

	@Override
	public void top() {
		super.top();
		updateDistrict();
		updateEditText();
		updateHistory();
		NaviPoi naviPoi = NaviPoi.getInstance();
		naviPoi.registerAruondSearch(this);
		updateTryPrompt();
	}
	@Override
	public void back() {
		super.back();
		NaviPoi naviPoi = NaviPoi.getInstance();
		naviPoi.registerAruondSearch(null);
	}
	@Override
	public void release() {
		NaviPoi naviPoi = NaviPoi.getInstance();
		naviPoi.registerAruondSearch(null);
	}
	/**
	 * Only the latitude and longitude are copied into the page's own GeoLocation.
	 */
	public void setSearchPos(GeoLocation searchPos) {
		mSearchPos.Latitude = searchPos.Latitude;
		mSearchPos.Longitude = searchPos.Longitude;
	}

	public void setSearchName(String name) {
		mSearchName = name;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (v.getId()) {
		case R.id.pysa_et_search:
			break;
		default:
			if (v.equals(this)) {
				hideInputMethod();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A history entry with kind code 61439 holds only typed text, so tapping it runs the
		// search again. Other entries open on the map at their list position.
		// the clear row after the history is no entry
		if (position >= NaviPoi.getInstance().hisDestGetCount()) {
			return;
		}
		HisDest his = NaviPoi.getInstance().hisDestGetBySN(position);
		if (his.poiKind == 61439) {
			searchStart(0,his.name);
		}else {
			showPageYTOpenMap(position);
		}
	}

	/**
	 * type 0 is a keyword search: the keyword is saved to history, the field is cleared and the
	 * search runs by name. Any other type is a category code with an empty keyword. For example,
	 * the food button sends type 2080, which gives poiKind {2080}, keyword "" and byName false.
	 * The result count arrives later through searchFinish.
	 */
	private void searchStart(int type,String keyWord) {
		mDialogMessage = new DialogMessage(mMainActivity);
		mDialogMessage.showDoingDialog(getResources().getString(
				R.string.srch_msg_doing));
		int rangeKind = 0;
		GeoLocation pos = new GeoLocation();
		boolean byName = false;
		int range = 10000;
		if (type == 0) {
			hideInputMethod();
			// Saving before the query lets updateHistory show the new entry right away.
			NaviPoi.getInstance().saveInputTextHistory(keyWord);
			updateHistory();
			// Clearing the field fires the text watcher, which shows the hint again.
			mEditText.setText("");
			mKeyword = keyWord;
			byName = true;
		} else {
			hideInputMethod();
			mSrchKind = "around_search";
			mKeyword = "";
		}
		mSrchKind = "around_search";
		// Both coordinates must be nonzero to use the set center with rangeKind 0. A center with
		// either coordinate at 0 falls back to the map center with rangeKind 3.
		if (mSearchPos.Longitude != 0 && mSearchPos.Latitude != 0) {
			pos = mSearchPos;
			rangeKind = 0;
			range = 10000;

		} else {
			rangeKind = 3;
			pos = NaviMap.getInstance().getCenterPos(0);
		}
		// Earlier around-search results are released before the new query is issued.
		NaviPoi.getInstance().releaseAroundRes();
		// For keyword searches the kind array is {0}.
		int[] poiKind = { type };
		NaviPoi.getInstance().aroundQuery(mKeyword, poiKind, range, rangeKind,
				byName, pos);
	}

	@Override
	public void onClick(View v) {
		// Clicks that Utility.isFastClick reports as too quick are dropped.
		if (Utility.isFastClick()) {
			return;
		}
		Message msg;
		switch (v.getId()) {
		case R.id.tpin_bt_delete:
			hideInputMethod();
			setTryPromptFlag(false);
			updateTryPrompt();
			break;
		case R.id.pysa_bt_rtn:
			hideInputMethod();
			// While the keyboard is open, leaving is deferred by 400 ms through EVT_PAGE_BACK so
			// the keyboard can close first; otherwise the page returns at once.
			if (mIsSoftkeyOpen) {//防止闪动
				msg = Message.obtain();
				msg.what = EVT_PAGE_BACK;
				mHandler.sendMessageDelayed(msg, 400);
			} else {
				super.doReturn();
			}
			
			break;
		
		case R.id.pysa_bt_input:
			// The field is made focusable and given focus before the keyboard is toggled, so the
			// keyboard attaches to it.
			mEditText.setFocusable(true);
			mEditText.setFocusableInTouchMode(true);
			mEditText.requestFocus();
			mEditText.requestFocusFromTouch();
			showInputMethod();
			break;
		case R.id.pysa_bt_voice:
			hideInputMethod();
			IFlySpeechRecognizer.getInstance().showReconigizerDialog();
			break;
		case R.id.pysa_bt_food:
			hideInputMethod();
			// Each category button passes its own fixed nonzero kind code with an empty keyword,
			// so searchStart takes the category branch.
			searchStart(2080,"");
			break;
		case R.id.pysa_bt_stay:
			hideInputMethod();
			searchStart(10400,"");
			break;
		case R.id.pysa_bt_scenic:
			hideInputMethod();
			searchStart(10272,"");
			break;
		case R.id.pysa_bt_park:
			hideInputMethod();
			searchStart(8224,"");
			break;
		case R.id.pysa_bt_bank:
			hideInputMethod();
			searchStart(18464,"");
			break;
		case R.id.pysa_bt_hosptal:
			hideInputMethod();
			searchStart(14432,"");
			break;
		case R.id.pysa_bt_station:
			hideInputMethod();
			searchStart(8256,"");
			break;
		case R.id.pysa_bt_gas:
			hideInputMethod();
			searchStart(6176,"");
			break;
		default:
			break;
		}
	}

	/**
	 * 显示软键盘
	 */
	private void showInputMethod() {
		// toggleSoftInput flips the keyboard state rather than forcing it open.
		InputMethodManager imm = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		mIsInputShow = true;
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		mIsInputShow = false;
	}

	/**
	 * Stores the flag under "try_prompt" in the private "welcome" preferences; commit writes it
	 * synchronously before updateTryPrompt reads it back.
	 */
	private void setTryPromptFlag(boolean enable){
		SharedPreferences preferences =mContext.getSharedPreferences("welcome",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("try_prompt", enable);
		editor.commit();
	}
	
	private void updateTryPrompt(){
		SharedPreferences preferences =mContext.getSharedPreferences("welcome",Context.MODE_PRIVATE);
		// The flag defaults to true, so the prompt shows until the close button has stored false.
		boolean enable = preferences.getBoolean("try_prompt", true);
		if (enable) {
			mLLTryPrompt.setVisibility(View.VISIBLE);
		}else {
			mLLTryPrompt.setVisibility(View.GONE);
		}
	}

	/**
	 * 监听软键盘弹起
	 */
	SoftKeyboardStateHelper.SoftKeyboardStateListener mSoftKeyboardStateListener = new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

		@Override
		public void onSoftKeyboardOpened(int keyboardHeightInPx) {
			// Read by the return button's flicker delay.
			mIsSoftkeyOpen = true;
		}

		@Override
		public void onSoftKeyboardClosed() {
			mIsSoftkeyOpen = false;
		}
	};

	@Override
	public void searchFinish(int resCnt) {
		// The count is stored before the message is posted, so the handler sees this search's
		// count.
		mSrchCount = resCnt;
		Message msg = Message.obtain();
		msg.what = EVT_SEARCH_FINISH;
		mHandler.sendMessage(msg);
	}

	private boolean mIsInputShow = false;
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only the hint visibility follows the text; the search runs from the editor action,
			// not while typing.
			updateDistrict();
			updateEditText();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	/**
	 * Reads the five destination slots and keeps those that are valid with status 1, packing them
	 * into arrays sized to the match count. For example, if slots 0 and 3 qualify, k is 2 and
	 * NaviGuide gets two-element arrays holding slot 0 and then slot 3. When none qualify,
	 * NaviGuide is left untouched and false is returned.
	 */
	private boolean setDestPos() {
		GeoLocation[] destPos;
		GeoLocation[] destGuidePos;
		String[] destName;
		int[] destNo = new int[5];
		int[] status = new int[5];
		int k = 0;

		destPos = new GeoLocation[5];
		destGuidePos = new GeoLocation[5];
		destName = new String[5];
		DestInfoDao dao = new DestInfoDao(mContext);
		DestInfo pt;
		for (int i = 0; i < 5; i++) {
			pt = dao.get(i);

			if (!pt.valid || pt.status != 1) {
				continue;
			}

			destPos[k] = new GeoLocation();
			destPos[k] = pt.pos;

			destGuidePos[k] = new GeoLocation();
			destGuidePos[k] = pt.guidePos;

			destName[k] = new String();
			destName[k] = pt.name;

			destNo[k] = pt.idx;
			status[k] = pt.status;

			k++;
		}

		if (k > 0) {
			GeoLocation[] vDestPos = new GeoLocation[k];
			GeoLocation[] vDestGuidePos = new GeoLocation[k];
			String[] vDestName = new String[k];

			for (int i = 0; i < k; i++) {
				vDestPos[i] = new GeoLocation();
				vDestGuidePos[i] = new GeoLocation();
				vDestName[i] = new String();

				vDestPos[i] = destPos[i];
				vDestGuidePos[i] = destGuidePos[i];
				vDestName[i] = destName[i];
			}
			NaviGuide.getInstance().setTargetPos(vDestPos, vDestGuidePos,
					vDestName);
			return true;
		}
		return false;
	}
	
	// 设置计算线路起点
		private void setStart() {
			// Builds the start DestInfo from the current matched position and hands it to
			// PointSetInfo. Its name ends up as the my_pos string.
			String startName = NaviGuide.getInstance().getCarName();
			com.selverix.domain.GeoLocation startPos = NaviNit.getInstance()
					.getMatchResult().getPos();
			DestInfo start = new DestInfo();
			if (TextUtils.isEmpty(startName)) {
				SdbDistDesc cntry = NaviPoi.getInstance().getCarCountry();
				start.name = cntry.name;
			} else {
				start.name = startName;
			}
			start.name = mContext.getString(R.string.my_pos);
			start.pos.set(startPos);
			PointSetInfo.getInstance().setStart(start);
		}
		
		/**
		 * 进行多条线路偏好计算
		 */
		private void startCalcCus() {
	        // Shows the progress dialog, stops guidance and saves the history start. It then
	        // gathers the active destinations and the start point, records them in a HisCourse,
	        // and asks NaviCus for cusCount route variants. The outcome returns through
	        // calcFinish.
	        mDialogMessage = new DialogMessage(mMainActivity);
			mDialogMessage.showDoingDialog(R.string.route_msg_calcing);
			NaviGuide.getInstance().stopGuide();
			NaviPoi.getInstance().saveHisStart();
			int calcCond[] = new int[4];
			for (int i = 0; i < calcCond.length; i++) {
			}
			// calcCond becomes {0, 1, 2, 3}, one condition for each of the 4 requested variants.
			for (int i = 0; i < calcCond.length; i++) {
				calcCond[i] = 0 + i;
			}
			GeoLocation destsPos[] = new GeoLocation[5];
			for (int i = 0; i < destsPos.length; i++) {
				destsPos[i] = new GeoLocation();
			}
			GeoLocation destsGuidePos[] = new GeoLocation[5];
			for (int i = 0; i < destsGuidePos.length; i++) {
				destsGuidePos[i] = new GeoLocation();
			}
			int chargePileId[] = new int[5];
			int idxNo[] = new int[5];
			HisCourse his = new HisCourse();
			DestInfo destInfo;

			int oldNo = 0;
			int destCnt = 0;
			for (int i = 0; i < 5; i++) {
				destInfo = mDestInfoDao.get(i);
				oldNo = i;
				
				// The slot index picks which HisCourse end fields receive the destination; this
				// copy happens before the validity check below.
				switch (oldNo) {
				case 0:
					his.end1PoiKind = destInfo.poiKindCode;
					his.end1Pos = destInfo.pos;
					his.end1GuidePos = destInfo.guidePos;
					his.end1Name = destInfo.name;
					his.end1Addr = destInfo.addr;
					his.end1Tel = destInfo.tel;
					break;
				case 1:
					his.end2PoiKind = destInfo.poiKindCode;
					his.end2Pos = destInfo.pos;
					his.end2GuidePos = destInfo.guidePos;
					his.end2Name = destInfo.name;
					his.end2Addr = destInfo.addr;
					his.end2Tel = destInfo.tel;
					break;
				case 2:
					his.end3PoiKind = destInfo.poiKindCode;
					his.end3Pos = destInfo.pos;
					his.end3GuidePos = destInfo.guidePos;
					his.end3Name = destInfo.name;
					his.end3Addr = destInfo.addr;
					his.end3Tel = destInfo.tel;
					break;
				case 4:
					his.end4PoiKind = destInfo.poiKindCode;
					his.end4Pos = destInfo.pos;
					his.end4GuidePos = destInfo.guidePos;
					his.end4Name = destInfo.name;
					his.end4Addr = destInfo.addr;
					his.end4Tel = destInfo.tel;
					break;
				default:
					break;
				}
				
				// Only valid slots with status 1 are packed into the arrays sent to NaviCus, and
				// destCnt counts them.
				if (!destInfo.valid || destInfo.status != 1) {
					continue;
				}
				destsPos[destCnt] = destInfo.pos;
				destsGuidePos[destCnt] = destInfo.guidePos;
				idxNo[destCnt] = destInfo.idx;
				chargePileId[destCnt] = destInfo.chargePileId;
				destCnt++;
			}
	        mDestInfoDao.resetSectIdx();

			GeoLocation startPos = new GeoLocation();
			startPos.Longitude = 1137542523;
			startPos.Latitude = 385275316;
			setStart();
			startPos.Latitude = 0;
			startPos.Longitude = 0;
			// If the stored start is missing or has a zero coordinate, startPos goes to NaviCus as
			// (0, 0) and the HisCourse start fields stay unset.
			DestInfo start = PointSetInfo.getInstance().getStart();
			if (start != null && start.pos.Latitude != 0
					&& start.pos.Longitude != 0) {
				startPos = start.pos;
				his.startPoiKind = start.poiKindCode;
				his.startPos = start.pos;
				his.startGuidePos = start.guidePos;
				his.startName = start.name;
				his.startAddr = start.addr;
				his.startTel = start.tel;
			}
			PointSetInfo.getInstance().setHisCourse(his);
			int calcKind = 0;

			int cusCount = 4;
			NaviCus naviCus = NaviCus.getInstance();
			// Registering before startCalc ensures the result reaches calcFinish on this page.
			naviCus.registerCusCalcFinishListener(this);
			naviCus.startCalc(calcKind, calcCond, cusCount, idxNo, destsPos,
					destsGuidePos, chargePileId, destCnt, startPos);
		}
		
	/**
	 * Entries of kind 61439 get only a delete item at index 0. Other entries get a navigate item
	 * at index 0 and a delete item at index 1, which is the indexing onMenuItemClick relies on.
	 */
	SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu, int position) {

			HisDest hisDest = NaviPoi.getInstance().hisDestGetBySN(position);

			if (hisDest.poiKind == 61439) {// POI没有导航
				SwipeMenuItem deleteItem = new SwipeMenuItem(mMainActivity);
				deleteItem.setBackground(R.drawable.selector_left_delete);
				// set item width
				deleteItem
						.setWidth(Utility.dip2px(mMainActivity, 60));
				// add to menu
				menu.addMenuItem(deleteItem);
			} else {
				SwipeMenuItem naviItem = new SwipeMenuItem(mMainActivity);
				// set item width
				naviItem.setWidth(Utility.dip2px(mMainActivity, 60));
				naviItem.setBackground(R.drawable.selector_left_navigation);
				// add to menu
				menu.addMenuItem(naviItem);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(mMainActivity);
				deleteItem.setBackground(R.drawable.selector_left_delete);
				
				// set item width
				deleteItem
						.setWidth(Utility.dip2px(mMainActivity, 60));
				// add to menu
				menu.addMenuItem(deleteItem);
			}

		}
	};

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		HisDest hisDest = NaviPoi.getInstance().hisDestGetBySN(position);
		switch (index) {
		case 0:
			CLog.i(TAG, "onMenuItemClick---0");
			if (hisDest.poiKind == 61439) {
				CLog.i(TAG, "onMenuItemClick---1");
				NaviPoi.getInstance().hisDestRemove(hisDest.id);
				updateHistory();
				break;
			}else {
				DestInfo destInfo = new DestInfo(true, false, 0, 16,
						hisDest.name, hisDest.addr, hisDest.tel,
						hisDest.pos, hisDest.guidePos, 0, 0, 1);
				// Clearing the table first leaves the history entry as the single destination that
				// startCalcCus and setDestPos will find.
				mDestInfoDao.removeAll();
				mDestInfoDao.addDest(destInfo);
				startCalcCus();
			}
			break;
		case 1:
			CLog.i(TAG, "onMenuItemClick---1");
			NaviPoi.getInstance().hisDestRemove(hisDest.id);
			updateHistory();
			break;
		}
		return false;
	}
	
	@Override
	public void onClearHistory() {
		updateHistory();
	}

	@Override
	public void calcFinish(int result) {
		Message msg = Message.obtain();
		msg.what = EVT_CUS_CALC_FINISH;
		msg.arg1 = result;
		mHandler.sendMessage(msg);
	}
	@Override
	public Object getResByIdx(int idx, int param) {
		// Returns the history entry at idx for the open-map page; param is not used.
		HisDest hisDest = NaviPoi.getInstance().hisDestGetBySN(idx);
		return hisDest;
	}

	@Override
	public int getResCount(int param) {
		// Reports one record whatever param is.
		return 1;
	}
	

}
