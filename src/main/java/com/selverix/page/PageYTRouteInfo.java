/*
 * Shows the current route as a list page: a header with the start name, end name, total distance
 * and time, and one row per tour link drawn by RouteInfoAdapter. top fills the header through
 * updateData, registers for tour updates and reloads the cached link count, while back
 * unregisters. TourUpdate only posts a message, and the Handler built in processHandler then
 * refreshes the count, the rows and the header on the thread that ran init. The open-map button
 * shows the page that steps through the links on the map, and ItemHolder reads destination names
 * through the static DestInfoDao built in init.
 */
package com.selverix.page;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syritro.navi.R;
import com.selverix.common.PointSetInfo;
import com.selverix.common.Utility;
import com.selverix.dao.DestInfoDao;
import com.selverix.domain.DestInfo;
import com.selverix.domain.GeoLocation;
import com.selverix.domain.RemainInfo;
import com.selverix.domain.SdbDistDesc;
import com.selverix.domain.TourLink;
import com.selverix.itface.ITourUpdateListener;
import com.selverix.jni.NaviGuide;
import com.selverix.jni.NaviPoi;

/**
 * 路线详情列表界面
 */
public class PageYTRouteInfo extends PageBase implements View.OnClickListener, View.OnTouchListener, ITourUpdateListener{
	/**日志标签*/
	private static final String TAG = "PageYTRouteInfo";
	private ImageButton mBtnRtn;
	private Button mBtnOpenMap;
	private ListView mLvRouteInfo;
	/**
	 * Holds the map page last shown by showPageRouteInfoOpemMap; it is looked up again on every
	 * press of the open-map button.
	 */
	private PageYTRouteInfoOpemMap mPageYTRouteInfoOpemMap;
	private TextView mTvStartName,mTvEndName,mTvTotalDist;
	private Handler mHandler;
	/**
	 * The what code that TourUpdate posts and the Handler matches.
	 */
	private static final int EVT_TOUR_UPUDATE = 2;
	private RouteInfoAdapter mRouteInfoAdapter;
	/**
	 * Row count served by getCount; kept as a copy so the list only changes size when this value
	 * is reloaded.
	 */
	private int mTourCount;
	/**
	 * Calculation condition passed to getRemainInfo; it stays 0 until setCalcCond is called, so
	 * callers set it before top to get matching totals.
	 */
	private int mCalcCond;
	/**
	 * Static so the static ItemHolder can read destination slots; each init replaces it, so all
	 * instances share the one built last.
	 */
	private static DestInfoDao mDestInfoDao;
	/**
	 * 构造函数
	 * @param context
	 */
	public PageYTRouteInfo(Context context){
		super(context);
		init(context);
	}
	
	@Override
	protected void init(Context context) {
		mContext = context;
		mPageId = PageFactory.PAGEID_YT_ROUTEINFO;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View localView = layoutInflater.inflate(R.layout.page_yt_route_info,null);
		this.addView(localView);
		//根据id获取控件
		mBtnRtn = (ImageButton) localView.findViewById(R.id.pyri_bt_rtn);
		mBtnOpenMap = (Button) localView.findViewById(R.id.pyri_bt_openmap);
		mLvRouteInfo = (ListView) localView.findViewById(R.id.pyri_lv_list);
		mTvStartName = (TextView) localView.findViewById(R.id.pyri_tv_start);
		mTvEndName = (TextView) localView.findViewById(R.id.pyri_tv_end);
		mTvTotalDist= (TextView) localView.findViewById(R.id.pyri_tv_dist);
		
		mTourCount = NaviGuide.getInstance().getTourCount();
		mRouteInfoAdapter = new RouteInfoAdapter();
		mLvRouteInfo.setAdapter(mRouteInfoAdapter);	
		
		//按钮添加监听
		mBtnRtn.setOnClickListener(this);
		mBtnOpenMap.setOnClickListener(this);
		mDestInfoDao = null;
		mDestInfoDao = new DestInfoDao(mContext);
		// Handler() with no Looper binds to the calling thread's looper, so init must run on a
		// thread that has one, normally the UI thread.
		processHandler();
	}
	
	/* (non-Javadoc)
	 * @see com.selverix.page.PageBase#top()
	 */
	@Override
	public void top() {
		super.top();
		updateData();
		NaviGuide.getInstance().registerTourUpdate(this);
		// Re-read here because no tour updates reach the page between back and the next top.
		mTourCount = NaviGuide.getInstance().getTourCount();
		mRouteInfoAdapter.notifyDataSetChanged();
	}
	

