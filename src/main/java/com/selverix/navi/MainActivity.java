/*
 * onCreate builds the screen and starts the engine singletons, receivers and services.
 * onPostCreate wires the map listener and handles the starting intent. onDestroy undoes the
 * registrations and stops the services only when mIsCloseSys is set. Pages come from PageFactory,
 * live on the PageManager stack and are shown one at a time in mPageContainer; showMap hides that
 * container and brings back the home box. Map gestures go to whichever registered PageYT* pages
 * are non-null, and around searches started by a shake or a phone broadcast end in searchFinish.
 */
package com.selverix.navi;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.selverix.aoa.AoaWrapper;
import com.selverix.bluetooth.BluetoothServer;
import com.selverix.common.Depot;
import com.selverix.common.PointSetInfo;
import com.selverix.common.Utility;
import com.selverix.custom.MapGLSurfaceView;
import com.selverix.custom.ShakeService;
import com.selverix.dao.DestInfoDao;
import com.selverix.domain.Mark;
import com.selverix.domain.NITMatchResult;
import com.selverix.domain.PickUpInfo;
import com.selverix.domain.WdSearchPoint;
import com.selverix.gps.GpsService;
import com.selverix.ifly.IFlySpeechRecognizer;
import com.selverix.ifly.IFlyTts;
import com.selverix.ifly.VrNaviCtrlBroadcastReceivt;
import com.selverix.itface.IBaiduGpsInfoListener;
import com.selverix.itface.IMagViewUpdateListener;
import com.selverix.itface.IMapSurfaceListener;
import com.selverix.itface.ISearchFinishListener;
import com.selverix.itface.IShakeServiceListener;
import com.selverix.jni.NaviGuide;
import com.selverix.jni.NaviMagView;
import com.selverix.jni.NaviMap;
import com.selverix.jni.NaviNit;
import com.selverix.jni.NaviPipe;
import com.selverix.jni.NaviPoi;
import com.selverix.jni.NaviStore;
import com.selverix.jni.NaviVerUpg;
import com.selverix.page.PageBase;
import com.selverix.page.PageFactory;
import com.selverix.page.PageManager;
import com.selverix.page.PageYTCalcRoute;
import com.selverix.page.PageYTGuideDemo;
import com.selverix.page.PageYTMapSelect;
import com.selverix.page.PageYTOpenMap;
import com.selverix.page.PageYTRouteInfo;
import com.selverix.page.PageYTRoutePlan;
import com.selverix.page.PageYTSearchResult;
import com.selverix.send2car.SendToCarService;
import com.syritro.navi.R;

import java.util.Arrays;

/**
 * The navigation screen: the main map (MajorMapFragment) is the home, the junction view
 * (MagViewFragment) lies over its top half, and the PageYT* pages are stacked in mPageContainer
 * over both. The map gestures are handed on to the page that asked for them.
 */
