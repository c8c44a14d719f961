/*
 * Shows one tour link at a time on the main map, with buttons to step left and right through the
 * route's links, zoom, recentre on the car and toggle live traffic. top registers for map
 * attribute changes, sets up the scale readout, reads the link count and opens the link at
 * mOpenIndex, and release restores the magnifier view that top turned off. Each map attribute
 * notification stores the new attribute and keeps at most one message queued, and the handler for
 * that message updates the scale text and zoom buttons. Left and right clicks move mOpenIndex
 * within the link range, then reopen the link and refresh which arrows are enabled.
 */
package com.selverix.page;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syritro.navi.R;
import com.selverix.common.Utility;
import com.selverix.domain.MapAttribute;
import com.selverix.domain.TourLink;
import com.selverix.itface.IMajorMapAttributeChgNotifyListener;
import com.selverix.jni.NaviCus;
import com.selverix.jni.NaviGuide;
import com.selverix.jni.NaviMap;
import com.selverix.jni.NaviStore;
import com.selverix.jni.NaviTS;

public class PageYTRouteInfoOpemMap extends PageBase implements View.OnClickListener,IMajorMapAttributeChgNotifyListener{
	/**日志标签*/
	private static final String TAG = "PageYTRouteInfoOpemMap";
	private ImageButton mBtnRtn,mBtnTmc,mBtnBackCar;
	private RelativeLayout mRlScale;
	private TextView mTvScaleVal; //显示比例尺
	private Button mBtnZoomIn; //放大
	private Button mBtnZoomOut; //缩小
	private LinearLayout mLLTop;
	private ImageButton mBtnLeft,mBtnRight;
	private TextView mTvDistance,mTvInRoad,mTvOutRoad;
	private ImageView mIvDir;
	/**
	 * Latest attribute from MajorMapAttributeChgNotify, read by updateScaleBtnInfo; it stays null
	 * until the first notification arrives.
	 */
	private MapAttribute mMapAttribute;
	private Handler mHandler;
	private static final int EVT_MAJOR_MAP_ATTRIBUTE_CHG_NOTIFY = 1;
	
	/**
	 * Link count read in top; it bounds mOpenIndex and decides when the right button is disabled.
	 */
	private int mTourLinkCnt;
	/**
	 * Index of the link on screen; it is set to 0 only in init, so each top reopens the link this
	 * instance showed last.
	 */
	private int mOpenIndex;
	/**
	 * 构造函数
	 * @param context
	 */
	public PageYTRouteInfoOpemMap(Context context){
		super(context);
		init(context);
	}
	
	@Override
	protected void init(Context context) {
		mContext = context;
		mPageId = PageFactory.PAGEID_YT_ROUTEINFO_OPENMAP;
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View localView = layoutInflater.inflate(R.layout.page_yt_routeinfo_openmap, null);
		this.addView(localView);
		//根据id获取控件
		mBtnRtn = (ImageButton) localView.findViewById(R.id.pyro_bt_rtn);
		mBtnTmc = (ImageButton) localView.findViewById(R.id.pyro_bt_tmc);
		mBtnBackCar = (ImageButton) localView.findViewById(R.id.pyro_bt_backcar);
		mRlScale = (RelativeLayout) localView.findViewById(R.id.pyro_rl_scale);
		mBtnZoomIn = (Button) localView.findViewById(R.id.pyro_bt_zoom_in);
		mBtnZoomOut = (Button) localView.findViewById(R.id.pyro_bt_zoom_out);
		mTvScaleVal = (TextView) localView.findViewById(R.id.pyro_tv_scale);
		mLLTop = (LinearLayout) localView.findViewById(R.id.pyro_ll_top);
		mBtnLeft = (ImageButton) localView.findViewById(R.id.pyro_bt_left);
		mBtnRight = (ImageButton) localView.findViewById(R.id.pyro_bt_right);
		mTvDistance= (TextView) localView.findViewById(R.id.pyro_tv_dist);
		mTvInRoad= (TextView) localView.findViewById(R.id.pyro_tv_inroad);
		mTvOutRoad= (TextView) localView.findViewById(R.id.pyro_tv_outroad);
		mIvDir= (ImageView) localView.findViewById(R.id.pyro_iv_dir);
		//按钮添加监听
		mBtnRtn.setOnClickListener(this);
		mBtnBackCar.setOnClickListener(this);
		mBtnTmc.setOnClickListener(this);
		mBtnZoomIn.setOnClickListener(this);
		mBtnZoomOut.setOnClickListener(this);
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
		mLLTop.setOnClickListener(this);
		
		// The Handler binds to the looper of the thread running init, so notification handling
		// lands there.
		processHandler();
		// Sets the traffic button from the stored flag at construction, before the first top.
		updateTmcBtn();
		mOpenIndex = 0;
	}
	
