/*
 * Shows the point-of-interest results of the native search engine as a swipeable list and acts on
 * the chosen entry according to the search purpose held in PointSetInfo. The search kind string
 * picks which NaviPoi result set the adapter reads by index, both for the row count and for each
 * row. Tapping a row records it in history, then either sets a route destination, stores a common
 * location, or opens the map page. Swiping a row and pressing its single menu item makes that
 * point the only stored destination and starts a native route calculation. The calculation's
 * finish callback is posted through a Handler, which hides the progress dialog and, on success,
 * pushes the destinations to guidance and shows the route calculation page.
 */
package com.selverix.page;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syritro.navi.R;
import com.selverix.common.CLog;
import com.selverix.common.PointSetInfo;
import com.selverix.common.StringLight;
import com.selverix.common.Utility;
import com.selverix.custom.DialogMessage;
import com.selverix.dao.DestInfoDao;
import com.selverix.domain.CommLocus;
import com.selverix.domain.DestInfo;
import com.selverix.domain.GeoLocation;
import com.selverix.domain.HisCourse;
import com.selverix.domain.HisDest;
import com.selverix.domain.SdbDistDesc;
import com.selverix.domain.SdbPoiRec;
import com.selverix.itface.ICusCalcFinishListener;
import com.selverix.jni.NaviCus;
import com.selverix.jni.NaviGuide;
import com.selverix.jni.NaviNit;
import com.selverix.jni.NaviPoi;
import com.selverix.swipemenulistview.SwipeMenu;
import com.selverix.swipemenulistview.SwipeMenuCreator;
import com.selverix.swipemenulistview.SwipeMenuItem;
import com.selverix.swipemenulistview.SwipeMenuListView;

/**
 * <br>功能简述:搜索结果页面
 */
public class PageYTSearchResult extends PageBase implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener, View.OnTouchListener, AdapterView.OnItemLongClickListener, ICusCalcFinishListener {

    /**
     * Log tag used by onMenuItemClick.
     */
    private static final String TAG = "PageYTSearchResult";

    /**
     * These three values select which NaviPoi result set getResCount and getResByIdx read; any
     * other string gives zero rows and null records.
     */
    public static final String SEARCH_KIND_CLASS = "class_search";
    public static final String SEARCH_KIND_CITY = "city_search";
    public static final String SEARCH_KIND_AROUND = "around_search";

    /**
     * Message code that calcFinish posts and the handler built in processHandler consumes.
     */
    private static final int EVT_CUS_CALC_FINISH = 1;

    private ImageButton mBtnRtn;
    private ImageButton mBtnOpenMap;
    private SwipeMenuListView mListView;

    private String mKeyword;
    private String mSearchKind;

    /**
     * Rebuilt in each start(); it keeps no copy of the results and reads the count and rows from
     * NaviPoi every time the list asks.
     */
    private ResultAdapter mResultAdapter;

    /**
     * Built with the no-argument Handler constructor in processHandler, so messages run on the
     * looper of the thread that called init.
     */
    private Handler mHandler;

    private PageYTOpenMap mPageYTOpenMap;
    private PageYTCalcRoute mPageYTCalcRoute;

    /**
     * Access to the stored destination slots; onMenuItemClick rewrites them and startCalcCus reads
     * them back.
     */
    private DestInfoDao mDestInfoDao;
    /**
     * Progress dialog created for each calculation in startCalcCus; it stays null until the first
     * calculation and is hidden when the finish message arrives.
     */
    private DialogMessage mDialogMessage;

    private ImageButton mBtnCloseTryPrompt;
    /**
     * Prompt banner whose visibility follows the "try_prompt" preference.
     */
    private LinearLayout mLLTryPrompt;

    public PageYTSearchResult(Context context) {
        super(context);
        init(context);
    }