	/* (non-Javadoc)
	 * @see com.selverix.page.PageBase#back()
	 */
	@Override
	public void back() {
		super.back();
		// From here on no TourUpdate calls reach this page until top registers it again.
		NaviGuide.getInstance().unregisterTourUpdate(this);
	}

	
	
	@Override
	public void release() {
	}
	/**
	 * 设置路径计算方式
	 * @param calcCond
	 */
	public void setCalcCond(int calcCond) {
		mCalcCond = calcCond;
	}
	/**
	 * 更新总距离、时间以及起点终点名称
	 */
	private void updateData(){
		RemainInfo remainInfo = NaviGuide.getInstance().getRemainInfo(mCalcCond, false);
		// The header text is joined in this order: all_dist1, distance, brace_left, about_time1,
		// time, brace_right.
		String dist = Utility.getDistStringCN(2, remainInfo.dist);
		String time = Utility.getTimeStirngCN(remainInfo);
		
		String allDist1 = mContext.getString(R.string.all_dist1);
		allDist1 += dist;
		allDist1 += mContext.getString(R.string.brace_left);
		allDist1 += mContext.getString(R.string.about_time1);
		allDist1 += time;
		allDist1 += mContext.getString(R.string.brace_right);
		mTvTotalDist.setText(allDist1);
		
		// The end name comes from destination slot 4, the same slot ItemHolder marks with
		// direction_15.
		DestInfo dest = mDestInfoDao.get(4);
		mTvEndName.setText(dest.name);
		
		// The PointSetInfo name is only a fallback; a successful district lookup below replaces
		// it.
		DestInfo start = PointSetInfo.getInstance().getStart();
		mTvStartName.setText(start.name);
		
		GeoLocation location = new GeoLocation();
		// The start's own position is used only when both coordinates exceed 1000; for example a
		// start with Longitude 0 falls back to the car-country position.
		if(start.pos.Longitude > 1000 && start.pos.Latitude > 1000){
			location.set(start.pos);
		}else{
			SdbDistDesc carCountryDesc = NaviPoi.getInstance().getCarCountry();
			location.set(carCountryDesc.pos);
		}
		// When the lookup returns null, the name from PointSetInfo stays on screen.
		SdbDistDesc sdbDistDesc = NaviPoi.getInstance().getLowestDistByPos(location.Longitude, location.Latitude);
		if(sdbDistDesc != null){
			mTvStartName.setText(sdbDistDesc.name);
		}
	}
	