	private void processHandler(){
		mHandler = new Handler(){
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case EVT_MAJOR_MAP_ATTRIBUTE_CHG_NOTIFY:{
					updateScaleBtnInfo();
				}break;
				default:
					break;
				}
			};
		};
	}

	
	/**
	 * 更新缩放信息
	 */
	private void updateScaleBtnInfo() {
		// The scale indexes NaviMap.ScaleValue; zoom-out is disabled at 15 or more and zoom-in at
		// 1 or less, so scale 15 leaves only zoom-in enabled.
		mTvScaleVal.setText(NaviMap.ScaleValue[mMapAttribute.getScale()]);
		mBtnZoomIn.setEnabled(true);
		mBtnZoomOut.setEnabled(true);
		if(mMapAttribute.getScale() >= 15) {
			mBtnZoomOut.setEnabled(false);
		}
		if(mMapAttribute.getScale() <= 1) {
			mBtnZoomIn.setEnabled(false);
		}
	}
	
	/**
	 * 对比例尺初始化
	 */
	private void initScale(){
		// Reads the scale straight from NaviMap with argument 0L, since mMapAttribute may still be
		// null when top runs; the button rules match updateScaleBtnInfo.
		int scale = NaviMap.getInstance().getScale(0L);
		NaviMap.getInstance().getAzimuth(0L);
		mTvScaleVal.setText(NaviMap.ScaleValue[scale]);
		mBtnZoomIn.setEnabled(true);
		mBtnZoomOut.setEnabled(true);
		if(scale >= 15) {
			mBtnZoomOut.setEnabled(false);
		}
		if(scale <= 1) {
			mBtnZoomIn.setEnabled(false);
		}
	}
	
	/**
	 * 更新实时路况按钮的状态
	 */
	private void updateTmcBtn() {
		if(NaviStore.getInstance().isTMC()) {
			mBtnTmc.setBackgroundResource(R.drawable.selector_map_main_btn_traffic_on);
		}else {
			mBtnTmc.setBackgroundResource(R.drawable.selector_map_main_btn_traffic_off);
		}
	}
	
	/**
	 * 打开路径里面的路段点
	 * @param idx 路段索引
	 */
	private void openTourLink(int idx){
		TourLink tourLink = NaviGuide.getInstance().getTourLinkByIdx(idx);
		// A null link leaves the map and all labels unchanged.
		if(tourLink != null){
			// Centres the main map on the link with 3 as the second argument, then shows the
			// distance followed by the later string, the out road from name and the in road from
			// inName.
			mMainActivity.getMajorMapGLSrufaceView().openMap(tourLink.pos, 3);
			String dist = Utility.getDistStringCN(2, tourLink.distance);
			dist += mContext.getString(R.string.later);
			mTvDistance.setText(dist);
			mTvOutRoad.setText(tourLink.name);
			mTvInRoad.setText(tourLink.inName);
			switch(tourLink.getDir()) {
				case 1:
					mIvDir.setImageResource(R.drawable.direction_9);
					break;
				case 2:
					mIvDir.setImageResource(R.drawable.direction_8);
					break;
				case 3:
					mIvDir.setImageResource(R.drawable.direction_4);
					break;
				case 4:
					mIvDir.setImageResource(R.drawable.direction_2);
					break;
				case 5:
					mIvDir.setImageResource(R.drawable.direction_6);
					break;
				case 6:
					mIvDir.setImageResource(R.drawable.direction_5);
					break;
				case 7:
					mIvDir.setImageResource(R.drawable.direction_3);
					break;
				case 8:
					mIvDir.setImageResource(R.drawable.direction_7);
					break;
				default: 
					mIvDir.setImageResource(R.drawable.direction_9);
					break;
			}
			// Overrides run in the order toll gate, sapa, tunnel, roundabout, and the last true
			// one wins, so here sapa beats toll gate, unlike in the list rows.
			if(tourLink.isTollGate) {
				mIvDir.setImageResource(R.drawable.direction_14);
			}
			if(tourLink.isSapa) {
				mIvDir.setImageResource(R.drawable.direction_13);
			}
			if(tourLink.isTunnel) {
				mIvDir.setImageResource(R.drawable.direction_16);
			}
			if(tourLink.is_ra) {
				mIvDir.setImageResource(R.drawable.direction_12);
			}
			
		}
	}
	
	

	private void updateLeftRightBtn(){
		mBtnLeft.setEnabled(true);
		mBtnRight.setEnabled(true);
		// For example, with 3 links index 0 disables left and index 2 disables right; with 1 link
		// both are disabled at index 0.
		if(mOpenIndex == 0){
			mBtnLeft.setEnabled(false);
		}if(mOpenIndex >= mTourLinkCnt - 1){
			mBtnRight.setEnabled(false);
		}
	}
	
	
	/* (non-Javadoc)
	 * @see com.selverix.page.PageBase#top()
	 */
	@Override
	public void top() {
		super.top();
		NaviMap.getInstance().registerMajorMapAttributeChgNotifyListener(this);
		initScale();
		mTourLinkCnt = NaviGuide.getInstance().getTourCount();
		openTourLink(mOpenIndex);
		updateLeftRightBtn();
		// Hides the magnifier while this page shows; release turns it back on.
		mMainActivity.putShowMagInPage(false);
		mMainActivity.updateMagView(false, false, false);
	}
	
	/* (non-Javadoc)
	 * @see com.selverix.page.PageBase#back()
	 */
	@Override
	public void back() {
		super.back();
		// Passes null to registerCusCalcFinishListener when the page is left.
		NaviCus.getInstance().registerCusCalcFinishListener(null);
	}
	
	/* (non-Javadoc)
	 * @see com.selverix.page.PageBase#start()
	 */
	@Override
	public void start() {
		super.start();
	}
	
	@Override
	public void release() {
		mMainActivity.putShowMagInPage(true);
		mMainActivity.updateMagView(true, false, false);
	}
	
	@Override
	public void MajorMapAttributeChgNotify(MapAttribute mapAttribute) {
		mMapAttribute = new MapAttribute(mapAttribute);
		// Keeps at most one message queued; notifications arriving before it runs only replace
		// mMapAttribute, so the handler applies the latest one.
		if(!mHandler.hasMessages(EVT_MAJOR_MAP_ATTRIBUTE_CHG_NOTIFY)) {
			Message msg = Message.obtain();
			msg.what = EVT_MAJOR_MAP_ATTRIBUTE_CHG_NOTIFY;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View view) {
		if(!Utility.isFastClick()){
			switch (view.getId()) {
			case R.id.pyro_bt_left:{
				// Clamps at 0 so repeated left presses stay on the first link.
				if(mOpenIndex <= 0){
					mOpenIndex = 0;
				}else{
					mOpenIndex --;
				}
				openTourLink(mOpenIndex);
				updateLeftRightBtn();
			}break;
			case R.id.pyro_bt_right:	{
				// Clamps at mTourLinkCnt - 1 so repeated right presses stay on the last link.
				if(mOpenIndex >= mTourLinkCnt - 1){
					mOpenIndex = mTourLinkCnt - 1;
				}else{
					mOpenIndex ++;
				}
				openTourLink(mOpenIndex);
				updateLeftRightBtn();
			}break;
			case R.id.pyro_bt_rtn:{
				//返回按钮
				PageYTRouteInfoOpemMap.super.doReturn();
			}break;
			case R.id.pyro_bt_tmc:{
				//交通信息按钮
				NaviStore.getInstance().setTMC(!NaviStore.getInstance().isTMC());
				if(NaviStore.getInstance().isTMC()) {
					NaviTS.getInstance().phoneTmcAuthcode();
				}
				NaviMap.getInstance().setTmcFlag(NaviStore.getInstance().isTMC());
				updateTmcBtn();
			}break;
			case R.id.pyro_bt_backcar:{
				//回到车标
				mMainActivity.backCar();
			}break;
			case R.id.pyro_bt_zoom_in:{				
				//地图放大
				mMainActivity.scaleOut();
			}break;
			case R.id.pyro_bt_zoom_out:{
				//地图缩小
				mMainActivity.scaleIn();
			}break;
			default:
				break;
			}
		}
	}


}
