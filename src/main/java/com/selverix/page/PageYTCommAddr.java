/*
 * Shows home, company and the saved marks from NaviPoi in a swipe-menu list, and handles taps,
 * swipe buttons and route calculation for them. What a row tap does depends on the PointSetInfo
 * search purpose: fill a route-plan destination, store the row as a common location, open search
 * input for an unset home or company, or open the row on a map page that reads back through
 * getResByIdx and getResCount. The swipe "go" button writes the row into DestInfoDao as the only
 * destination and calls startCalcCus. NaviCus reports the result through calcFinish, which posts
 * to mHandler; on success the handler sets the guide targets and shows the calc-route page.
 * mMarkRecCount is shared by the adapter, the click handlers and getResIdx, and only init and
 * updateMark refresh it.
 */
package com.selverix.page;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syritro.navi.R;
import com.selverix.common.PointSetInfo;
import com.selverix.common.Utility;
import com.selverix.custom.DialogMessage;
import com.selverix.dao.DestInfoDao;
import com.selverix.domain.CommLocus;
import com.selverix.domain.DestInfo;
import com.selverix.domain.GeoLocation;
import com.selverix.domain.HisCourse;
import com.selverix.domain.Mark;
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
import com.selverix.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;

/**
 * The page registers itself as the click, item-click, swipe-menu and touch listener, as the
 * open-map data source (showOpenMap receives this) and as the route-calc finish listener
 * (registerCusCalcFinishListener receives this).
 */