	//更新数据用的handler
	private void processHandler() {
		 mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case EVT_TOUR_UPUDATE:
					// The count is reloaded before notifyDataSetChanged so the list asks for the
					// new number of rows.
					mTourCount = NaviGuide.getInstance().getTourCount();
					mRouteInfoAdapter.notifyDataSetChanged();
					updateData();
					break;
				}
			}
		};
	}
	
	@Override
	public void TourUpdate() {
		// Only posts a message, so all view changes run in the handler on its thread rather than
		// on the caller's thread.
		Message msg = Message.obtain();
		msg.what = EVT_TOUR_UPUDATE;
		mHandler.sendMessage(msg);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true, consuming the event, only when the touched view is this page itself.
		return v.equals(this);
	}
	/**
	 * 显示路径详情界面
	 */
	private void showPageRouteInfoOpemMap(){
		// createPage runs before getPage so the lookup finds a page, and the cast relies on that
		// id giving a PageYTRouteInfoOpemMap.
		mMainActivity.createPage(PageFactory.PAGEID_YT_ROUTEINFO_OPENMAP);
		mPageYTRouteInfoOpemMap = (PageYTRouteInfoOpemMap)mMainActivity.getPage(PageFactory.PAGEID_YT_ROUTEINFO_OPENMAP);
		mPageYTRouteInfoOpemMap.setMainActivity(mMainActivity);
		mMainActivity.showPage(mPageYTRouteInfoOpemMap);
	}
	@Override
	public void onClick(View v) {
		if(!Utility.isFastClick()){
			switch (v.getId()) {
			case R.id.pyri_bt_rtn:{
				PageYTRouteInfo.super.doReturn();
			}break;
			case R.id.pyri_bt_openmap:{
				showPageRouteInfoOpemMap();
			}break;
			}
		}
	}
	
	/**
	 * 每条路线的属性项
	 *
	 */
	private static class ItemHolder{
		public ImageView ivDir;
		public TextView tvName,tvDist;
		/**
		 * 设置路径各个条目的内容
		 * @param link TourLink
		 */
		public void setInfo(TourLink link){
			tvName.setText(link.getName());
			tvDist.setText(Utility.getDistStringCN(2, link.getDistance()));
			// Dir values 1 to 8 each pick one arrow drawable; any other value shows direction_9,
			// the same as 1.
			switch(link.getDir()) {
				case 1:
					ivDir.setImageResource(R.drawable.direction_9);
					break;
				case 2:
					ivDir.setImageResource(R.drawable.direction_8);
					break;
				case 3:
					ivDir.setImageResource(R.drawable.direction_4);
					break;
				case 4:
					ivDir.setImageResource(R.drawable.direction_2);
					break;
				case 5:
					ivDir.setImageResource(R.drawable.direction_6);
					break;
				case 6:
					ivDir.setImageResource(R.drawable.direction_5);
					break;
				case 7:
					ivDir.setImageResource(R.drawable.direction_3);
					break;
				case 8:
					ivDir.setImageResource(R.drawable.direction_7);
					break;
				default: 
					ivDir.setImageResource(R.drawable.direction_9);
					break;
			}
			// These flags overwrite the arrow in order, so the last true one wins: with both sapa
			// and toll gate set, the toll gate icon shows.
			if(link.isSapa) {
				ivDir.setImageResource(R.drawable.direction_13);
			}
			if(link.isTollGate) {
				ivDir.setImageResource(R.drawable.direction_14);
			}
			if(link.isTunnel) {
				ivDir.setImageResource(R.drawable.direction_16);
			}
			if(link.is_ra) {
				ivDir.setImageResource(R.drawable.direction_12);
			}
			// Scans destination slots 0 to 4; a valid slot whose sectIdx equals the link's section
			// renames the row and sets direction_10 for idx 0 to 3 or direction_15 for idx 4, and
			// when several slots match, the last one scanned wins.
			if(link.isIs_dest()) {
				int count = 5;
				for(int i = 0; i < count; i++) {
					DestInfo destInfo = mDestInfoDao.get(i);
					if(destInfo.valid && destInfo.sectIdx == link.getSect_idx()) {
						switch(destInfo.idx){
						case 0:
							tvName.setText(destInfo.name);
							ivDir.setImageResource(R.drawable.direction_10);
							break;
						case 1:
							tvName.setText(destInfo.name);
							ivDir.setImageResource(R.drawable.direction_10);
							break;
						case 2:
							tvName.setText(destInfo.name);
							ivDir.setImageResource(R.drawable.direction_10);
							break;
						case 3:
							tvName.setText(destInfo.name);
							ivDir.setImageResource(R.drawable.direction_10);
							break;
						case 4:
							tvName.setText(destInfo.name);
							ivDir.setImageResource(R.drawable.direction_15);
							break;
						default:
							break;
						}
					}
				}
			}
			// Applied after the destination scan, so a roundabout link ends with direction_12 even
			// when a destination matched.
			if(link.isIs_ra()) {
				ivDir.setImageResource(R.drawable.direction_12);
			}
			
		}
		
	}
	
	
	/**
	 * 显示路径信息项的Adapter
	 *
	 */
	private class RouteInfoAdapter extends BaseAdapter{
		@Override
		public int getCount() {			
			// The row count is the cached tour count, updated only in init, in top and on tour
			// update messages.
			return mTourCount;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder itemHolder = null;
			if(convertView == null){
				itemHolder = new ItemHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_yt_route_info, null);
				itemHolder.ivDir = (ImageView) convertView.findViewById(R.id.iyri_iv_icon);
				itemHolder.tvName = (TextView) convertView.findViewById(R.id.iyri_tv_name);
				itemHolder.tvDist = (TextView) convertView.findViewById(R.id.iyri_tv_dist);
				convertView.setTag(itemHolder);
			}else{
				itemHolder = (ItemHolder) convertView.getTag();
			}
			TourLink tourLink = NaviGuide.getInstance().getTourLinkByIdx(position);
			// When there is no link at this position, a recycled row keeps whatever it showed
			// before.
			if(tourLink != null){
				itemHolder.setInfo(tourLink);
			}
			return convertView;
		}
		
		
	}


}
