/*
 * Runs the destination-setting page: a search box, a district button, shortcut buttons and a
 * swipe-to-delete list of history entries counted through NaviPoi. Typing swaps the district
 * button for a search button. Submitting by that button or the keyboard's search action calls
 * searchStart, which registers this page with NaviPoi and starts a query scoped to mSrchDistCode.
 * The searchFinish callback stores the count and posts EVT_SEARCH_FINISH to mHandler, which opens
 * the result page or shows a no-result toast. Picking "my position" or a history row writes the
 * choice into PointSetInfo by its search purpose, then moves to the route-plan or common-address
 * page.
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
import com.selverix.domain.CommLocus;
import com.selverix.domain.DestInfo;
import com.selverix.domain.GeoLocation;
import com.selverix.domain.HisDest;
import com.selverix.domain.SdbDistDesc;
import com.selverix.itface.IHistoryClearListener;
import com.selverix.itface.ISearchFinishListener;
import com.selverix.jni.NaviGuide;
import com.selverix.jni.NaviNit;
import com.selverix.jni.NaviPoi;
import com.selverix.jni.NaviStore;
import com.selverix.swipemenulistview.SwipeMenu;
import com.selverix.swipemenulistview.SwipeMenuCreator;
import com.selverix.swipemenulistview.SwipeMenuItem;
import com.selverix.swipemenulistview.SwipeMenuListView;

/**
 * The page is the listener for its own buttons, background touches, swipe-menu and row clicks,
 * history clearing and search completion, so every callback reads and writes the same fields
 * below.
 */