    @Override
    protected void init(Context context) {
        mContext = context;
        mPageId = PageFactory.PAGEID_YT_SEARCH_RESULT;
        View view = LayoutInflater.from(context).inflate(R.layout.page_yt_search_result, null);
        addView(view);

        mBtnRtn = (ImageButton) view.findViewById(R.id.pysr_bt_rtn);
        mBtnOpenMap = (ImageButton) view.findViewById(R.id.pysr_bt_openmap);
        mListView = (SwipeMenuListView) view.findViewById(R.id.pysr_lv_result);
        mBtnCloseTryPrompt=(ImageButton)view.findViewById(R.id.tpin_bt_delete);
        mLLTryPrompt=(LinearLayout)view.findViewById(R.id.pysr_try_prompt);

        mListView.setMenuCreator(mSwipeMenuCreator);
        mListView.setSwipeDirection(1);

        mListView.setOnItemClickListener(this);
        mListView.setOnMenuItemClickListener(this);
        mBtnRtn.setOnClickListener(this);
        mBtnOpenMap.setOnClickListener(this);
        mBtnCloseTryPrompt.setOnClickListener(this);
        // The page's own touch listener returns true for touches on the page view itself, so those
        // touches are consumed here.
        setOnTouchListener(this);

        // The open-map button shows only when the search is for setting a destination or a common
        // location; for any other purpose it is removed from the layout.
        if(PointSetInfo.getInstance().getSrhPurpose()!=PointSetInfo.SHR_PURPOSE_SET_DEST
                &&PointSetInfo.getInstance().getSrhPurpose()!=PointSetInfo.SRH_PURPOSE_SET_COMM_LOC){
            mBtnOpenMap.setVisibility(View.GONE);
        }else{
            mBtnOpenMap.setVisibility(View.VISIBLE);
        }

        mDestInfoDao=new DestInfoDao(mContext);

        // The handler must exist before any route calculation can finish, because calcFinish posts
        // to it.
        processHandler();
        updateTryPrompt();
    }