public class PageYTCommAddr extends PageBase implements OnClickListener,
		OnItemClickListener,OnMenuItemClickListener, IOpenMapRecListener,
		ICusCalcFinishListener,OnTouchListener{

	private static final String TAG = "PageYTCommAddr";
	/**
	 * Number of fixed rows at the top of the list: row 0 is home and row 1 is company, so mark
	 * rows start at this position and every mark index is found by subtracting it.
	 */
	public static final int COMM_ADDR_HOME_COMPANY_CNT = 2; // 家，公司
	/**
	 * Passed as idxType to the open-map page; getResByIdx compares its param with this value to
	 * decide whether srcPos names a mark.
	 */
	public static final int COMM_ADDR_IS_MARK = 1;			// 名称是否有效

	/**
	 * Message code that calcFinish posts and the handler from processHandler consumes.
	 */
	private static final int EVT_CUS_CALC_FINISH = 1;		// 算路完成
	
	private SwipeMenuListView mListView;	// 列表
	private MarkAdapter mMarkAdapter;		// 适配器
	private LinearLayout mLLTryPrompt; 		// 稍后尝试
	private ImageButton mBtnCloseTryPrompt;	// 关闭稍后尝试
	private Handler mHandler;
	private DestInfoDao mDestInfoDao;		// 目的地信息
	/**
	 * Cached result of markGetCount; getCount, getResIdx and onItemClick all read it, so it is
	 * stale until updateMark runs after marks change elsewhere.
	 */
	private int mMarkRecCount;				// 收藏记录个数
	private PageYTSearchInput mPageYTSearchInput;
	/**
	 * Row last sent to the map page; getResCount uses it to answer 1 for home or company and the
	 * mark count otherwise.
	 */
	private int mSelIdx;
	private PageYTOpenMap mPageYTOpenMap;
	private PageYTCalcRoute mPageYTCalcRoute;
	private ImageButton mBtnRtn;
	/**
	 * A new dialog is created in each startCalcCus; the handler null-checks it because it stays
	 * null until the first calculation.
	 */
	private DialogMessage mDialogMessage;
	
	public PageYTCommAddr(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 初始化
	 */
	@Override
	protected void init(Context context) {
		// Called from the constructor, so mContext and mPageId are set before anything else on the
		// page runs.
		mContext = context;
		mPageId = PageFactory.PAGEID_YT_COMMADDR;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.page_yt_comm_addr, null);
		addView(view);
		
		// The count is read before the adapter is attached so that the first getCount already
		// includes the marks.
		mMarkRecCount = NaviPoi.getInstance().markGetCount();
		// 绑定控件
		mBtnRtn = (ImageButton)view.findViewById(R.id.pyca_bt_rtn);
		mBtnCloseTryPrompt = (ImageButton)view.findViewById(R.id.tpin_bt_delete);
		mLLTryPrompt = (LinearLayout)view.findViewById(R.id.pyca_ll_try_prompt);
		mListView = (SwipeMenuListView)view.findViewById(R.id.pyca_lv_result);
		
		// 设置列表
		mListView.setMenuCreator(mSwipeMenuCreator);
		mListView.setSwipeDirection(1);
		mListView.setOnItemClickListener(this);
		mListView.setOnMenuItemClickListener(this);
		// 设置监听
		mBtnRtn.setOnClickListener(this);
		mBtnCloseTryPrompt.setOnClickListener(this);
		// 设置适配器
		mMarkAdapter = new MarkAdapter();
		mListView.setAdapter(mMarkAdapter);
		// 设置除了各控件以外，其他地方的触摸事件为此页面处理
		setOnTouchListener(this);
		
		mDestInfoDao = new DestInfoDao(mContext);
		// 处理消息
		processHandler();
		// 更新稍后尝试
		updateTryPrompt();
	}

	/**
	 * 上浮
	 */
	@Override
	public void top() {
		// Re-reads the mark count and redraws each time the page comes back to the top, so marks
		// added or removed on other pages appear.
		super.top();
		updateMark();
		mListView.requestFocus();
	}
	
	/**
	 * 回退
	 */
	@Override
	public void back() {
		super.back();
	}

	/**
	 * 释放
	 */
	@Override
	public void release() {}
	
	/**
	 * 获取数据索引实际位置
	 * @param pos
	 * @return
	 */
	private int getResIdx(int pos) {
		// 由于数据是从旧往新添加，所以需要用总数减去当前位置
		return mMarkRecCount - pos - 1;
	}

	/**
	 * 触摸事件处理
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 不处理子控件的事件
		return v.equals(this);
	}
	
	/**
	 * 监听事件处理
	 */
	public void onClick(View v) {
		// Taps that Utility.isFastClick reports as too quick are dropped entirely.
		if (!Utility.isFastClick()) {
			switch (v.getId()) {
			case R.id.tpin_bt_delete:
				// The false flag is stored in preferences first and then re-read, so the prompt
				// bar hides now and stays hidden on later visits.
				setTryPromptFlag(false);
				// 更新稍后尝试
				updateTryPrompt();
				break;
			case R.id.pyca_bt_rtn:
				super.doReturn();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 设置稍后尝试标志
	 * @param flag
	 */
	private void setTryPromptFlag(boolean flag) {
		// Flag lives in the private "welcome" preferences under "try_prompt"; commit writes it
		// before returning.
		SharedPreferences sp = mContext.getSharedPreferences(
				"welcome", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putBoolean("try_prompt", flag);
		editor.commit();
	}
	
	private void updateTryPrompt() {
		SharedPreferences sp = mContext.getSharedPreferences("welcome",
				Context.MODE_PRIVATE);
		// Defaults to true, so the prompt shows until the user has closed it once.
		boolean isShow = sp.getBoolean("try_prompt", true);
		// 设置稍后尝试
		if (isShow) {
			mLLTryPrompt.setVisibility(View.VISIBLE);
		} else {
			mLLTryPrompt.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 更新收藏
	 */
	private void updateMark() {
		// The count has to be refreshed before notifyDataSetChanged, because getCount and getView
		// build rows from it.
		mMarkRecCount = NaviPoi.getInstance().markGetCount();
		mMarkAdapter.notifyDataSetChanged();
		mListView.setAdapter(mMarkAdapter);
	}
	
	/**
	 * 菜单创建者
	 */
	SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {     
		// Every row gets the same two buttons in this order, and onMenuItemClick relies on that
		// order: index 0 is navigate and index 1 is delete. Both are 60 dp wide, converted to
		// pixels by dip2px. The clear row never opens them because getSwipEnableByPosition returns
		// false for it.
		@Override
		public void create(SwipeMenu menu, int index) {
			// create "left navigation" item
			SwipeMenuItem leftNavigationItem = new SwipeMenuItem(
					mMainActivity);
			// set item width
			leftNavigationItem.setWidth(Utility.dip2px(mMainActivity, 60));
			// set item background
			leftNavigationItem.setBackground(R.drawable.selector_left_navigation);
			// set swip item
			menu.addMenuItem(leftNavigationItem);
			
			// create "delete" item
			SwipeMenuItem deleteItem = new SwipeMenuItem(
					mMainActivity);
			// set item background
			deleteItem.setBackground(R.drawable.selector_left_delete);
			// set item width
			deleteItem.setWidth(Utility.dip2px(mMainActivity, 60));
			// add to menu
			menu.addMenuItem(deleteItem);
		} 
	};
	
	/**
	 * 菜单点击处理
	 */
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// Returns false on every path, including the early returns for an unset home or company.
		switch (index) {
		case 0: // 到TA去
			DestInfo destInfo = null;
			CommLocus commLoc = null;
			int idx = -1;
			// Home counts as unset when it is null or when either coordinate is below 1000; in
			// that case a toast appears and no calculation starts.
			if (position == 0) { // 家
				commLoc = NaviPoi.getInstance().commlocHomeGet();
				// 无效
				if (commLoc == null || commLoc.pos.Latitude < 1000 || commLoc.pos.Longitude<1000) {
					Utility.showToast(mMainActivity, R.string.no_home);
					return false;
				}
				// 添加到起始页的目的数组里面
				destInfo = new DestInfo(true, false, 
						0, 16, commLoc.name, commLoc.addr,
						commLoc.tel, commLoc.pos, commLoc.guidePos,
						0, 0, 1);
			} else if (position == 1) { // 公司
				commLoc = NaviPoi.getInstance().commlocCompanyGet();
				// 无效
				if (commLoc == null || commLoc.pos.Latitude < 1000 || commLoc.pos.Longitude<1000) {
					Utility.showToast(mMainActivity, R.string.no_company);
					return false;
				}
				// 添加到起始页的目的数组里面
				destInfo = 
						new DestInfo(true, false, 
								0, 16, commLoc.name, commLoc.addr,
								commLoc.tel, commLoc.pos, commLoc.guidePos,
								0, 0, 1);
			} else {
				// Maps the list row to a mark serial number in reverse order. With 3 marks, row 2
				// gives getResIdx(0) = 2 and row 4 gives getResIdx(2) = 0.
				idx = getResIdx(position - COMM_ADDR_HOME_COMPANY_CNT);
				Mark mark = NaviPoi.getInstance().markGetBySN(idx);
				destInfo = new DestInfo(true, false, 0, 16, 
						mark.name, mark.addr, mark.tel, 
						mark.pos, mark.guidePos, 0, 0, 1);				
			}
			
			// Clearing first leaves this destination as the only entry in DestInfoDao, which
			// startCalcCus then reads slot by slot.
			mDestInfoDao.removeAll();
			mDestInfoDao.addDest(destInfo);
			// 开始算路
			startCalcCus();
			break;
		case 1: // 清除
			if (position == 0) { 	// 家
				// Home and company are removed directly, while a mark is first looked up by serial
				// number and then removed by its id.
				NaviPoi.getInstance().commlocHomeRemove();
			} else if (position == 1) { // 公司
				NaviPoi.getInstance().commlocCompanyRemove();
			} else {
				idx = getResIdx(position - COMM_ADDR_HOME_COMPANY_CNT);
				Mark mark = NaviPoi.getInstance().markGetBySN(idx);
				NaviPoi.getInstance().markRemove(mark.getId());
			}
			// Re-counting here keeps getCount from reading a serial number that no longer exists.
			updateMark();
			break;
		}
		return false;
	}
	
	/**
	 * 显示打开地图页面
	 */
	private void showPageOpenMap(int position) {
		// Creates the map page if needed, then fetches it; setMainActivity runs before start, as
		// in the other show methods.
		mMainActivity.createPage(PageFactory.PAGEID_YT_OPEN_MAP);
		mPageYTOpenMap = (PageYTOpenMap) mMainActivity
				.getPage(PageFactory.PAGEID_YT_OPEN_MAP);
		mPageYTOpenMap.setMainActivity(mMainActivity);
		mPageYTOpenMap.start();
		// 设置类型
		mPageYTOpenMap.setSetKind(1);
		int idxType = COMM_ADDR_IS_MARK;
		// Home and company use idxType 0 and marks use COMM_ADDR_IS_MARK; position is the raw list
		// row in both cases.
		if (position < COMM_ADDR_HOME_COMPANY_CNT) {
			idxType = 0;
		}
		mPageYTOpenMap.showOpenMap(this, position, true,idxType);
		mMainActivity.showPage(mPageYTOpenMap);
	}
	
	/**
	 * 显示搜索输入页面
	 */
	private void showPageYTSearchInput() {
		// Unlike the map and calc-route pages, this page is shown without a start call.
		mMainActivity.createPage(PageFactory.PAGEID_YT_SEARCH_INPUT);
		mPageYTSearchInput = (PageYTSearchInput) mMainActivity
				.getPage(PageFactory.PAGEID_YT_SEARCH_INPUT);
		mPageYTSearchInput.setMainActivity(mMainActivity);
		mMainActivity.showPage(mPageYTSearchInput);
	}
	
	/**
	 * 单击事件处理
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the clear row after the favourites is no place
		if (position >= COMM_ADDR_HOME_COMPANY_CNT + mMarkRecCount) {
			// Rows at or past 2 + mMarkRecCount are the clear row, which exists only when there
			// are marks; its own button handles it, so the row tap is ignored.
			return;
		}
		if (!Utility.isFastClick()) {
			// 如果是收藏，普通处理
			if (PointSetInfo.getInstance().getSrhPurpose() == PointSetInfo.SHR_PURPOSE_SET_DEST) {
				CommLocus commLoc = null;
				// commLoc stays null for mark rows, and the null checks below use that to pick the
				// mark branch.
				if (position == 0) { // 家
					commLoc = NaviPoi.getInstance().commlocHomeGet();
				} else if (position == 1) { // 公司
					commLoc = NaviPoi.getInstance().commlocCompanyGet();
				}
				// 检测是否有效
				if (commLoc == null || commLoc.pos.Latitude < 1000  || commLoc.pos.Longitude < 1000) {
					if (position == 0) { // 家
						Utility.showToast(mMainActivity, R.string.home_no_set);
						return;
					} else if (position == 1) { // 公司
						Utility.showToast(mMainActivity, R.string.company_no_set);
						return;
					}
				}
				
				int idx = -1;
				// status 1 together with valid true is the pair that setDestPos and startCalcCus
				// require before they use a DestInfoDao entry.
				DestInfo destInfo = new DestInfo();
				if (commLoc != null) {
					destInfo.name = commLoc.name;
					destInfo.addr = commLoc.addr;
					destInfo.pos = commLoc.pos;
					destInfo.guidePos = commLoc.guidePos;
					destInfo.poiKindCode = commLoc.poiKind;
					destInfo.status = 1;
					destInfo.valid = true;
				} else {
					// Same reversed mapping as the adapter: row 2 reads serial number
					// mMarkRecCount - 1.
					idx = getResIdx(position - COMM_ADDR_HOME_COMPANY_CNT);
					Mark mark = NaviPoi.getInstance().markGetBySN(idx);
					destInfo.name = mark.name;
					destInfo.addr = mark.addr;
					destInfo.pos = mark.pos;
					destInfo.guidePos = mark.guidePos;
					destInfo.poiKindCode = mark.poiKind;
					destInfo.status = 1;
					destInfo.valid = true;
				}
				
				// 获取目的索引
				int destIdx = PointSetInfo.getInstance().getDestIdx();
				// 保存途径点
				PointSetInfo.getInstance().setDest(
						destIdx, destInfo);
				// 设置有效
				PointSetInfo.getInstance().setSetStatus(PointSetInfo.SRH_SET_STATUS_DONE);				
				
				// The route-plan page is marked done before it is brought back to the front.
				PageYTRoutePlan page = (PageYTRoutePlan)mMainActivity.getPage(PageFactory.PAGEID_YT_ROUTEPLAN);
				page.setDestDone(true);
				mMainActivity.gotoPage(PageFactory.PAGEID_YT_ROUTEPLAN);
				
			} else if (PointSetInfo.getInstance().getSrhPurpose() == PointSetInfo.SRH_PURPOSE_SET_COMM_LOC) {
				CommLocus commLoc = null;
				if (position == 0) { // 家
					commLoc = NaviPoi.getInstance().commlocHomeGet();
				} else if (position == 1) { // 公司
					commLoc = NaviPoi.getInstance().commlocCompanyGet();
				}
				// 检测是否有效
				if (commLoc == null || commLoc.pos.Latitude < 1000
						|| commLoc.pos.Longitude < 1000) {
					if (position == 0) { // 家
						Utility.showToast(mMainActivity, R.string.home_no_set);
						return;
					} else if (position == 1) { // 公司
						Utility.showToast(mMainActivity, R.string.company_no_set);
						return;
					}
				}
				
				int idx = -1;
				CommLocus commLocSet = new CommLocus();
				if (commLoc != null) {
					commLocSet.name = commLoc.name;
					commLocSet.addr = commLoc.addr;
					commLocSet.pos.set(commLoc.pos);
					commLocSet.guidePos.set(commLoc.guidePos);
					commLocSet.poiKind = commLoc.poiKind;
				} else {
					idx = getResIdx(position - COMM_ADDR_HOME_COMPANY_CNT);
					Mark mark = NaviPoi.getInstance().markGetBySN(idx);
					commLocSet.name = mark.name;
					commLocSet.addr = mark.addr;
					commLocSet.pos.set(mark.pos);
					commLocSet.guidePos.set(mark.guidePos);
					commLocSet.poiKind = mark.poiKind;
				}
				commLoc = commLocSet;
				// The kind set before the search picks the slot: HOME and COMPANY have their own
				// calls, and ADDR1 to ADDR4 map to commlocAddrAdd indexes 0 to 3. Any other kind
				// stores nothing, yet the status below is still set to done.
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
				// 设置有效
				PointSetInfo.getInstance().setSetStatus(PointSetInfo.SRH_SET_STATUS_DONE);				
				// Resetting the purpose to CALCROAD makes the next tap on this page take the
				// default browse branch.
				PointSetInfo.getInstance().setSrhPurpose(PointSetInfo.SRH_PURPOSE_CALCROAD);

				mMainActivity.getPage(PageFactory.PAGEID_YT_COMMADDR);
				// Returns to the route-plan page only if it exists; otherwise this page stays
				// shown.
				if (mMainActivity.getPage(PageFactory.PAGEID_YT_ROUTEPLAN) != null) {
					mMainActivity.gotoPage(PageFactory.PAGEID_YT_ROUTEPLAN);
				}
			} else { 
				// In the browse branch, a null home or company, or one with a coordinate of 1000
				// or less, switches the purpose to SET_COMM_LOC with the matching kind and DOING
				// status. It then opens search input, so the search flow knows which slot to fill.
				CommLocus commLoc;
				if (position == 0) {
					commLoc = NaviPoi.getInstance().commlocHomeGet();
					if (commLoc == null || (commLoc != null && 
		    				(commLoc.pos.Longitude<=1000 || commLoc.pos.Latitude <= 1000))) {

						PointSetInfo.getInstance().setSrhPurpose(PointSetInfo.SRH_PURPOSE_SET_COMM_LOC);
						PointSetInfo.getInstance().setCommLocKind(PointSetInfo.COMM_LOC_KIND_HOME);
						// 设置无效
						PointSetInfo.getInstance().setSetStatus(PointSetInfo.SRH_SET_STATUS_DOING);
		    			showPageYTSearchInput();
		    			return;
		    		}
				} else if (position == 1) { 
					commLoc = NaviPoi.getInstance().commlocCompanyGet();
					if (commLoc == null || (commLoc != null 
		    				&& (commLoc.pos.Longitude<=1000 || commLoc.pos.Latitude <= 1000))) {
						
						PointSetInfo.getInstance().setSrhPurpose(PointSetInfo.SRH_PURPOSE_SET_COMM_LOC);
						PointSetInfo.getInstance().setCommLocKind(PointSetInfo.COMM_LOC_KIND_COMPANY);
						// 设置无效
						PointSetInfo.getInstance().setSetStatus(PointSetInfo.SRH_SET_STATUS_DOING);
		    			showPageYTSearchInput();
		    			return;
		    		}
				}
				// mSelIdx is stored before the map opens so that getResCount answers for this row.
				mSelIdx = position;
				showPageOpenMap(position);
			}
		}
	}

	/**
	 * 获取打开地图的资源
	 */
	@Override
	public Object getResByIdx(int srcPos, int param) {
		// With COMM_ADDR_IS_MARK, srcPos is treated as an index among marks with nothing
		// subtracted: srcPos 0 with 4 marks reads serial number 3.
		if (param == COMM_ADDR_IS_MARK) {
			int index = getResIdx(srcPos - 0);
			Mark mark = NaviPoi.getInstance().markGetBySN(index);
			return mark;
		}
		
		if (srcPos == 0) {
			return NaviPoi.getInstance().commlocHomeGet();
		} else if (srcPos == 1) {
			return NaviPoi.getInstance().commlocCompanyGet();
		} else {
			// With idxType 0, rows past company also go through getResIdx without subtracting the
			// two fixed rows.
			int sn = getResIdx(srcPos);
			return NaviPoi.getInstance().markGetBySN(sn);
		}
	}
	
	@Override
	public int getResCount(int param) {
		// Example: with mSelIdx 3 and 5 marks this returns 5; with mSelIdx 0 or 1 it returns 1.
		return (mSelIdx==0||mSelIdx==1)?1:mMarkRecCount;
	}

	/**
	 * Item显示效果
	 *
	 */
	private static class ItemHolder {
		/**
		 * One recycled row holds both the title and subtitle used by home and company and the
		 * number, name and address used by marks; getView switches each one's visibility.
		 */
		View vwHeader;		// 头分隔线
		View vwHeaderSmall;	// 小的头分隔线
		TextView tvNum; 	// 序号
		TextView tvName; 	// 名称
		ImageView ivIcon;	// 图标
		TextView tvAddr; 	// 地址
		ImageView ivArrow; 	// 箭头
		Button btnClear; 	// 清空
		
		TextView tvTitle; 		// 标题
		TextView tvSubTitle; 	// 子标题
	}

	/**
	 * 适配器
	 *
	 */
	private class MarkAdapter extends BaseSwipListAdapter {
		/**
		 * Example: 3 marks give 2 + 3 + 1 = 6 rows, the last being the clear row; 0 marks give 2
		 * rows and no clear row.
		 */
		@Override
		public int getCount() {
			// 头+列表+清除
			int itemCnt = COMM_ADDR_HOME_COMPANY_CNT;
			itemCnt = itemCnt + mMarkRecCount;
			if (mMarkRecCount > 0) {
				itemCnt = itemCnt + 1;
			}
			return itemCnt;
		}

		@Override
		public Object getItem(int position) {
			// Row data is read directly from NaviPoi inside getView, so the item objects and ids
			// are not used.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public boolean getSwipEnableByPosition(int position) {
			// 清空的位置不能滑动
			if (mMarkRecCount > 0 && position == (mMarkRecCount+2)) {
				return false;
			} else {
				return true;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder itemHolder;
			// Every row inflates the same layout, and the holder is kept in the view tag. Because
			// views are recycled across row kinds, every branch below must set the visibility of
			// each view.
			if (convertView == null) {
				itemHolder = new ItemHolder();
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.
						inflate(R.layout.item_yt_history_one, null);
				// 分隔头
				itemHolder.vwHeader = convertView.findViewById(R.id.iyh_vw_header);
				// 分隔小头
				itemHolder.vwHeaderSmall = convertView.findViewById(R.id.iyh_vw_header_small);
				// 序号
				itemHolder.tvNum = (TextView)convertView.findViewById(R.id.iyh_tv_num);
				// 名称
				itemHolder.tvName = (TextView)convertView.findViewById(R.id.iyh_tv_name);
				// 图标
				itemHolder.ivIcon = (ImageView)convertView.findViewById(R.id.iyh_iv_icon);
				// 地址
				itemHolder.tvAddr = (TextView)convertView.findViewById(R.id.iyh_tv_addr);
				// 箭头
				itemHolder.ivArrow = (ImageView)convertView.findViewById(R.id.iyh_iv_arrow);
				// 按钮
				itemHolder.btnClear = (Button)convertView.findViewById(R.id.iyh_bt_clear);
				// 标题
				itemHolder.tvTitle = (TextView)convertView.findViewById(R.id.iyh_tv_title);
				// 子标题
				itemHolder.tvSubTitle = (TextView)convertView.findViewById(R.id.iyh_tv_subtitle);
				
				// Each holder gets this listener, but the button is visible only on the clear row;
				// it removes all marks and then recounts.
				itemHolder.btnClear.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						NaviPoi.getInstance().markRemoveAll();
						updateMark();
					}
				});
				
				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}

			// The subtitle shows the home name only when both coordinates are above 1000,
			// otherwise the not-set text; commLocus is used without a null check.
			if (position == 0) { // 家
				CommLocus commLocus = 	NaviPoi.getInstance().commlocHomeGet();
				// 图标
				itemHolder.ivIcon.setImageResource(R.drawable.icon_home);
				itemHolder.tvTitle.setText(mContext.getString(R.string.go_home));
				// 设置了家
				if (commLocus.pos.Longitude > 1000 && commLocus.pos.Latitude > 1000) {
					itemHolder.tvSubTitle.setText(commLocus.name);
				} else {
					itemHolder.tvSubTitle.setText(R.string.not_set);
				}
				
				itemHolder.ivIcon.setVisibility(View.VISIBLE);
				itemHolder.ivArrow.setVisibility(View.VISIBLE);
				itemHolder.vwHeader.setVisibility(View.GONE);
				itemHolder.vwHeaderSmall.setVisibility(View.GONE);
				itemHolder.tvTitle.setVisibility(View.VISIBLE); 	
				itemHolder.tvSubTitle.setVisibility(View.VISIBLE); 
				itemHolder.tvNum.setVisibility(View.GONE);
				itemHolder.tvName.setVisibility(View.GONE); 
				itemHolder.tvAddr.setVisibility(View.GONE); 
				itemHolder.btnClear.setVisibility(View.GONE); 
			} else if  (position == 1) { // 公司
				CommLocus commLocus = 	NaviPoi.getInstance().commlocCompanyGet();
				// 图标
				itemHolder.ivIcon.setImageResource(R.drawable.icon_company);
				itemHolder.tvTitle.setText(R.string.go_company);
				// 设置了公司
				if (commLocus.pos.Longitude > 1000 && commLocus.pos.Latitude > 1000) {
					itemHolder.tvSubTitle.setText(commLocus.name);
				} else {
					itemHolder.tvSubTitle.setText(R.string.not_set);
				}
				
				itemHolder.ivIcon.setVisibility(View.VISIBLE);
				itemHolder.ivArrow.setVisibility(View.VISIBLE);
				itemHolder.vwHeader.setVisibility(View.GONE);
				// Company shows the small separator above it, while home shows none.
				itemHolder.vwHeaderSmall.setVisibility(View.VISIBLE);
				itemHolder.tvTitle.setVisibility(View.VISIBLE); 	
				itemHolder.tvSubTitle.setVisibility(View.VISIBLE); 
				itemHolder.tvNum.setVisibility(View.GONE);
				itemHolder.tvName.setVisibility(View.GONE); 
				itemHolder.tvAddr.setVisibility(View.GONE); 
				itemHolder.btnClear.setVisibility(View.GONE); 
			} else if (position == COMM_ADDR_HOME_COMPANY_CNT) { 
				// 显示内容
				itemHolder.ivIcon.setVisibility(View.VISIBLE);
				itemHolder.ivArrow.setVisibility(View.VISIBLE);
				itemHolder.vwHeader.setVisibility(View.VISIBLE);
				itemHolder.vwHeaderSmall.setVisibility(View.GONE);
				itemHolder.tvTitle.setVisibility(View.GONE); 	
				itemHolder.tvSubTitle.setVisibility(View.GONE); 
				itemHolder.tvNum.setVisibility(View.VISIBLE);
				itemHolder.tvName.setVisibility(View.VISIBLE); 
				itemHolder.tvAddr.setVisibility(View.VISIBLE); 
				itemHolder.btnClear.setVisibility(View.GONE); 
			} else {
				// 显示内容
				itemHolder.ivIcon.setVisibility(View.VISIBLE);
				itemHolder.ivArrow.setVisibility(View.VISIBLE);
				itemHolder.vwHeader.setVisibility(View.GONE);
				itemHolder.vwHeaderSmall.setVisibility(View.VISIBLE);
				itemHolder.tvTitle.setVisibility(View.GONE); 	
				itemHolder.tvSubTitle.setVisibility(View.GONE); 
				itemHolder.tvNum.setVisibility(View.VISIBLE);
				itemHolder.tvName.setVisibility(View.VISIBLE); 
				itemHolder.tvAddr.setVisibility(View.VISIBLE); 
				itemHolder.btnClear.setVisibility(View.GONE); 
				
			}
			
			// Overrides the content layout for the clear row, where position - 2 equals the mark
			// count: with 3 marks, that is row 5.
			if (position != 0 && position != 1) { 
				if (position-COMM_ADDR_HOME_COMPANY_CNT == (mMarkRecCount)) {
					// 显示清除，其它内容隐藏
					itemHolder.ivIcon.setVisibility(View.GONE);
					itemHolder.ivArrow.setVisibility(View.GONE);
					itemHolder.vwHeader.setVisibility(View.GONE);
					itemHolder.vwHeaderSmall.setVisibility(View.VISIBLE);
					itemHolder.tvTitle.setVisibility(View.GONE); 	
					itemHolder.tvSubTitle.setVisibility(View.GONE); 
					itemHolder.tvNum.setVisibility(View.GONE);
					itemHolder.tvName.setVisibility(View.GONE); 
					itemHolder.tvAddr.setVisibility(View.GONE); 
					itemHolder.btnClear.setVisibility(View.VISIBLE); 
				} else {
					// Numbering is 1-based, so row 2 shows "1" and reads serial number
					// mMarkRecCount - 1.
					int idx = getResIdx(position - COMM_ADDR_HOME_COMPANY_CNT);
					Mark mark = NaviPoi.getInstance().markGetBySN(idx);
					// 图标
					itemHolder.ivIcon.setImageResource(R.drawable.icon_interest_point);
					itemHolder.tvNum.setText(""+(position-COMM_ADDR_HOME_COMPANY_CNT+1));
					itemHolder.tvName.setText(mark.getName());
					itemHolder.tvAddr.setText(mark.getAddr());
				}
			}
			return convertView;
		}
		
	}
	
	
	//////////////////////////////////////////////////////////////////////////
	/**
	 * 设置引导目的地
	 * @return 是否有有效目的地
	 */
	private boolean setDestPos() {
		// Scans the five DestInfoDao slots and packs the ones with valid true and status 1 to the
		// front. For example, if slots 0 and 3 qualify, arrays of length 2 go to NaviGuide.
		GeoLocation[] destPos = new GeoLocation[5];		// 目的地
		GeoLocation[] destGuidePos = new GeoLocation[5];	// 引导目的地
		String[] destName = new String[5];	// 名字
		int[] destNo = new int[5];		// 层级ID
		int[] destStatus = new int[5];	// 状态
		int i=0, nDestCnt=0;

		DestInfoDao destDao = new DestInfoDao(mContext);
		for (i=0; i<5; i++) {
			DestInfo destInfo = destDao.get(i); 
			if (true == destInfo.valid && (1 == destInfo.status)) {
				destPos[nDestCnt] = new GeoLocation();
				destPos[nDestCnt] = destInfo.pos;
				destGuidePos[nDestCnt] = new GeoLocation();
				destGuidePos[nDestCnt] = destInfo.guidePos;
				destName[nDestCnt] = new String();
				destName[nDestCnt] = destInfo.name;
				destNo[nDestCnt] = destInfo.idx;
				destStatus[nDestCnt] = destInfo.status;
				nDestCnt++;
			}
		}
		// With no qualifying slot, no target is set and the method returns false; the handler
		// ignores the return value.
		if (nDestCnt > 0) {
			GeoLocation[] pos = new GeoLocation[nDestCnt];
			GeoLocation[] guidePos = new GeoLocation[nDestCnt];
			String[] name = new String[nDestCnt];
			for (i=0; i<nDestCnt; i++) {
				pos[i] = new GeoLocation();
				guidePos[i] = new GeoLocation();
				name[i] = new String();
				pos[i] = destPos[i];
				guidePos[i] = destGuidePos[i];
				name[i] = destName[i];
			}
			// Positions, guide positions and names are passed as parallel arrays of the same
			// length.
			NaviGuide.getInstance().setTargetPos(pos, guidePos, name);
		} else {
			return false;
		}
		
		return true;
	}
	/**
	 * 设置起点
	 */
	private void setStart() {
		
		String name = NaviGuide.getInstance().getCarName(); 	//获取当前道路名称
		GeoLocation curPos = NaviNit.getInstance().getMatchResult().getPos();	//获取打点位置（当前位置）
		DestInfo start = new DestInfo();
		if (TextUtils.isEmpty(name)) { 	//获取当前道路名称为空
			//可用用户范围内最小的行政级别（省、市、县、乡）的名称来代替 
			SdbDistDesc desc = NaviPoi.getInstance().getCarCountry();
			start.name = desc.name;
		} else {
			start.name = name;
		}
		start.name = mContext.getString(R.string.my_pos);
		// Start is the current map-matched position, stored in PointSetInfo so that startCalcCus
		// can read it back.
		start.pos.set(curPos);

		PointSetInfo.getInstance().setStart(start);
	}

	private void showPageYTCalcRoute() {
		
		// Same create, get, setMainActivity, start and show sequence as showPageOpenMap.
		mMainActivity.createPage(PageFactory.PAGEID_YT_CALCROUTE);
		mPageYTCalcRoute = (PageYTCalcRoute) mMainActivity
				.getPage(PageFactory.PAGEID_YT_CALCROUTE);
		mPageYTCalcRoute.setMainActivity(mMainActivity);
		mPageYTCalcRoute.start();
		mMainActivity.showPage(mPageYTCalcRoute);
	}
	
	/**
	 * 处理消息
	 */
	private void processHandler() {
		// The handler belongs to the thread that ran init. calcFinish posts here, so the dialog
		// and page changes run on that thread.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case EVT_CUS_CALC_FINISH:
					if (mDialogMessage != null) {
						mDialogMessage.hideDialog();
					}
					// On success the guide targets are set from DestInfoDao before the calc-route
					// page shows; on failure only a toast appears and the dialog is already
					// hidden.
					if (NaviCus.CUS_CALC_SUCCESS == msg.arg1) {
						setDestPos();
						showPageYTCalcRoute();
					} else {
						Utility.showToast(mMainActivity, 
								mContext.getString(R.string.route_calc_failure));
					}
					break;
				default:
					break;
				}
			};
		};
	}
	
	/**
	 * 算路开始
	 * 算路的时候
	 * 刷新数据库
	 * 设置 目的点 名称 层级ID  经纬度
	 */
	private void  startCalcCus() {
		// A fresh dialog is created and stored for each calculation so the handler can hide it.
		mDialogMessage = new DialogMessage(mMainActivity);
		mDialogMessage.showDoingDialog(R.string.route_msg_calcing);
		
		// 停止引导
		NaviGuide.getInstance().stopGuide();
		// 用户行驶记录历史请求记录模块
		NaviPoi.getInstance().saveHisStart();

		int i = 0;
		// The four conditions are filled as {0, 1, 2, 3} and passed with cusCnt 4.
		int[] calcCond = new int[4];//指定车辆算路，四个算路条件{费用、拥堵、里程、时间}
		//禁路条件
		for (i = 0; i < 4; i++) {
		}
		//指定条件
		for (i = 0; i < 4; i++) {
			calcCond[i] = i;
		}

		// All five slots are pre-filled so unused ones are non-null; nDestCnt tells NaviCus how
		// many of them are used.
		GeoLocation[] destPos = new GeoLocation[5];//组成经纬度
		for (i = 0; i < 5; i++) {
			destPos[i] = new GeoLocation();
		}
		GeoLocation[] destGuidePos = new GeoLocation[5];
		for (i = 0; i < 5; i++) {
			destGuidePos[i] = new GeoLocation();
		}
		int[] parkingId = new int[5];
		int[] destNo = new int[5];//目的地ID记录
		HisCourse hisCus = new HisCourse();//历史路线信息
		
		int nDestCnt = 0, nDestNum = 0;
		DestInfo destInfo = null;

		// For each slot, history fields are filled: slots 0 to 2 go into end1 to end3, slot 4 goes
		// into end4, and slot 3 has no case.
		for (i = 0; i < 5; i++) {
			/*-------辅助信息--------------*/
			destInfo = mDestInfoDao.get(i);
			//目的地历史信息
			switch(i) {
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
			
			
			/*-------算路需要--------------*/
			if (true == destInfo.valid
					&& (1 == destInfo.status)) {//算路结果状态
				destPos[nDestNum] = destInfo.pos;
				destGuidePos[nDestNum] = destInfo.guidePos;
				destNo[nDestNum] = destInfo.idx;//目的地ID
				parkingId[nDestNum] = destInfo.chargePileId;
				nDestCnt++;//目的地个数
				nDestNum++;
			}
			/*-------算路需要--------------*/
		}
		// The section index in DestInfoDao is reset after all five slots have been read.
		mDestInfoDao.resetSectIdx();	//索引清零

		nDestCnt = nDestNum;
		GeoLocation startPos = new GeoLocation();
		
		/*-----------起始需要------------------*/
		startPos.Longitude = 1137542523L;
		startPos.Latitude = 385275316L;

		setStart();
		// The start stays at (0, 0) unless the PointSetInfo start has both coordinates nonzero;
		// setStart has just stored the current position there.
		startPos.Latitude = 0;
		startPos.Longitude = 0;

		DestInfo startInfo = PointSetInfo.getInstance().getStart();
		if (null != startInfo && 
			0 != startInfo.pos.Latitude && 0 != startInfo.pos.Longitude) {
			startPos = startInfo.pos; 	// 起始点
			hisCus.startPoiKind = startInfo.poiKindCode;
			hisCus.startPos = startInfo.pos;
			hisCus.startGuidePos = startInfo.guidePos;
			hisCus.startName = startInfo.name;
			hisCus.startAddr = startInfo.addr;
			hisCus.startTel = startInfo.tel;
		}
		/*-----------起始需要------------------*/
		// 保存历史信息
		PointSetInfo.getInstance().setHisCourse(hisCus);
		
		int calcKind = 0; 	// 规划路线
		int cusCnt = 4; 	//条件个数
		//注册这个监听接口才回调数据出来
		NaviCus.getInstance().registerCusCalcFinishListener(this);
		// nDestCnt equals nDestNum here, the number of packed destinations at the front of each
		// array.
		NaviCus.getInstance().startCalc(
				calcKind, //规划路线
				calcCond, //算路条件
				cusCnt,   //条件个数
				destNo, 
				destPos, 
				destGuidePos, 
				parkingId,
				nDestCnt, 
				startPos);
	}
	
	/**
	 * 定制算路完成
	 */
	public void calcFinish(int ret) {
		// The NaviCus result code travels in arg1, and the handler compares it with
		// CUS_CALC_SUCCESS.
		Message msg = Message.obtain();
		msg.what = EVT_CUS_CALC_FINISH;
		msg.arg1 = ret;
		mHandler.sendMessage(msg);
	}

	
	
}
