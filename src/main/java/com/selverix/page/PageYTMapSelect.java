/*
 * A map page for picking a point by panning the map. While the map scrolls, the pop-up is hidden.
 * When scrolling ends, the pick-up info for the map centre is fetched and its name is shown on a
 * pop-up button. Tapping the button stores the map centre either as a route destination or as a
 * common location, depending on PointSetInfo's search purpose, and then opens the next page. Zoom,
 * back-to-car and traffic buttons forward to the main activity and the native map. Map-attribute
 * notifications are merged into one Handler message, which refreshes the scale label and the zoom
 * buttons. The page receives these notifications only while it is on top.
 */
package com.selverix.page;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syritro.navi.R;
import com.selverix.common.PointSetInfo;
import com.selverix.common.Utility;
import com.selverix.domain.CommLocus;
import com.selverix.domain.DestInfo;
import com.selverix.domain.GeoLocation;
import com.selverix.domain.MapAttribute;
import com.selverix.domain.PickUpInfo;
import com.selverix.itface.IMajorMapAttributeChgNotifyListener;
import com.selverix.jni.NaviMap;
import com.selverix.jni.NaviPoi;
import com.selverix.jni.NaviStore;
import com.selverix.jni.NaviTS;

/**
 * 地图选择界面
 */
public class PageYTMapSelect extends PageBase implements View.OnClickListener, IMajorMapAttributeChgNotifyListener {

	/** HANDLER EVT:通知地图属性改变 */
	private static final int EVT_MAJOR_MAP_ATTRIBUTE_CHG_NOTIFY = 1;

	private Button mBtnZoomIn;
	private Button mBtnZoomOut;
	private ImageButton mBtnRtn;
	private RelativeLayout mRlScale;
	private TextView mTvScaleVal;

	private ImageButton mBtnBackCar;
	private ImageButton mBtnTmc;

	private FrameLayout mLLCenterPopMenu;
	private TextView mBtnCenterPopMenu;

	/**
	 * Set only by MajorMapAttributeChgNotify, so updateScaleBtnInfo runs only after this holds a
	 * value.
	 */
	private MapAttribute mMapAttribute;
	private Handler mHandler;

	/**
	 * Cleared at the start of each attempt to show the pop-up and set when pick-up info exists;
	 * hiding the pop-up leaves it unchanged. The pop-up click acts only when this is non-null.
	 */
	private PickUpInfo mPickUpInfo = null;

	public PageYTMapSelect(Context context) {
		super(context);
		init(context);
	}

	@Override
	protected void init(Context context) {
		mContext = context;
		mPageId = PageFactory.PAGEID_YT_MAPSELECT;
		View view = LayoutInflater.from(context).inflate(R.layout.page_yt_map_select, null);
		addView(view);

		mBtnRtn = (ImageButton) view.findViewById(R.id.pyms_bt_rtn);

		mBtnBackCar = (ImageButton) view.findViewById(R.id.pyms_bt_backcar);
		mBtnTmc = (ImageButton) view.findViewById(R.id.pyms_bt_tmc);

		mRlScale = (RelativeLayout) view.findViewById(R.id.pyms_rl_scale);
		mBtnZoomIn = (Button) view.findViewById(R.id.pyms_bt_zoom_in);
		mBtnZoomOut = (Button) view.findViewById(R.id.pyms_bt_zoom_out);
		mTvScaleVal = (TextView) view.findViewById(R.id.pyms_tv_scale);

		// Looked up on the page root, which already holds the inflated layout after addView.
		mLLCenterPopMenu = (FrameLayout) findViewById(R.id.pyms_ll_pop_menu);
		mBtnCenterPopMenu = (TextView) findViewById(R.id.pyms_bt_popmenu);

		mBtnRtn.setOnClickListener(this);
		mBtnBackCar.setOnClickListener(this);
		mBtnTmc.setOnClickListener(this);
		mBtnZoomIn.setOnClickListener(this);
		mBtnZoomOut.setOnClickListener(this);
		mBtnCenterPopMenu.setOnClickListener(this);

		updatePickupPopMenu(false);
		// No notification has arrived yet, so the first scale comes straight from NaviMap.
		initScale();
		// The listener that uses mHandler is registered only in top(), after construction, so the
		// Handler exists before any notification arrives.
		processHandler();
	}