    /**
     * Creates the handler that turns the calculation result into UI work. On success, destinations
     * are first pushed to NaviGuide by setDestPos and only then is the route page shown. Any other
     * result shows a failure toast.
     */
    private void processHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case EVT_CUS_CALC_FINISH:
                        // The dialog is null if no calculation was started from this page.
                        if(mDialogMessage!=null){
                            mDialogMessage.hideDialog();
                        }
                        if(msg.arg1==NaviCus.CUS_CALC_SUCCESS){
                            setDestPos();
                            showPageYTCalcRoute();
                        }else{
                            Utility.showToast(mMainActivity, mContext.getString(R.string.route_calc_failure));
                        }
                        break;
                }
            }
        };
    }

    /**
     * Gives every row one navigation item 60dp wide. Because it is the only item, onMenuItemClick
     * always receives it as index 0.
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu, int position) {
            SwipeMenuItem naviItem = new SwipeMenuItem(mMainActivity);
            naviItem.setBackground(R.drawable.selector_left_navigation);
            naviItem.setWidth(Utility.dip2px(mMainActivity, 60f));
            menu.addMenuItem(naviItem);
        }
    };

    /**
     * Copies the keyword used to style row names. A null argument throws NullPointerException from
     * the String constructor.
     */
    public void setKeyword(String keyword) {
        mKeyword = new String(keyword);
    }

    /**
     * Must be called before the list is drawn, since getResCount and getResByIdx call equals on
     * this field.
     */
    public void setSearchKind(String searchKind) {
        mSearchKind = new String(searchKind);
    }

    /**
     * Asks NaviPoi for the size of the result set matching the kind. For example "around_search"
     * reads getAroundResCount, while an unrecognised kind returns 0.
     */
    public int getResCount() {
        int resCnt = 0;
        if (mSearchKind.equals(SEARCH_KIND_AROUND)) {
            resCnt = NaviPoi.getInstance().getAroundResCount();
        } else if (mSearchKind.equals(SEARCH_KIND_CLASS)) {
            resCnt = NaviPoi.getInstance().getClassResCount();
        } else if (mSearchKind.equals(SEARCH_KIND_CITY)) {
            resCnt = NaviPoi.getInstance().getCityResCount();
        }
        return resCnt;
    }

    /**
     * Fetches one record from the same result set getResCount measures. It returns null when the
     * kind matches none of the three constants.
     */
    public SdbPoiRec getResByIdx(int resIdx) {
        SdbPoiRec sdbPoiRec = null;
        if (mSearchKind.equals(SEARCH_KIND_AROUND)) {
            sdbPoiRec = NaviPoi.getInstance().getAroundResByIdx(resIdx);
        } else if (mSearchKind.equals(SEARCH_KIND_CLASS)) {
            sdbPoiRec = NaviPoi.getInstance().getClassResByIdx(resIdx);
        } else if (mSearchKind.equals(SEARCH_KIND_CITY)) {
            sdbPoiRec = NaviPoi.getInstance().getCityResByIdx(resIdx);
        }

        return sdbPoiRec;
    }

    @Override
    public void start() {
        super.start();

        // A fresh adapter each start makes the list re-read the current native results.
        mResultAdapter = new ResultAdapter();
        mListView.setAdapter(mResultAdapter);
    }

    @Override
    public void top() {
        super.top();

        mListView.requestFocus();
    }

    /**
     * Clears the calculation listener by registering null, so later finish events no longer reach
     * this page.
     */
    @Override
    public void release() {
        NaviCus.getInstance().registerCusCalcFinishListener(null);
    }

    /**
     * Caches a row's four text views so reused rows skip findViewById.
     */
    private static class ItemHolder {
        public TextView tvNum;
        public TextView tvName;
        public TextView tvAddr;
        public TextView tvDist;

        /**
         * Fills one row. The number is 1-based, so position 0 shows "1". The name is styled by
         * StringLight from the keyword and the POI name. The address falls back to the district,
         * then to an empty string. The distance text comes from Utility.getDistStringCN.
         */
        public void setInfo(int position, String keyword, SdbPoiRec sdbPoiRec) {
            tvNum.setText("" + (position + 1));

            StringLight stringLight = new StringLight(keyword, sdbPoiRec.name);
            SpannableStringBuilder strNameBuilder = stringLight.getName();
            tvName.setText(strNameBuilder);

            String strAddr = "";
            if (!TextUtils.isEmpty(sdbPoiRec.addr)) {
                strAddr = sdbPoiRec.addr;
            } else if (!TextUtils.isEmpty(sdbPoiRec.district)) {
                strAddr = sdbPoiRec.district;
            }
            tvAddr.setText(strAddr);

            tvDist.setText(Utility.getDistStringCN(
                    2,
                    sdbPoiRec.distance));
        }
    }

    private class ResultAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count is read live from NaviPoi, so it follows whatever results the engine
            // currently holds.
            return getResCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        /**
         * Standard view-holder reuse: the row layout is inflated and its holder tagged only when
         * no recycled view is given, and a recycled view's holder is taken from its tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder itemHolder;
            if (convertView == null) {
                itemHolder = new ItemHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_yt_search_result, null);
                itemHolder.tvNum = (TextView) convertView.findViewById(R.id.iysr_tv_num);
                itemHolder.tvName = (TextView) convertView.findViewById(R.id.iysr_tv_name);
                itemHolder.tvAddr = (TextView) convertView.findViewById(R.id.iysr_tv_addr);
                itemHolder.tvDist = (TextView) convertView.findViewById(R.id.iysr_tv_dist);
                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }

            // The record is looked up by position on every bind rather than cached.
            itemHolder.setInfo(position, mKeyword, getResByIdx(position));

            return convertView;
        }
    }

    /**
     * Every tap first saves the record to history. The search purpose then decides the action: set
     * the route destination slot, save a common location, or open the map at that result.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        SdbPoiRec sdbPoiRec = getResByIdx(position);
        savePoiHistory(sdbPoiRec);
        if(PointSetInfo.getInstance().getSrhPurpose()==PointSetInfo.SHR_PURPOSE_SET_DEST){
            // Valid true with status 1 is the same test setDestPos and startCalcCus use to treat a
            // slot as an active destination.
            DestInfo destInfo=new DestInfo();
            destInfo.name = sdbPoiRec.name;
            destInfo.addr = sdbPoiRec.addr;
            destInfo.pos = sdbPoiRec.pos;
            destInfo.guidePos = sdbPoiRec.guide_pos;
            destInfo.poiKindCode = sdbPoiRec.kind_code;
            destInfo.status = 1;
            destInfo.valid = true;

            // The slot to overwrite comes from PointSetInfo, which the route-plan page sets before
            // searching.
            int setIdx=PointSetInfo.getInstance().getDestIdx();

            PointSetInfo.getInstance().setDest(setIdx,destInfo);
            // The flow is marked done and the route-plan page is told its destination is set
            // before navigating back to it.
            PointSetInfo.getInstance().setSetStatus(PointSetInfo.SRH_SET_STATUS_DONE);
            ((PageYTRoutePlan)mMainActivity.getPage(PageFactory.PAGEID_YT_ROUTEPLAN)).setDestDone(true);
            mMainActivity.gotoPage(PageFactory.PAGEID_YT_ROUTEPLAN);
        }else if(PointSetInfo.getInstance().getSrhPurpose()==PointSetInfo.SRH_PURPOSE_SET_COMM_LOC){
            CommLocus commLoc=new CommLocus(sdbPoiRec.kind_code, 0, sdbPoiRec.pos, sdbPoiRec.guide_pos,
                    sdbPoiRec.name, sdbPoiRec.addr, sdbPoiRec.tel);
            // The common-location kind selects the store call; ADDR1 to ADDR4 map to address
            // indexes 0 to 3. An unknown kind stores nothing, but the flow below still marks it
            // done.
            switch (PointSetInfo.getInstance().getCommLocKind()){
                case PointSetInfo.COMM_LOC_KIND_HOME:
                    NaviPoi.getInstance().commlocHomeAdd(commLoc);
                    break;
                case PointSetInfo.COMM_LOC_KIND_COMPANY:
                    NaviPoi.getInstance().commlocCompanyAdd(commLoc);
                    break;
                case PointSetInfo.COMM_LOC_KIND_ADDR1:
                    NaviPoi.getInstance().commlocAddrAdd(0,commLoc);
                    break;
                case PointSetInfo.COMM_LOC_KIND_ADDR2:
                    NaviPoi.getInstance().commlocAddrAdd(1,commLoc);
                    break;
                case PointSetInfo.COMM_LOC_KIND_ADDR3:
                    NaviPoi.getInstance().commlocAddrAdd(2,commLoc);
                    break;
                case PointSetInfo.COMM_LOC_KIND_ADDR4:
                    NaviPoi.getInstance().commlocAddrAdd(3,commLoc);
                    break;
                default:
                    break;
            }
            PointSetInfo.getInstance().setSetStatus(PointSetInfo.SRH_SET_STATUS_DONE);
            // The purpose is reset to route calculation, so later searches default to that
            // behaviour.
            PointSetInfo.getInstance().setSrhPurpose(PointSetInfo.SRH_PURPOSE_CALCROAD);
            // Each target page is visited only if it already exists; when both exist, the
            // route-plan page is navigated to last.
            PageBase page=mMainActivity.getPage(PageFactory.PAGEID_YT_COMMADDR);
            if(page!=null){
                mMainActivity.gotoPage(PageFactory.PAGEID_YT_COMMADDR);
            }
            if(mMainActivity.getPage(PageFactory.PAGEID_YT_ROUTEPLAN)!=null){
                mMainActivity.gotoPage(PageFactory.PAGEID_YT_ROUTEPLAN);
            }
        }else{
            showPageYTOpenMap(position);
        }
    }

    /**
     * Creates the route calculation page, gives it the activity, starts it, then shows it; start
     * runs before showPage.
     */
    private void showPageYTCalcRoute(){
        mMainActivity.createPage(PageFactory.PAGEID_YT_CALCROUTE);
        mPageYTCalcRoute = (PageYTCalcRoute) mMainActivity.getPage(PageFactory.PAGEID_YT_CALCROUTE);
        mPageYTCalcRoute.setMainActivity(mMainActivity);
        mPageYTCalcRoute.start();
        mMainActivity.showPage(mPageYTCalcRoute);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any action runs.
        if(Utility.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tpin_bt_delete:
                // Persists the dismissal, then re-reads the preference so the banner hides at
                // once.
                setTryPromptFlag(false);
                updateTryPrompt();
                break;
            case R.id.pysr_bt_rtn:
                super.doReturn();
                break;
            case R.id.pysr_bt_openmap:
                // The open-map button always acts on the first result, index 0, recording it in
                // history before showing the map.
                int position=0;
                SdbPoiRec sdbPoiRec = getResByIdx(position);
                savePoiHistory(sdbPoiRec);
                showPageYTOpenMap(position);

                break;
            default:
                break;
        }
    }

    /**
     * Writes the banner flag to the private "welcome" preferences; commit writes synchronously
     * before returning.
     */
    private void setTryPromptFlag(boolean flag) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("welcome", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("try_prompt", flag);
        editor.commit();
    }

    private void updateTryPrompt(){
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("welcome", Context.MODE_PRIVATE);
        // Defaults to true, so the banner shows until the user dismisses it once.
        boolean isShow=sharedPreferences.getBoolean("try_prompt",true);
        if(isShow){
            mLLTryPrompt.setVisibility(View.VISIBLE);
        }else{
            mLLTryPrompt.setVisibility(View.GONE);
        }
    }


    /**
     * Creates and starts the map page, then passes this page and the row index to it before
     * showing it.
     */
    private void showPageYTOpenMap(int position) {
        mMainActivity.createPage(PageFactory.PAGEID_YT_OPEN_MAP);
        mPageYTOpenMap = (PageYTOpenMap) mMainActivity.getPage(PageFactory.PAGEID_YT_OPEN_MAP);
        mPageYTOpenMap.setMainActivity(mMainActivity);
        mPageYTOpenMap.start();
        mPageYTOpenMap.setSetKind(1);
        mPageYTOpenMap.showOpenMap(this, position, true);
        mMainActivity.showPage(mPageYTOpenMap);
    }

    /**
     * Records a point as a history destination. Fields that a search record does not supply are
     * passed as 0 or an empty string.
     */
    private void savePoiHistory(SdbPoiRec sdbPoiRec){
        HisDest poi = new HisDest(
                0,
                "",
                sdbPoiRec.kind_code,
                0,
                sdbPoiRec.pos,
                sdbPoiRec.guide_pos,
                sdbPoiRec.name,
                sdbPoiRec.addr,
                sdbPoiRec.tel);
        NaviPoi.getInstance().hisDestAdd(poi);
    }

    /**
     * Reads all five destination slots and packs the active ones (valid and status 1) to the
     * front, then copies them into arrays sized to the count for NaviGuide. For example, if only
     * slots 1 and 3 are active, the arrays have length 2 and hold slot 1 then slot 3. With no
     * active slot it returns false without touching NaviGuide.
     */
    private boolean setDestPos() {
        GeoLocation[] destPos=new GeoLocation[5];
        GeoLocation[] destGuidePos=new GeoLocation[5];
        String[] destName=new String[5];
        int[] destNo=new int[5];
        int[] destStatus=new int[5];

        int toDestNum=0;
        DestInfoDao destDao=new DestInfoDao(mContext);
        for(int i=0;i<5;++i){
            DestInfo destInfo=destDao.get(i);
            if (destInfo.valid && destInfo.status == 1) {
                destPos[toDestNum] = new GeoLocation();
                destPos[toDestNum]=destInfo.pos;
                destGuidePos[toDestNum] = new GeoLocation();
                destGuidePos[toDestNum] = destInfo.guidePos;
                destName[toDestNum] = new String();
                destName[toDestNum]=destInfo.name;
                destNo[toDestNum] = destInfo.idx;
                destStatus[toDestNum] = destInfo.status;
                toDestNum++;
            }
        }
        if (toDestNum > 0) {
            GeoLocation[] destPosClone = new GeoLocation[toDestNum];
            GeoLocation[] destGuidePosClone = new GeoLocation[toDestNum];
            String[] destNameClone = new String[toDestNum];

            for (int i = 0; i < toDestNum; ++i) {
                destPosClone[i] = new GeoLocation();
                destGuidePosClone[i] = new GeoLocation();
                destNameClone[i] = new String();

                destPosClone[i] = destPos[i];
                destGuidePosClone[i] = destGuidePos[i];
                destNameClone[i] = destName[i];
            }

            NaviGuide.getInstance().setTargetPos(destPosClone,
                    destGuidePosClone, destNameClone);

            return true;
        } else
            return false;
    }
    /**
     * Builds the start point from the car's map-matched position and stores it in PointSetInfo,
     * where startCalcCus reads it back.
     */
    private void setStart() {
        // 设定起点(当前车位)
        String startName=NaviGuide.getInstance().getCarName();
        GeoLocation startPos=NaviNit.getInstance().getMatchResult().getPos();

        DestInfo start=new DestInfo();
        if(TextUtils.isEmpty(startName)){
            SdbDistDesc country= NaviPoi.getInstance().getCarCountry();
            start.name = country.name;
        }else{
            start.name = startName;
        }
        // The stored name is always the my_pos string, set after the branch above.
        start.name = mContext.getString(R.string.my_pos);
        start.pos.set(startPos);

        PointSetInfo.getInstance().setStart(start);
    }
    /**
     * Shows a progress dialog, stops guidance, and saves the start to history. It then gathers the
     * stored destinations and records the course. Finally it sets the start from the car position
     * and starts the native calculation, whose result returns through calcFinish.
     */
    private void startCalcCus() {

        mDialogMessage=new DialogMessage(mMainActivity);
        mDialogMessage.showDoingDialog(R.string.route_msg_calcing);

        NaviGuide.getInstance().stopGuide();
        NaviPoi.getInstance().saveHisStart();

        int destCnt=0;
        int calcKind=0;
        int calcCond[]=new int[4];
        // The condition array holds 0, 1, 2, 3 and is passed with its length, 4.
        for(int i=0;i<4;++i){
            calcCond[i]=i;
        }
        // Every slot is pre-filled with a fresh GeoLocation, so array entries past the active
        // count are not null when passed to the native call.
        GeoLocation[]   destPos=new GeoLocation[5];
        for(int i=0;i<5;++i){
            destPos[i]=new GeoLocation();
        }
        GeoLocation[]   destGuidePos=new GeoLocation[5];
        for(int i=0;i<5;++i){
            destGuidePos[i]=new GeoLocation();
        }
        int[]           destNo=new int[5];
        int[]           chargePileId=new int[5];

        HisCourse hisCus=new HisCourse();

        int validDestNum=0;
        DestInfo destInfo;
        for(int i=0;i<5;++i){
            destInfo=mDestInfoDao.get(i);
            // Slots 0, 1 and 2 fill the course's end1 to end3 fields, and slot 4 fills end4.
            switch(i){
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
            // Active destinations are packed to the front of the arrays in slot order; destCnt
            // tells the native side how many entries to read.
            if (destInfo.valid && destInfo.status == 1) {
                destPos[validDestNum] = destInfo.pos;
                destGuidePos[validDestNum]=destInfo.guidePos;
                destNo[validDestNum] = destInfo.idx;

                chargePileId[validDestNum] = destInfo.chargePileId;
                ++validDestNum;
            }
        }

        mDestInfoDao.resetSectIdx();

        destCnt=validDestNum;

        GeoLocation startPosDefault=new GeoLocation();
        startPosDefault.Longitude=1137542523L;
        startPosDefault.Latitude=385275316L;//系统默认起点

        //设定起点为当前车位
        setStart();
        //按设定的起点
        startPosDefault.Latitude=0L;
        startPosDefault.Longitude=0L;
        // The start coordinates replace the zeroed default only when a start exists and both its
        // latitude and longitude are nonzero. Otherwise the calculation receives 0,0 and the
        // course keeps its constructed start fields.
        DestInfo startInfo=PointSetInfo.getInstance().getStart();
        if(startInfo!=null&&(startInfo.pos.Latitude!=0&&
                startInfo.pos.Longitude!=0)){
            startPosDefault=startInfo.pos;

            hisCus.startPoiKind = startInfo.poiKindCode;
            hisCus.startPos = startInfo.pos;
            hisCus.startGuidePos = startInfo.guidePos;
            hisCus.startName = startInfo.name;
            hisCus.startAddr = startInfo.addr;
            hisCus.startTel = startInfo.tel;
        }


        // The course is stored before the calculation starts.
        PointSetInfo.getInstance().setHisCourse(hisCus);

        // The listener is registered before startCalc so that a finish callback raised during or
        // right after the call reaches calcFinish.
        NaviCus.getInstance().registerCusCalcFinishListener(this);
        NaviCus.getInstance().startCalc(calcKind, calcCond,calcCond.length,destNo, 
                destPos,destGuidePos,chargePileId,destCnt,startPosDefault);
    }

    /**
     * Index 0 is the single navigation item from the swipe menu creator.
     */
    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        CLog.i(TAG, "position=" + position + " index=" + index);
        switch (index) {
            case 0:
                SdbPoiRec sdbPoiRec = getResByIdx(position);

                DestInfo destInfo=new DestInfo(true,false,0,16,
                        sdbPoiRec.name,sdbPoiRec.addr,sdbPoiRec.tel,sdbPoiRec.pos,
                        sdbPoiRec.guide_pos,0,0,1);
                // Clearing all slots first makes the swiped point the only destination that
                // startCalcCus reads from the DAO.
                mDestInfoDao.removeAll();
                mDestInfoDao.addDest(destInfo);

                startCalcCus();

                // The point goes into history after the calculation has been started.
                savePoiHistory(sdbPoiRec);
                break;
        }
        // Returning false lets the list handle the menu as usual after the click.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true only when the touched view is this page, consuming touches that land on the
        // page itself.
        return v.equals(this);
    }

    @Override
    public void calcFinish(int calcResult) {
        // Packs the result code into arg1 and posts it, so dialog and page changes run on the
        // handler's thread rather than the caller's.
        Message msg = Message.obtain();
        msg.what = EVT_CUS_CALC_FINISH;
        msg.arg1 = calcResult;
        mHandler.sendMessage(msg);
    }
}