public class MainActivity extends FragmentActivity implements IMapSurfaceListener,
		IMagViewUpdateListener, IShakeServiceListener, ISearchFinishListener, View.OnClickListener {

	private static final String TAG = "MainActivity";
	/**
	 * Registered as exported, so broadcasts from other apps can reach the voice receiver.
	 */
	private static final String ACTION_VR_NAVIGATION = "com.vrmms.intent.NAVIGATION";

	/**
	 * Its visibility is what updateMagView checks to know whether a page lies over the map.
	 */
	public FrameLayout mPageContainer;
	/** Set before finish() when the user shuts navigation down. */
	public boolean mIsCloseSys = false;

	private View mHomeBox;
	private FrameLayout mMagBox;
	private MajorMapFragment mMajorMapFragment;
	private MagViewFragment mMagViewFragment;
	/**
	 * While false, showPage hides the junction view and updateMagView keeps it hidden as long as a
	 * page is showing.
	 */
	private boolean mIsShowMagInPage = true;

	/**
	 * The pages set these references through the setters below; the map callbacks skip any that
	 * are null.
	 */
	private PageYTOpenMap mPageYTOpenMap;
	private PageYTCalcRoute mPageYTCalcRoute;
	private PageYTMapSelect mPageYTMapSelect;
	private PageYTGuideDemo mPageYTGuideDemo;

	/** The point an open_map request asked for; null when the map's own pick is meant. */
	private PickUpInfo mOpenMapInfo;

	/** The shake kinds chosen on the mine page and the POI kinds they search. */
	private static final int[][] SHAKE_KINDS = {
			{NaviStore.SHAKE_FOOD, 2080}, {NaviStore.SHAKE_HOTEL, 10400}, {NaviStore.SHAKE_SCENIC, 10272},
			{NaviStore.SHAKE_PARK, 8224}, {NaviStore.SHAKE_BANK, 18464}, {NaviStore.SHAKE_HOSPTIL, 14432},
			{NaviStore.SHAKE_STATION, 8256}, {NaviStore.SHAKE_GAS, 6176}};

	/**
	 * The binder must be a ShakeService.ShakeBinder. Once connected, each shake calls
	 * onShakeService.
	 */
	private ServiceConnection mShakeConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			((ShakeService.ShakeBinder) service).getService().setOnShakeServiceListener(MainActivity.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	private VrNaviCtrlBroadcastReceivt mVrNaviCtrlReceiver;
	/**
	 * Created with the activity so the GPS page can get it through getBaiduGpsLocation. It is
	 * registered in onCreate and unregistered in onDestroy.
	 */
	private BaiduGpsLocation mBaiduGpsLocation = new BaiduGpsLocation();

	/** A place sent from the phone is searched by name around the car, its results shown as a shake's. */
	private BroadcastReceiver mSendCarReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// This activity registers first, so searchFinish gets the result. The old result is
			// released before the new query, which uses the same call as onShakeService but with
			// the sent name as keyword, a single kind 0 and true for the flag.
			NaviPoi.getInstance().registerAruondSearch(MainActivity.this);
			NaviPoi.getInstance().releaseAroundRes();
			NaviPoi.getInstance().aroundQuery(intent.getStringExtra(SendToCarService.POI_INFO), new int[] {0}, 10000, 0,
					true, NaviNit.getInstance().getMatchResult().pos);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mPageContainer = (FrameLayout) findViewById(R.id.main_fl_page);
		mHomeBox = findViewById(R.id.main_ll_home);
		mMagBox = (FrameLayout) findViewById(R.id.main_fl_mag);
		// The height is set before the fragments are added, so the junction view is laid out at
		// the size its surface is created with below.
		mMagBox.getLayoutParams().height = Depot.getInstance().getMagHeight();
		findViewById(R.id.main_bt_search).setOnClickListener(this);
		findViewById(R.id.main_bt_around).setOnClickListener(this);
		findViewById(R.id.main_bt_route).setOnClickListener(this);
		findViewById(R.id.main_bt_mine).setOnClickListener(this);

		mMajorMapFragment = new MajorMapFragment();
		mMajorMapFragment.setMainActivity(this);
		mMagViewFragment = new MagViewFragment();
		// commitNow runs the transaction at once, so both fragments are attached before this
		// method goes on.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.main_fl_major, mMajorMapFragment)
				.add(R.id.main_fl_mag, mMagViewFragment)
				.commitNow();

		NaviMagView.getInstance().setDpi(Depot.getInstance().getDpi());
		NaviMagView.getInstance().createSurface(Depot.getInstance().getMagWidth(), Depot.getInstance().getMagHeight());
		// MagViewUpdate hands its work to the UI thread before touching any view.
		NaviMagView.getInstance().registerMagViewUpdate(this);

		NaviPipe.getInstance().init(this);
		NaviVerUpg.getInstance().init(this);
		IFlySpeechRecognizer.getInstance().init(this);
		IFlyTts.getInstance().init(this);
		BluetoothServer.getInstance().init(this);
		// onStart is called right after init, so the server starts with the activity.
		BluetoothServer.getInstance().onStart();

		mVrNaviCtrlReceiver = new VrNaviCtrlBroadcastReceivt();
		mVrNaviCtrlReceiver.setMainActivity(this);
		registerReceiver(mVrNaviCtrlReceiver, ACTION_VR_NAVIGATION, true);
		// This receiver and the send-car one are registered as not exported, so from API 33 on,
		// broadcasts from other apps do not reach them.
		registerReceiver(mBaiduGpsLocation, GpsService.GPS_BOARDCAST_ACTION_SATELLITE, false);
		registerReceiver(mSendCarReceiver, SendToCarService.ACTION_SEND_CAR, false);
		startService(new Intent(this, GpsService.class));
		startService(new Intent(this, SendToCarService.class));
		// BIND_AUTO_CREATE creates the shake service on binding; onDestroy unbinds it.
		bindService(new Intent(this, ShakeService.class), mShakeConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * The fragments have their views from onStart on, so the map is wired and the starting
	 * intent handled here.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getMajorMapGLSrufaceView().registerMapSurfaceListener(this);
		// The launch intent goes through the same path as intents that arrive later in
		// onNewIntent.
		handleIntent(getIntent());
	}

	private void registerReceiver(BroadcastReceiver receiver, String action, boolean exported) {
		IntentFilter filter = new IntentFilter(action);
		// The flag argument exists from API 33 on; older versions are registered without it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that a later getIntent returns this intent and not the launch intent.
		setIntent(intent);
		handleIntent(intent);
	}

	/**
	 * The extras that the voice client, the receivers and the calc-route activities send, and
	 * the USB accessory the system hands over when a phone is plugged in.
	 */
	private void handleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		if (AoaWrapper.AOA_USE) {
			AoaWrapper.getInstance().onNewIntent(this, intent);
		}
		// Only the first matching extra is handled, in this order: open_map, voice_guide, then
		// goback_map or main_ext. An open_map request without open_map_info does nothing, and the
		// later branches are not tried.
		if (intent.getBooleanExtra("open_map", false)) {
			WdSearchPoint point = intent.getParcelableExtra("open_map_info");
			if (point != null) {
				// mOpenMapInfo is only set here, so it stays until the next open_map request with
				// a point replaces it, and getResByIdx keeps returning it until then. The guide
				// position is the point itself.
				mOpenMapInfo = new PickUpInfo();
				mOpenMapInfo.poiName = point.name;
				mOpenMapInfo.poiAddr = point.addr;
				mOpenMapInfo.poiTelNo = point.tel;
				mOpenMapInfo.kindCode = point.kindCode;
				mOpenMapInfo.centerPos = point.pos;
				mOpenMapInfo.guidePos = point.pos;
				// Clearing the stack first makes the open-map page the only page, so going back
				// from it returns to the map.
				exitPage();
				createPage(PageFactory.PAGEID_YT_OPEN_MAP);
				PageYTOpenMap page = (PageYTOpenMap) getPage(PageFactory.PAGEID_YT_OPEN_MAP);
				page.setMainActivity(this);
				page.start();
				page.showOpenMap(this);
				showPage(page);
			}
		} else if (intent.getBooleanExtra("voice_guide", false)) {
			exitPage();
			createPage(PageFactory.PAGEID_YT_ROUTEPLAN);
			PageYTRoutePlan page = (PageYTRoutePlan) getPage(PageFactory.PAGEID_YT_ROUTEPLAN);
			page.setMainActivity(this);
			page.start();
			// The voice client has stored the destination; it becomes the route plan's end point.
			PointSetInfo.getInstance().setDest(5, new DestInfoDao(this).get(4));
			showPage(page);
		} else if (intent.getBooleanExtra("goback_map", false)
				|| intent.getBooleanExtra("main_ext", false)) {
			exitPage();
			// Returns the map to the car before the calc-route page, if asked for, is stacked over
			// it.
			backCar();
			if (intent.getBooleanExtra("main_clac_cond", false)) {
				createPage(PageFactory.PAGEID_YT_CALCROUTE);
				PageYTCalcRoute page = (PageYTCalcRoute) getPage(PageFactory.PAGEID_YT_CALCROUTE);
				page.setMainActivity(this);
				page.start();
				showPage(page);
			}
		}
	}

	@Override
	protected void onDestroy() {
		getMajorMapGLSrufaceView().unregisterMapSurfaceListener(this);
		NaviMagView.getInstance().unregisterMagViewUpdate();
		unregisterReceiver(mVrNaviCtrlReceiver);
		unregisterReceiver(mBaiduGpsLocation);
		unregisterReceiver(mSendCarReceiver);
		unbindService(mShakeConn);
		// Pages are dropped on every destroy. The engine services below stop only when the user
		// shut navigation down; otherwise they keep running.
		PageManager.getInstance(this).removeAll();
		if (mIsCloseSys) {
			// shut down: guidance, the GPS and the phone link stop with the screen
			NaviGuide.getInstance().stopGuide();
			stopService(new Intent(this, GpsService.class));
			stopService(new Intent(this, SendToCarService.class));
			BluetoothServer.getInstance().shutdownServer();
			AoaWrapper.getInstance().uninit();
			IFlyTts.getInstance().uninit();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int pageId;
		switch (v.getId()) {
		case R.id.main_bt_search:
			pageId = PageFactory.PAGEID_YT_SEARCH_INPUT;
			break;
		case R.id.main_bt_around:
			pageId = PageFactory.PAGEID_YT_SEARCH_AROUND;
			break;
		case R.id.main_bt_route:
			pageId = PageFactory.PAGEID_YT_ROUTEPLAN;
			break;
		case R.id.main_bt_mine:
			pageId = PageFactory.PAGEID_YT_MINE;
			break;
		// Other views are ignored.
		default:
			return;
		}
		// Unlike handleIntent, the stack is not cleared first, so the new page is pushed over any
		// pages already open.
		createPage(pageId);
		PageBase page = getPage(pageId);
		page.setMainActivity(this);
		page.start();
		showPage(page);
	}

	// ------------------------------------------------------------ page stack

	public void createPage(int pageId) {
		PageBase page = PageFactory.getInstance(this).createPage(pageId);
		if (page != null) {
			PageManager.getInstance(this).add(page);
		}
	}

	public PageBase getPage(int pageId) {
		return PageManager.getInstance(this).get(pageId);
	}

	/**
	 * Puts the page over the map and brings it to the top.
	 */
	public void showPage(PageBase page) {
		// Only one page view sits in the container; the earlier pages stay in PageManager for
		// returnPage and gotoPage.
		mPageContainer.removeAllViews();
		mPageContainer.addView(page);
		mPageContainer.setVisibility(View.VISIBLE);
		mHomeBox.setVisibility(View.GONE);
		// When the junction view is allowed over pages, its visibility is left as it is.
		if (!mIsShowMagInPage) {
			mMagBox.setVisibility(View.GONE);
		}
		// top() runs only after the page is in the container and visible.
		page.top();
	}

	/**
	 * Releases the pages above pageId and shows it; with no such page, back to the map.
	 */
	public void gotoPage(int pageId) {
		PageBase page = PageManager.getInstance(this).go(pageId);
		if (page != null) {
			showPage(page);
		} else {
			showMap();
		}
	}

	public void returnPage() {
		// getPrev returning null, as when no earlier page remains, leads back to the map.
		PageBase page = PageManager.getInstance(this).getPrev();
		if (page != null) {
			showPage(page);
		} else {
			showMap();
		}
	}

	public void exitPage() {
		PageManager.getInstance(this).removeAll();
		showMap();
	}

	private void showMap() {
		// The junction view is not touched here; it keeps the visibility showPage or updateMagView
		// last gave it, until the next updateMagView call.
		mPageContainer.removeAllViews();
		mPageContainer.setVisibility(View.GONE);
		mHomeBox.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		PageManager pageManager = PageManager.getInstance(this);
		// Back is handled here only while pages are open, and the top page gets first say through
		// doKeyDown. Returning true stops the activity from closing; with no pages open, back
		// keeps its default behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK && !pageManager.isEmpty()) {
			if (!pageManager.doKeyDown(keyCode, event)) {
				returnPage();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// ------------------------------------------------------------ map

	public MajorMapFragment getMajorMap() {
		return mMajorMapFragment;
	}

	public MapGLSurfaceView getMajorMapGLSrufaceView() {
		return mMajorMapFragment.getMapView();
	}

	public void backCar() {
		// Following the car turns the azimuth marker off, while showOpenMap and scrollStart turn
		// it on.
		getMajorMapGLSrufaceView().followCar();
		mMajorMapFragment.setAzimuthDrawable(false);
	}

	public void scaleIn() {
		mMajorMapFragment.scaleIn();
	}

	public void scaleOut() {
		mMajorMapFragment.scaleOut();
	}

	/**
	 * Centres the map on the point; isDraw also marks it on the map as the search point.
	 */
	public void showOpenMap(WdSearchPoint point, boolean isDraw) {
		if (isDraw) {
			// Passing NaviMap's current scale keeps the zoom while the point is drawn.
			mMajorMapFragment.openMapByPoint(point.pos, NaviMap.getInstance().getScale(0), point);
		} else {
			mMajorMapFragment.openMapByPoint(point.pos);
		}
		mMajorMapFragment.setAzimuthDrawable(true);
	}

	/**
	 * The point PageYTOpenMap.showOpenMap(MainActivity) shows: the one the last open_map request
	 * asked for, else the map's pick, else the map centre.
	 */
	public PickUpInfo getResByIdx(int idx) {
		// Fallback order: first the point from the last open_map request, then the map's pick-up
		// info, then a new record built at the map centre.
		PickUpInfo info = mOpenMapInfo;
		if (info == null) {
			info = getMajorMapGLSrufaceView().getPickUpInfo();
		}
		// A record without a centre, such as one from an open_map point with a null position, is
		// also replaced by the map-centre one.
		if (info == null || info.centerPos == null) {
			info = new PickUpInfo();
			info.centerPos = NaviMap.getInstance().getCenterPos(0);
			info.guidePos = info.centerPos;
		}
		return info;
	}

	public void setPageYTOpenMap(PageYTOpenMap page) {
		mPageYTOpenMap = page;
	}

	public void setPageYTCalcRoute(PageYTCalcRoute page) {
		mPageYTCalcRoute = page;
	}

	public void setPageYTMapSelect(PageYTMapSelect page) {
		mPageYTMapSelect = page;
	}

	public void setPageYTGuideDemo(PageYTGuideDemo page) {
		mPageYTGuideDemo = page;
	}

	@Override
	public void scrollStart() {
		// Dragging the map away from the car turns the azimuth marker on before the pages are
		// told.
		mMajorMapFragment.setAzimuthDrawable(true);
		if (mPageYTOpenMap != null) {
			mPageYTOpenMap.scrollStart();
		}
		if (mPageYTMapSelect != null) {
			mPageYTMapSelect.scrollStart();
		}
		if (mPageYTGuideDemo != null) {
			mPageYTGuideDemo.scrollStart();
		}
	}

	@Override
	public void scrollDoing() {
		if (mPageYTOpenMap != null) {
			mPageYTOpenMap.scrollDoing();
		}
		if (mPageYTMapSelect != null) {
			mPageYTMapSelect.scrollDoing();
		}
		if (mPageYTGuideDemo != null) {
			mPageYTGuideDemo.scrollDoing();
		}
	}

	@Override
	public void scrollEnd(String mapInfo) {
		if (mPageYTOpenMap != null) {
			mPageYTOpenMap.scrollEnd();
		}
		if (mPageYTMapSelect != null) {
			mPageYTMapSelect.scrollEnd();
		}
		if (mPageYTGuideDemo != null) {
			mPageYTGuideDemo.scrollEnd();
		}
	}

	@Override
	public void clickMap() {
		// Only the open-map and calc-route pages react to a tap on the map.
		if (mPageYTOpenMap != null) {
			mPageYTOpenMap.clickMap();
		}
		if (mPageYTCalcRoute != null) {
			mPageYTCalcRoute.clickMap();
		}
	}

	// ------------------------------------------------------------ junction view

	/**
	 * Shows or hides the junction view; over a page only while putShowMagInPage allows it. The
	 * guide page's top box hides while the junction view shows.
	 */
	public void updateMagView(boolean isShow, boolean isNewMag, boolean isDayNight) {
		boolean inPage = mPageContainer.getVisibility() == View.VISIBLE;
		// Example: with isShow true, mIsShowMagInPage false and a page showing, the box is hidden;
		// with no page showing, it is shown.
		if (isShow && (mIsShowMagInPage || !inPage)) {
			mMagBox.setVisibility(View.VISIBLE);
			mMagViewFragment.showMagView();
		} else {
			mMagBox.setVisibility(View.GONE);
		}
		if (mPageYTGuideDemo != null) {
			// The guide box shows exactly when the junction box does not.
			mPageYTGuideDemo.setGiuideBoxVisible(mMagBox.getVisibility() != View.VISIBLE);
		}
	}

	public void putShowMagInPage(boolean isShow) {
		mIsShowMagInPage = isShow;
	}

	public View getMagView() {
		return mMagBox;
	}

	public MagViewFragment getMagViewFragment() {
		return mMagViewFragment;
	}

	@Override
	public void MagViewUpdate() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The junction view shows only during guidance or a demo, and only once
				// NaviMagView reports it is ready.
				updateMagView((NaviGuide.getInstance().isGuide() || NaviGuide.getInstance().isDemo()) && NaviMagView.getInstance().isReady(true), true, false);
			}
		});
	}

	// ------------------------------------------------------------ voice commands, GPS

	public void openRouteInfo() {
		createPage(PageFactory.PAGEID_YT_ROUTEINFO);
		PageYTRouteInfo page = (PageYTRouteInfo) getPage(PageFactory.PAGEID_YT_ROUTEINFO);
		page.setMainActivity(this);
		page.start();
		showPage(page);
	}

	/**
	 * Keeps the car's position as a favourite.
	 */
	public void saveAddrBook() {
		NITMatchResult result = NaviNit.getInstance().getMatchResult();
		String name = NaviNit.getInstance().getCarName();
		// A null or empty car name falls back to the my_pos string.
		if (name == null || name.length() == 0) {
			name = getString(R.string.my_pos);
		}
		// Once the favourites reach NaviPoi.MARK_MAX, nothing is added, and the caller is not
		// told.
		if (NaviPoi.getInstance().markGetCount() < NaviPoi.MARK_MAX) {
			NaviPoi.getInstance().markAdd(new Mark(0, 0, 0, result.pos, result.pos, name, "", ""));
		}
	}

	/**
	 * A shake searches around the car for the kinds chosen on the mine page.
	 */
	@Override
	public void onShakeService() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int shakeKind = NaviStore.getInstance().getShakeKind();
				int[] kinds = new int[SHAKE_KINDS.length];
				int count = 0;
				for (int[] kind : SHAKE_KINDS) {
					// Each row's first value is tested against the shakeKind bits, and the POI
					// kinds of matching rows are collected in table order. Example: when only
					// SHAKE_FOOD and SHAKE_GAS match, kinds begins {2080, 6176} and count is 2.
					if ((shakeKind & kind[0]) != 0) {
						kinds[count++] = kind[1];
					}
				}
				// When no kind is chosen, no search starts and searchFinish is not called.
				if (count > 0) {
					NaviPoi.getInstance().registerAruondSearch(MainActivity.this);
					NaviPoi.getInstance().releaseAroundRes();
					// Arrays.copyOf trims the unused slots, so only the chosen kinds are sent.
					NaviPoi.getInstance().aroundQuery("", Arrays.copyOf(kinds, count), 10000, 0, false,
							NaviNit.getInstance().getMatchResult().pos);
				}
			}
		});
	}

	@Override
	public void searchFinish(final int result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The listener is cleared first, so later around searches started elsewhere do not
				// open a page here. A result of 0 or less shows the no-result toast.
				NaviPoi.getInstance().registerAruondSearch(null);
				if (result > 0) {
					createPage(PageFactory.PAGEID_YT_SEARCH_RESULT);
					PageYTSearchResult page = (PageYTSearchResult) getPage(PageFactory.PAGEID_YT_SEARCH_RESULT);
					page.setMainActivity(MainActivity.this);
					page.setKeyword("");
					page.setSearchKind("around_search");
					page.start();
					showPage(page);
				} else {
					Utility.showToast(MainActivity.this, R.string.srch_msg_nores);
				}
			}
		});
	}

	public BaiduGpsLocation getBaiduGpsLocation() {
		return mBaiduGpsLocation;
	}

	/**
	 * The GPS page's source: each fix GpsService announces is handed on as longitude, latitude
	 * and speed (km/h).
	 */
	public static class BaiduGpsLocation extends BroadcastReceiver {
		/**
		 * While no listener is set, broadcasts are ignored.
		 */
		private IBaiduGpsInfoListener mListener;

		public void setBaiduGpsInfoListener(IBaiduGpsInfoListener listener) {
			mListener = listener;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent's extras are not read. The fix is the last location kept in Depot, and a
			// missing location sends nothing.
			Location location = Depot.getInstance().getGpsLocation();
			if (mListener != null && location != null) {
				// Speed in m/s times 3.6 gives km/h, truncated by the int cast: 12.5 m/s gives 45.
				mListener.OnBaiduGpsInfo(String.valueOf(location.getLongitude()),
						String.valueOf(location.getLatitude()),
						String.valueOf((int) (location.getSpeed() * 3.6)));
			}
		}
	}
}