public class PageYTDestSetting extends PageBase 
   implements View.OnClickListener, View.OnTouchListener, SwipeMenuListView.OnMenuItemClickListener, AdapterView.OnItemClickListener,
   IHistoryClearListener, ISearchFinishListener
{
	private static final String TAG = "PageYTDestSetting";
	/**
	 * Message id posted by searchFinish and the only value handleMessage acts on.
	 */
	private final int EVT_SEARCH_FINISH = 1;
	/**
	 * Text of the last free-text search, handed to the result page; a class search leaves it
	 * unchanged.
	 */
	private String mKeyword = "";
	/**
	 * Either "city_search" or "class_search", set by searchStart and passed to the result page
	 * through setSearchKind.
	 */
	private String mSrchKind = "city_search";
	
	private ImageButton mBtnRtn;
	private Button mBtnMyPos;
	private Button mBtnPoi;
	private Button mBtnMapPoint;
	private EditText mEditText;
	private TextView mTvEtHint;
	private ImageButton mBtnInput;
	private Button mBtnDistrict;
	private Button mBtnSearch;
	private LinearLayout mLLHistory;
	private TextView mTvTotal;
	private SwipeMenuListView mListView;
	private RelativeLayout mLLDistrict;
	private ImageButton mBtnCloseTryPrompt;
	private LinearLayout mLLTryPrompt;
    private RelativeLayout mRLEmpty;
	
	private PageYTCommAddr mPageYTCommAddr;
	private PageYTMapSelect mPageYTMapSelect;
	private PageYTSearchResult mPageYTSearchResult;
	private PageYTCityList mPageYTCityList;
	
	/**
	 * A new dialog is created on every searchStart, and handleMessage hides whichever one was made
	 * last.
	 */
	private DialogMessage mDialogMessage;
	private Handler mHandler;
	/**
	 * Written by searchFinish and read in handleMessage; the posted message carries no count of
	 * its own.
	 */
	private int mSrchCount;
	private HistoryAdapter mHistoryAdapter;
	/////////////////////////////////////////////////////////////////////////
	private long mSrchDistCode = 210102; // default district code, replaced in updateDistrict()
    
    public PageYTDestSetting(Context context)
    {
         super(context);
         init(context);
    }
    
    /**
     * Listeners are wired only after every view is looked up, and processHandler runs last so
     * mHandler exists before any search can be started.
     */
    protected void init(Context context)
    {
    	View view;
        mContext = context;
        mPageId = PageFactory.PAGEID_YT_DESTSETTING;
		
        view = LayoutInflater.from(context).inflate(R.layout.page_yt_destsetting, null);
		
        addView(view);
		mBtnRtn = (ImageButton)view.findViewById(R.id.pyds_bt_rtn);
		mBtnMyPos = (Button)view.findViewById(R.id.pyds_bt_mypos);
		mBtnPoi = (Button)view.findViewById(R.id.pyds_bt_poi);
		mBtnMapPoint = (Button)view.findViewById(R.id.pyds_bt_map_point);
		mListView = (SwipeMenuListView)view.findViewById(R.id.pyds_lv_history);
		mEditText = (EditText)view.findViewById(R.id.pyds_et_search);
		mTvEtHint = (TextView)view.findViewById(R.id.pyds_tv_hint);
		mLLDistrict = (RelativeLayout)view.findViewById(R.id.pyds_ll_dist);
		mBtnDistrict = (Button) view.findViewById(R.id.pyds_bt_dist);
		mBtnSearch = (Button) view.findViewById(R.id.pyds_bt_search);
        mBtnInput =  (ImageButton)view.findViewById(R.id.pyds_bt_input);
        // The input button starts hidden even though its click listener is still attached below.
        mBtnInput.setVisibility(View.GONE);
        mLLHistory = (LinearLayout)view.findViewById(R.id.pyds_ll_history);
        mTvTotal = (TextView)view.findViewById(R.id.pyds_tv_total);
        mLLTryPrompt = (LinearLayout)view.findViewById(R.id.pyds_ll_try_prompt);
        mBtnCloseTryPrompt = (ImageButton)view.findViewById(R.id.tpin_bt_delete);
        mRLEmpty = (RelativeLayout)view.findViewById(R.id.pyds_rl_empty);
        
        mBtnInput.setOnClickListener(this);
        mLLHistory.setVisibility(View.VISIBLE);
        mRLEmpty.setVisibility(View.GONE);
        mLLDistrict.setVisibility(View.VISIBLE);
		mEditText.addTextChangedListener(mTextWatcher);
		mEditText.setOnEditorActionListener(mEditorListener);
		mEditText.setHintTextColor(mContext.getResources().getColor(R.color.grey));
		mListView.setMenuCreator(mSwipeMenuCreator);
        mListView.setSwipeDirection(1);
		mListView.setOnItemClickListener(this);
        mListView.setOnMenuItemClickListener(this);
        mHistoryAdapter = new HistoryAdapter(mContext);
        mListView.setAdapter(mHistoryAdapter);
        // Lets the adapter call onClearHistory, which recounts the entries and swaps in the empty
        // view.
        mHistoryAdapter.registerHistoryClearListener(this);
		
        mBtnRtn.setOnClickListener(this);
		mBtnMyPos.setOnClickListener(this);
		mBtnPoi.setOnClickListener(this);
		mBtnMapPoint.setOnClickListener(this);
        mBtnCloseTryPrompt.setOnClickListener(this);
        mBtnDistrict.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
		// Together with onTouch, this makes the page swallow touches on its own background.
		setOnTouchListener( this );
		// The no-argument Handler binds to the looper of the calling thread, so init must run on
		// the UI thread for handleMessage to update views.
		processHandler();
    }
    
	/**
	 * Runs each time the page comes to the front; updateDistrict rereads the stored area code, so
	 * a city picked on the city-list page shows up on return.
	 */
	public void top()
	{
        super.top();
        updateDistrict();
        updateEditText();
        updateHistory();
        updateTryPrompt();
	}
	
	/**
	 * Undoes the registerNameSearch made in searchStart.
	 */
	public void back()
	{
	    super.back();
		NaviPoi.getInstance().unregisterNameSearch();
	}
	
	public void release()
	{
	}
	
	private void processHandler()
    {
        // searchFinish only posts a message, and the toast, page switch and dialog work happen
        // here on the handler's looper thread.
        mHandler = new Handler()
        {
			@Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case EVT_SEARCH_FINISH:
						CLog.i(TAG, "mSrchCount=" + mSrchCount);
                        // A count of zero or less shows the no-result toast and does not open the
                        // result page.
                        if (mSrchCount > 0)
                        {
                            showPageSearchResult();                       
                        } else
                        {
			                Utility.showToast(mMainActivity, getResources().getString(R.string.srch_msg_nores));
                        }
                       
                        // Hides the dialog in both branches; this relies on searchStart having
                        // created mDialogMessage first.
                        mDialogMessage.hideDialog();
                        break;
                    default:
                        break;
                    }
            }
        };
    }
    
    private void showInputMethod()
    {
        InputMethodManager imm = (InputMethodManager)(mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE));
        // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideInputMethod()
    {
        InputMethodManager imm = (InputMethodManager)(mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); 
    }
	
	/**
	 * A poiCode of 0 means a free-text search; any other value runs a class query and ignores
	 * text. For example, searchStart(0, "park") saves "park" to history, clears the box, sets
	 * mKeyword to "park" and calls cityQuery(mSrchDistCode, "park", false, false).
	 */
	private void searchStart(int poiCode, String text)
	{
		mDialogMessage = new DialogMessage(mMainActivity);
		mDialogMessage.showDoingDialog(getResources().getString(R.string.srch_msg_doing));
		
		if (poiCode == 0)
		{
			hideInputMethod();
			NaviPoi.getInstance().saveInputTextHistory( text );
			// Refreshes the list and total right after saving, so the new keyword row appears at
			// once.
			updateHistory();
			// Clearing the box fires mTextWatcher, which puts the district button back in place of
			// the search button.
			mEditText.setText("");
			mKeyword = text;
			mSrchKind = "city_search";
			// The listener is registered before the query starts so the result can reach
			// searchFinish; the earlier city results are released before a new query runs.
			NaviPoi.getInstance().registerNameSearch( this );
			NaviPoi.getInstance().releaseCityRes();
			NaviPoi.getInstance().cityQuery( mSrchDistCode, text, false, false );
		}
		else
		{
			hideInputMethod();
			mSrchKind = "class_search";
			NaviPoi.getInstance().registerClassSearch( this );
			NaviPoi.getInstance().releaseClassRes();
			NaviPoi.getInstance().classQuery( mSrchDistCode, poiCode );
		}
	}
	
	/**
	 * The keyword and search kind are set before start(), so the result page has both when it
	 * begins.
	 */
	private void showPageSearchResult()
	{
		mMainActivity.createPage(PageFactory.PAGEID_YT_SEARCH_RESULT);
		mPageYTSearchResult = (PageYTSearchResult)mMainActivity.getPage(PageFactory.PAGEID_YT_SEARCH_RESULT);
		mPageYTSearchResult.setMainActivity(mMainActivity);

		mPageYTSearchResult.setKeyword( mKeyword );
		mPageYTSearchResult.setSearchKind( mSrchKind );
		mPageYTSearchResult.start();

		mMainActivity.showPage(mPageYTSearchResult);
	}

    private void showPageYTCityList()
    {
        mMainActivity.createPage(PageFactory.PAGEID_YT_CITYLIST);
        mPageYTCityList = (PageYTCityList)mMainActivity.getPage(PageFactory.PAGEID_YT_CITYLIST);
        mPageYTCityList.setMainActivity(mMainActivity);
        mMainActivity.showPage(mPageYTCityList);
    }

    /**
     * The hint TextView stands in for a hint and is visible only while the box is empty.
     */
    private void updateEditText()
    {
        if (mEditText.getText().toString().length() > 0)
        {
            mTvEtHint.setVisibility(View.GONE);
        }
        else
        {
            mTvEtHint.setVisibility(View.VISIBLE);
        }
    }
    
	/**
	 * With entries, the total reads total_front + count + total_back; for example, 3 entries give
	 * the front string, "3", then the back string. With none, the list panel is hidden and the
	 * empty view shown, and the adapter is not notified.
	 */
	private void updateHistory()
	{
	    String strTotal;
	    int    hisCnt;
	    hisCnt = NaviPoi.getInstance().hisDestGetCount();
	    
	    if (hisCnt > 0)
	    {
	        mLLHistory.setVisibility(View.VISIBLE);
	        mRLEmpty.setVisibility(View.GONE);
	        strTotal = mContext.getString(R.string.total_front)+ hisCnt + mContext.getString(R.string.total_back);
	        mTvTotal.setText(strTotal);
	        mHistoryAdapter.notifyDataSetChanged();
	    }
	    else
	    {
	        mLLHistory.setVisibility(View.GONE);
	        mRLEmpty.setVisibility(View.VISIBLE);
	    }
	}

    /**
     * Does two jobs: it swaps the district and search buttons by whether the box has text, and it
     * resolves mSrchDistCode, whose name is shown on the district button.
     */
    private void updateDistrict()
    {
        SdbDistDesc district;
        if (mEditText.getText().toString().length() > 0)
        {
            mLLDistrict.setVisibility(View.GONE);
            mBtnSearch.setVisibility(View.VISIBLE);
        }
        else
        {
            mLLDistrict.setVisibility(View.VISIBLE);
            mBtnSearch.setVisibility(View.GONE);
        }
        
		// A non-zero stored area code wins, then the car's city code, then the fixed default; for
		// example, stored 0 with car city code 0 gives 210102.
		if (NaviStore.getInstance().getPoiAreaCode() == 0)
		{
			// no stored area: use the car's current city
			SdbDistDesc city = NaviPoi.getInstance().getCarCity();
			mSrchDistCode = city.code;
			if (mSrchDistCode == 0)
			{
				mSrchDistCode = 210102;
			}
		}
		else
		{
            mSrchDistCode = NaviStore.getInstance().getPoiAreaCode();
		}
        
        district = NaviPoi.getInstance().getDistByCode(mSrchDistCode);
        mBtnDistrict.setText(district.name);
    }
    /**
     * Uses the map-matched position as both pos and guidePos under the my_pos string; any search
     * purpose other than the two checked does nothing.
     */
    private void selectMyPos()
    {
    	if(PointSetInfo.getInstance().getSrhPurpose()==PointSetInfo.SHR_PURPOSE_SET_DEST)
    	{
	        DestInfo         destinfo = new DestInfo();
	        String          mDestName;
	        GeoLocation      destPos;
	        int             destIdx;
	        mDestName = NaviGuide.getInstance().getCarName();
			mDestName = mContext.getString(R.string.my_pos);
			destPos = NaviNit.getInstance().getMatchResult().getPos();
	    	
	        destinfo.name = mDestName;
	        destinfo.pos  = destPos;
	        destinfo.guidePos = destPos;
	        destinfo.tel = "";
	        destinfo.addr = "";
	        destinfo.poiKindCode = 0;
	        destinfo.status = 1;
	        destinfo.valid = true;
	        // The destination goes into whichever slot PointSetInfo currently points at.
	        destIdx = PointSetInfo.getInstance().getDestIdx();
	        PointSetInfo.getInstance().setDest(destIdx, destinfo);
	        // The route-plan page is expected to exist already, because its getPage result is cast
	        // and used at once.
	        PointSetInfo.getInstance().setSetStatus(PointSetInfo.SRH_SET_STATUS_DONE);
	        ((PageYTRoutePlan)mMainActivity.getPage(PageFactory.PAGEID_YT_ROUTEPLAN)).setDestDone(true);
	        mMainActivity.gotoPage(PageFactory.PAGEID_YT_ROUTEPLAN);
    	}
    	else if(PointSetInfo.getInstance().getSrhPurpose()==PointSetInfo.SRH_PURPOSE_SET_COMM_LOC)
    	{
            String mDestName;
            GeoLocation      destPos;
            CommLocus        commloc;
            PageBase       		page;
            mDestName = NaviGuide.getInstance().getCarName();
			mDestName = mContext.getString(R.string.my_pos);
			destPos = NaviNit.getInstance().getMatchResult().getPos();
            // A common location built from the current matched position, with empty address and
            // phone fields.
            commloc = new CommLocus(0, 0, destPos, destPos, mDestName, "", "");
            
            // ADDR1 to ADDR4 map to address slots 0 to 3; any other kind stores nothing, but the
            // status below is still set to done.
            switch (PointSetInfo.getInstance().getCommLocKind())
            {
                case PointSetInfo.COMM_LOC_KIND_HOME:
                    NaviPoi.getInstance().commlocHomeAdd(commloc);
                    break;
                case PointSetInfo.COMM_LOC_KIND_COMPANY:
                    NaviPoi.getInstance().commlocCompanyAdd(commloc);
                    break;
                case PointSetInfo.COMM_LOC_KIND_ADDR1:
                    NaviPoi.getInstance().commlocAddrAdd(0, commloc);
                    break;
                case PointSetInfo.COMM_LOC_KIND_ADDR2:
                    NaviPoi.getInstance().commlocAddrAdd(1, commloc);
                    break;
                case PointSetInfo.COMM_LOC_KIND_ADDR3:
                    NaviPoi.getInstance().commlocAddrAdd(2, commloc);
                    break;
                case PointSetInfo.COMM_LOC_KIND_ADDR4:
                    NaviPoi.getInstance().commlocAddrAdd(3, commloc);
                    break;
            }
            
            PointSetInfo.getInstance().setSetStatus(PointSetInfo.SRH_SET_STATUS_DONE);
            // Resets the purpose after storing, so later picks no longer write common locations.
            PointSetInfo.getInstance().setSrhPurpose(PointSetInfo.SRH_PURPOSE_CALCROAD);

            // When both pages exist, both gotoPage calls run: common-address first, then
            // route-plan.
            page = mMainActivity.getPage(PageFactory.PAGEID_YT_COMMADDR);
            if (page != null)
            {
                mMainActivity.gotoPage(PageFactory.PAGEID_YT_COMMADDR);
            }
            if (mMainActivity.getPage(PageFactory.PAGEID_YT_ROUTEPLAN) != null)
            {
                mMainActivity.gotoPage(PageFactory.PAGEID_YT_ROUTEPLAN);
            }
			
    	}
    }
	/**
	 * Returns true only when the touched view is the page itself, so background touches are
	 * consumed rather than passed on.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return v.equals(this);
	}

	@Override
	public void onClick(View v)
	{
        // Drops taps that isFastClick reports as too close together.
        if(Utility.isFastClick())
        {
            return;
        }
        
		switch (v.getId())
		{
			case R.id.pyds_bt_rtn:
		    {
                hideInputMethod();
				super.doReturn();
		        break;
		    }

		    case R.id.pyds_bt_input:
		    {
                // The box is made focusable before focus is requested, then the keyboard is
                // toggled.
                mEditText.setFocusable(true);
                mEditText.setFocusableInTouchMode(true);
                mEditText.requestFocus();
                mEditText.requestFocusFromTouch();
                showInputMethod();
		        break;
		    }

		    case R.id.pyds_bt_dist:
            {
                hideInputMethod();
                showPageYTCityList();
		        break;
		    }

		    case R.id.pyds_bt_search:
            {
                String  txt;
                hideInputMethod();
        		// Trimmed first, so input made only of spaces counts as empty and gets the
        		// text_null toast.
        		txt = mEditText.getText().toString().trim();
        		if ( TextUtils.isEmpty(txt) )
                {
                    Utility.showToast(mMainActivity, getResources().getString(R.string.text_null));
                }
        		else
        		{
                	searchStart( 0, txt );
        		}
		        break;
		    }

		    case R.id.pyds_bt_mypos:
            {
                hideInputMethod();
                selectMyPos();
		        break;
		    }
			
		    case R.id.pyds_bt_poi:
            {
                hideInputMethod();
				// Same createPage, getPage, setMainActivity, start, showPage sequence as the
				// result page.
				mMainActivity.createPage(PageFactory.PAGEID_YT_COMMADDR);
				mPageYTCommAddr = (PageYTCommAddr)mMainActivity.getPage(PageFactory.PAGEID_YT_COMMADDR);
				mPageYTCommAddr.setMainActivity(mMainActivity);
				mPageYTCommAddr.start();
				mMainActivity.showPage(mPageYTCommAddr);
		        break;
		    }

		    case R.id.pyds_bt_map_point:
            {
                hideInputMethod();
				mMainActivity.createPage(PageFactory.PAGEID_YT_MAPSELECT);
				mPageYTMapSelect = (PageYTMapSelect)mMainActivity.getPage(PageFactory.PAGEID_YT_MAPSELECT);
				mPageYTMapSelect.setMainActivity(mMainActivity);
				mPageYTMapSelect.start();
				mMainActivity.showPage(mPageYTMapSelect);
			    break;
		    }

            case R.id.tpin_bt_delete:
            {
                hideInputMethod();
                // Stores false and then rereads it, so the prompt hides now and stays hidden on
                // later top() calls.
                setTryPromptFlag(false);
                updateTryPrompt();
                break;
            }
            
		    default:
		    {
		        break;
		    }
		}
	}
    
	/**
	 * Handles only IME_ACTION_SEARCH and returns true only when a search actually started; empty
	 * input and other actions are left unconsumed.
	 */
	private TextView.OnEditorActionListener mEditorListener = new TextView.OnEditorActionListener()
	{

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			boolean ret = false;
			if ( actionId == EditorInfo.IME_ACTION_SEARCH )
			{
				String txt = mEditText.getText().toString().trim();
				if ( TextUtils.isEmpty(txt) )
				{
                    Utility.showToast(mMainActivity, getResources().getString(R.string.text_null));
				}
				else
				{

					searchStart( 0, txt );
					ret = true;
				}
			}
			return ret;
		}
		
	};
	/**
	 * onTextChanged fires on every edit, including the setText("") in searchStart, so the buttons
	 * and hint always match the box.
	 */
	private TextWatcher mTextWatcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			updateDistrict();
            updateEditText();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}
		
	};

    /**
     * Mode 0 is MODE_PRIVATE, and commit writes the value before returning.
     */
    private void setTryPromptFlag(boolean flag)
    {
        SharedPreferences.Editor e;
        SharedPreferences sp;
        sp = mContext.getSharedPreferences("welcome", 0);
        e = sp.edit();
        e.putBoolean("try_prompt", flag);
        e.commit();
    }
    
    private void updateTryPrompt()
    {
        boolean isShow;
        SharedPreferences sp;
        sp = mContext.getSharedPreferences("welcome", 0);
        // Defaults to true, so the prompt shows until it has been dismissed once.
        isShow = sp.getBoolean("try_prompt", true);
        
        if (isShow)
        {
            mLLTryPrompt.setVisibility(View.VISIBLE);
        }
        else
        {
            mLLTryPrompt.setVisibility(View.GONE);
        }
    }

    /**
     * Both name and class searches register this page, so this one callback serves both; it may
     * arrive off the UI thread, hence the message.
     */
    @Override
	public void searchFinish(int resCnt)
	{
		mSrchCount = resCnt;
        Message msg = Message.obtain();
        msg.what = EVT_SEARCH_FINISH;
		mHandler.sendMessage(msg);
	}
    
	// -----------------------------
	// ---------swipemenu-----------
	// -----------------------------
	SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator()
    {
        // Each row gets a single delete item, 60 dp wide after conversion to pixels.
        @Override
        public void create(SwipeMenu menu, int position)
        {
            SwipeMenuItem deleteItem;
            deleteItem = new SwipeMenuItem(mMainActivity);
            deleteItem.setBackground(R.drawable.selector_left_delete);
            deleteItem.setWidth(com.selverix.common.Utility.dip2px(mMainActivity, 60.0F));
            menu.addMenuItem(deleteItem);
        }
    };

    /**
     * Treats the list position as the history sequence number, removes that entry by its id, then
     * refreshes the list and total.
     */
    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index)
    {
        HisDest hisDest;
        hisDest = NaviPoi.getInstance().hisDestGetBySN(position);
        NaviPoi.getInstance().hisDestRemove(hisDest.id);
        updateHistory();
        return false;
    }

    /**
     * With 3 entries, position 3 is the clear row and returns at once; positions 0 to 2 are
     * fetched by sequence number.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        HisDest          hisDest;

        // The list position is used as the history sequence number, which assumes the adapter
        // lists entries in the same order NaviPoi stores them.
        // the clear row after the history is no entry
        if (position >= NaviPoi.getInstance().hisDestGetCount())
        {
            return;
        }
        // Replaying a keyword entry goes through searchStart, which saves the keyword to history
        // again.
        hisDest = NaviPoi.getInstance().hisDestGetBySN(position);
        // keyword entry: run the search again
        if (hisDest.poiKind == 0xEFFF)
        {
            searchStart(0, hisDest.name);
        }
        else
        {
		  	// Mirrors selectMyPos, but carries over the entry's name, address, both positions and
		  	// kind.
		  	if(PointSetInfo.getInstance().getSrhPurpose()==PointSetInfo.SHR_PURPOSE_SET_DEST)
	    	{
			    DestInfo         destinfo = new DestInfo();
			    int              destIdx;
			    destinfo.name = hisDest.name;
			    destinfo.addr = hisDest.addr;
			    destinfo.pos = hisDest.pos;
			    destinfo.guidePos = hisDest.guidePos;
			    destinfo.poiKindCode = hisDest.poiKind;
			    destinfo.status = 1;
			    destinfo.valid = true;
			    destIdx = PointSetInfo.getInstance().getDestIdx();
			    PointSetInfo.getInstance().setDest(destIdx, destinfo);
			    PointSetInfo.getInstance().setSetStatus(PointSetInfo.SRH_SET_STATUS_DONE);
			    ((PageYTRoutePlan)mMainActivity.getPage(PageFactory.PAGEID_YT_ROUTEPLAN)).setDestDone(true);
			    mMainActivity.gotoPage(PageFactory.PAGEID_YT_ROUTEPLAN);
			}    
			else if(PointSetInfo.getInstance().getSrhPurpose()==PointSetInfo.SRH_PURPOSE_SET_COMM_LOC)
	    	{
	    		CommLocus        commloc;
            	PageBase       		page;
	            // The common location takes the entry's kind, both positions, name, address and
	            // phone.
	            commloc = new CommLocus(hisDest.poiKind, 0, hisDest.pos, hisDest.guidePos, hisDest.name, hisDest.addr, hisDest.tel);
	            
	            switch (PointSetInfo.getInstance().getCommLocKind())
	            {
	                case PointSetInfo.COMM_LOC_KIND_HOME:
	                    NaviPoi.getInstance().commlocHomeAdd(commloc);
	                    break;
	                case PointSetInfo.COMM_LOC_KIND_COMPANY:
	                    NaviPoi.getInstance().commlocCompanyAdd(commloc);
	                    break;
	                case PointSetInfo.COMM_LOC_KIND_ADDR1:
	                    NaviPoi.getInstance().commlocAddrAdd(0, commloc);
	                    break;
	                case PointSetInfo.COMM_LOC_KIND_ADDR2:
	                    NaviPoi.getInstance().commlocAddrAdd(1, commloc);
	                    break;
	                case PointSetInfo.COMM_LOC_KIND_ADDR3:
	                    NaviPoi.getInstance().commlocAddrAdd(2, commloc);
	                    break;
	                case PointSetInfo.COMM_LOC_KIND_ADDR4:
	                    NaviPoi.getInstance().commlocAddrAdd(3, commloc);
	                    break;
	            }
	            
	            PointSetInfo.getInstance().setSetStatus(PointSetInfo.SRH_SET_STATUS_DONE);
	            PointSetInfo.getInstance().setSrhPurpose(PointSetInfo.SRH_PURPOSE_CALCROAD);

	            page = mMainActivity.getPage(PageFactory.PAGEID_YT_COMMADDR);
	            if (page != null)
	            {
	                mMainActivity.gotoPage(PageFactory.PAGEID_YT_COMMADDR);
	            }
	            if (mMainActivity.getPage(PageFactory.PAGEID_YT_ROUTEPLAN) != null)
	            {
	                mMainActivity.gotoPage(PageFactory.PAGEID_YT_ROUTEPLAN);
	            }
				
	    	}
        }        
    }

    /**
     * Called by the adapter after its history is cleared; updateHistory then finds the count and
     * shows the empty view when nothing is left.
     */
    @Override
    public void onClearHistory()
    {
        updateHistory();
    }

}