	private void processHandler() {
		// Handling the message here runs the UI refresh on the thread that created the page,
		// whatever thread calls MajorMapAttributeChgNotify.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case EVT_MAJOR_MAP_ATTRIBUTE_CHG_NOTIFY:
					updateScaleBtnInfo();
					break;
				default:
					break;
				}
			}
		};
	}

	private void updatePickupPopMenu(boolean isShow) {
		if (isShow) {
			mPickUpInfo = null;

			// get pickupinfo
			PickUpInfo pickUpInfo = mMainActivity.getMajorMapGLSrufaceView().getPickUpInfo();

			if (pickUpInfo != null) {
				mPickUpInfo = pickUpInfo;
				mLLCenterPopMenu.setVisibility(View.VISIBLE);
			} else {
				// With no pick-up info the pop-up keeps its current visibility; scrolling has
				// already hidden it, so it stays hidden.
				return;
			}

			String strName = "";

			// poiName wins over roadName, which wins over country, and a non-empty detailName then
			// replaces any of them; e.g. poiName "A" with detailName "B" shows "B". If all are
			// empty, the visible pop-up shows an empty label.
			if (!TextUtils.isEmpty(pickUpInfo.poiName)) {
				strName = pickUpInfo.poiName;
			} else if (!TextUtils.isEmpty(pickUpInfo.roadName)) {
				strName = pickUpInfo.roadName;
			} else if (!TextUtils.isEmpty(pickUpInfo.country)) {
				// strName is still "" here, so the result equals country.
				strName = strName.concat(pickUpInfo.country);
			}

			if (!TextUtils.isEmpty(pickUpInfo.detailName)) {
				strName = pickUpInfo.detailName;
			}

			mBtnCenterPopMenu.setText(strName);

		} else {
			mLLCenterPopMenu.setVisibility(View.GONE);
		}
	}

	private void updateScaleBtnInfo() {
		// ScaleValue is indexed by the scale level, so getScale() must fall within that array.
		mTvScaleVal.setText(NaviMap.ScaleValue[mMapAttribute.getScale()]);
		mBtnZoomIn.setEnabled(true);
		mBtnZoomOut.setEnabled(true);
		// Both buttons are enabled first so that leaving an end of the range re-enables them; at
		// 15 and above zoom-out is disabled, and at 1 and below zoom-in is disabled.
		if (mMapAttribute.getScale() >= 15) {
			mBtnZoomOut.setEnabled(false);
		}
		if (mMapAttribute.getScale() <= 1) {
			mBtnZoomIn.setEnabled(false);
		}
	}

	private void updateTmcBtn() {
		if (NaviStore.getInstance().isTMC()) {
			mBtnTmc.setBackgroundResource(R.drawable.selector_map_main_btn_traffic_on);
		} else {
			mBtnTmc.setBackgroundResource(R.drawable.selector_map_main_btn_traffic_off);
		}
	}

	@Override
	public void start() {
		super.start();
		// Gives the main activity a handle on this page; release() clears it with null.
		mMainActivity.setPageYTMapSelect(this);
		mMainActivity.backCar();
	}

	@Override
	public void top() {
		super.top();
		updateTmcBtn();
		// Listens only while on top; back() and release() both unregister.
		NaviMap.getInstance().registerMajorMapAttributeChgNotifyListener(this);
	}

	@Override
	public void back() {
		super.back();
		NaviMap.getInstance().unregisterMajorMapAttributeChgNotifyListener(this);
	}

	@Override
	public void release() {
		NaviMap.getInstance().unregisterMajorMapAttributeChgNotifyListener(this);
		mMainActivity.setPageYTMapSelect(null);
	}

	public void onClick(View v) {
		if (!Utility.isFastClick()) {
			switch (v.getId()) {
			case R.id.pyms_bt_rtn:
				super.doReturn();
				break;
			case R.id.pyms_bt_tmc:
				NaviStore.getInstance().setTMC(!NaviStore.getInstance().isTMC());
				// isTMC() is read again after the toggle, so the auth-code request, the map flag
				// and the icon all use the new value; the auth code is requested only when TMC is
				// switched on.
				if (NaviStore.getInstance().isTMC()) {
					NaviTS.getInstance().phoneTmcAuthcode();
				}
				NaviMap.getInstance().setTmcFlag(NaviStore.getInstance().isTMC());
				updateTmcBtn();
				break;
			case R.id.pyms_bt_backcar:
				// The pick-up info belongs to the old centre, so the pop-up is hidden before
				// recentring on the car.
				updatePickupPopMenu(false);
				mMainActivity.backCar();
				break;
			case R.id.pyms_bt_zoom_in:
				// The zoom-in button calls scaleOut and the zoom-out button calls scaleIn.
				mMainActivity.scaleOut();
				break;
			case R.id.pyms_bt_zoom_out:
				mMainActivity.scaleIn();
				break;
			case R.id.pyms_bt_popmenu:
				if (mPickUpInfo != null) {
					if (PointSetInfo.getInstance().getSrhPurpose() == PointSetInfo.SHR_PURPOSE_SET_DEST) {
						DestInfo destInfo = new DestInfo();
						// The destination takes the map centre as both its position and guide
						// position, and the pop-up label as its name, rather than fields from
						// mPickUpInfo.
						GeoLocation pos = NaviMap.getInstance().getCenterPos(0L);

						String name = mBtnCenterPopMenu.getText().toString();
						destInfo.name = name;
						destInfo.pos.set(pos);
						destInfo.guidePos.set(pos);
						destInfo.status = 1;
						destInfo.valid = true;

						int destIdx = PointSetInfo.getInstance().getDestIdx();
						// Writes to the slot PointSetInfo currently selects.
						PointSetInfo.getInstance().setDest(destIdx, destInfo);
						PointSetInfo.getInstance().setSetStatus(PointSetInfo.SRH_SET_STATUS_DONE);
						((PageYTRoutePlan) mMainActivity.getPage(PageFactory.PAGEID_YT_ROUTEPLAN)).setDestDone(true);
						// The route-plan page must already exist, because the result of getPage is
						// cast and used with no null check.
						mMainActivity.gotoPage(PageFactory.PAGEID_YT_ROUTEPLAN);
					} else if (PointSetInfo.getInstance().getSrhPurpose() == PointSetInfo.SRH_PURPOSE_SET_COMM_LOC) {
						GeoLocation pos = NaviMap.getInstance().getCenterPos(0L);
						String name = mBtnCenterPopMenu.getText().toString();

						// The map centre fills both position arguments and the pop-up label gives
						// the name.
						CommLocus commLocus = new CommLocus(0, 0, pos, pos, name, "", "");

						// kinds 1 and 2 are home and company, 3 to 6 are the extra address slots 0 to 3
						switch (PointSetInfo.getInstance().getCommLocKind()) {
						case PointSetInfo.COMM_LOC_KIND_HOME:
							NaviPoi.getInstance().commlocHomeAdd(commLocus);
							break;
						case PointSetInfo.COMM_LOC_KIND_COMPANY:
							NaviPoi.getInstance().commlocCompanyAdd(commLocus);
							break;
						case PointSetInfo.COMM_LOC_KIND_ADDR1:
							NaviPoi.getInstance().commlocAddrAdd(0, commLocus);
							break;
						case PointSetInfo.COMM_LOC_KIND_ADDR2:
							NaviPoi.getInstance().commlocAddrAdd(1, commLocus);
							break;
						case PointSetInfo.COMM_LOC_KIND_ADDR3:
							NaviPoi.getInstance().commlocAddrAdd(2, commLocus);
							break;
						case PointSetInfo.COMM_LOC_KIND_ADDR4:
							NaviPoi.getInstance().commlocAddrAdd(3, commLocus);
							break;
						}
						PointSetInfo.getInstance().setSetStatus(PointSetInfo.SRH_SET_STATUS_DONE);
						// After saving, the purpose returns to SRH_PURPOSE_CALCROAD.
						PointSetInfo.getInstance().setSrhPurpose(PointSetInfo.SRH_PURPOSE_CALCROAD);
						PageBase pagePOI = mMainActivity.getPage(PageFactory.PAGEID_YT_COMMADDR);
						// The two checks are independent: when both pages exist, gotoPage is
						// called for the common-address page and then for the route-plan page.
						if (pagePOI != null) {
							mMainActivity.gotoPage(PageFactory.PAGEID_YT_COMMADDR);
						}
						if (mMainActivity.getPage(PageFactory.PAGEID_YT_ROUTEPLAN) != null) {
							mMainActivity.gotoPage(PageFactory.PAGEID_YT_ROUTEPLAN);
						}
					}
				}
				break;
			}
		}
	}

	private void initScale() {
		// update
		int scaleVal = NaviMap.getInstance().getScale(0L);
		NaviMap.getInstance().getAzimuth(0L);
		mTvScaleVal.setText(NaviMap.ScaleValue[scaleVal]);
		mBtnZoomIn.setEnabled(true);
		mBtnZoomOut.setEnabled(true);

		if (scaleVal >= 15) {
			mBtnZoomOut.setEnabled(false);
		}
		if (scaleVal <= 1) {
			mBtnZoomIn.setEnabled(false);
		}
	}

	/**
	 * scrollStart and scrollDoing hide the pop-up; only scrollEnd fetches the centre's info and
	 * shows it.
	 */
	public void scrollStart() {
		updatePickupPopMenu(false);
	}

	public void scrollDoing() {
		updatePickupPopMenu(false);
	}

	public void scrollEnd() {
		updatePickupPopMenu(true);
	}

	@Override
	public void MajorMapAttributeChgNotify(MapAttribute mapAttribute) {
		mMapAttribute = new MapAttribute(mapAttribute);
		// Merges bursts into one refresh: if three notifications arrive before the message runs,
		// only one message is queued, and it reads the attribute from the third.
		if (!mHandler.hasMessages(EVT_MAJOR_MAP_ATTRIBUTE_CHG_NOTIFY)) {
			Message msg = Message.obtain();
			msg.what = EVT_MAJOR_MAP_ATTRIBUTE_CHG_NOTIFY;
			mHandler.sendMessage(msg);
		}
	}
}
