/*
 * Hosts the main map surface with its zoom and compass controls, and keeps those controls in step
 * with the native map held by NaviMap. The native map reports attribute changes through
 * MajorMapAttributeChgNotify. These are queued to a Handler, and updateBtnInfo then refreshes the
 * scale label, the zoom-button enablement and the compass icon on the thread that created the
 * Handler. Pressing a zoom button steps the scale once, and holding it repeats the step every 300
 * ms until release or a limit. The compass button either returns to the car while the map is
 * scrolled by hand or cycles the azimuth mode. Listener registration follows onStart/onStop, and
 * onCreateView must run first because it builds the views and the Handler that the callbacks use.
 */
package com.selverix.navi;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syritro.navi.R;
import com.selverix.common.MapCookieHolder;
import com.selverix.common.Utility;
import com.selverix.custom.MapGLSurfaceView;
import com.selverix.domain.GeoLocation;
import com.selverix.domain.MapAttribute;
import com.selverix.domain.WdSearchPoint;
import com.selverix.itface.IMajorMapAttributeChgNotifyListener;
import com.selverix.itface.IMapViewAttributeChangeListener;
import com.selverix.jni.NaviMap;

public class MajorMapFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
                                                    IMajorMapAttributeChgNotifyListener, IMapViewAttributeChangeListener
{
    /*消息定义*/
    private static final int EVT_MAJOR_MAP_ATTRIBUTE_CHG_NOTIFY = 1;                //地图属性信息变化消息
    /**
     * Delay in milliseconds between repeated zoom steps while a zoom button is held; postDelayed
     * interprets it in milliseconds.
     */
    private static final int SCALE_LONG_CLICK_TIMER = 300;

    /*界面参数*/
    private MapGLSurfaceView mMapView;              //地图视图
    private LinearLayout mLLScale;                  //比例尺布局
    private LinearLayout mLLAzimuth;                //指南针布局
    private ImageButton mBtnZoomin;                 //放大按钮
    private ImageButton mBtnZoomout;                //缩小按钮
    private ImageButton mBtnAzimuth;                //指南针按钮
    private TextView mTvScaleText;                  //比例尺文本
    private ImageView mImgTry;

    /*逻辑参数*/
    private MainActivity mMainActivity;
    /**
     * Last attribute set from the native map, assigned only in MajorMapAttributeChgNotify;
     * updateBtnInfo reads it only after that assignment because the message is sent afterwards.
     */
    private MapAttribute mMapAttribute;
    private GeoLocation mCenterLoc;                 //地图中心位置
    /**
     * Scale level kept within 1..15 by scaleIn and scaleOut; it also indexes NaviMap.ScaleValue
     * for the label.
     */
    private int mScaleValue = 1;             //地图比例尺
    private int mAzimuthValue = NaviMap.AZIMUTH_NORTH;                  //地图方位值
    /**
     * True while the map is scrolled by hand; it decides whether the compass button returns to the
     * car or switches the azimuth.
     */
    private boolean mIsScrollMap = false;           //判断地图的运行情况(手动滚动还是自动行车)

    /*消息处理*/
    private Handler mHandler;
    /**
     * Each runnable performs one step and reposts itself, producing the hold-to-zoom repetition
     * until removeCallbacks stops it.
     */
    private Runnable mScaleInRunnable;
    private Runnable mScaleOutRunnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent, so the returned view is attached by the fragment machinery
        // rather than here.
        View view = inflater.inflate(R.layout.fragment_major_map, null);
        mLLScale = (LinearLayout)view.findViewById(R.id.rm_ll_scale);
        mLLAzimuth = (LinearLayout)view.findViewById(R.id.rm_ll_azimuth);
        mBtnZoomin = (ImageButton)view.findViewById(R.id.rm_bt_zoomin);
        mBtnZoomout = (ImageButton)view.findViewById(R.id.rm_bt_zoomout);
        mBtnAzimuth = (ImageButton)view.findViewById(R.id.rm_bt_azimuth);
        mTvScaleText = (TextView)view.findViewById(R.id.rm_scale_text);

        mImgTry = (ImageView)view.findViewById(R.id.fmm_map_try);
        mMapView = (MapGLSurfaceView) view.findViewById(R.id.fmm_map_sruface);


        mImgTry.setVisibility(View.INVISIBLE);
        mBtnZoomin.setOnClickListener(this);
        mBtnZoomout.setOnClickListener(this);
        mBtnAzimuth.setOnClickListener(this);
        mBtnZoomin.setOnLongClickListener(this);
        mBtnZoomout.setOnLongClickListener(this);
        mBtnZoomin.setOnTouchListener(this);
        mBtnZoomout.setOnTouchListener(this);

        // Starts with an empty location so mCenterLoc is non-null before any openMap call replaces
        // it.
        mCenterLoc = new GeoLocation();
        /*注册消息回调*/
        registerListener();
        /*初始化Handler*/
        processHandler();

        mScaleValue = MapCookieHolder.getInstance().getMajorMapCookie().getScale();
        mAzimuthValue = MapCookieHolder.getInstance().getMajorMapCookie().getAzimuth();
        // The values read from the native map for view 0 are the ones the buttons and label start
        // from.
        mScaleValue = NaviMap.getInstance().getScale(0);
        mAzimuthValue = NaviMap.getInstance().getAzimuth(0);
        mTvScaleText.setText(NaviMap.ScaleValue[mScaleValue]);
        // At the top level 15 zoom-in is disabled, and at level 1 or below zoom-out is disabled;
        // both limits match the checks in scaleIn and scaleOut.
        if(mScaleValue >= 15)
        {
            mBtnZoomin.setEnabled(false);
        }
        else if(mScaleValue <= 1)
        {
            mBtnZoomout.setEnabled(false);
        }
        // Starts in tracking mode, so the icon reflects mAzimuthValue and the current tilt.
        setAzimuthDrawable(false);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Forwards the lifecycle to the map view so its rendering resumes and pauses together with
        // the fragment.
        mMapView.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onStart()
    {
        // Re-registers each time the fragment becomes visible, pairing with the unregister in
        // onStop so native callbacks stop reaching a stopped fragment.
        registerListener();
        super.onStart();
    }

    @Override
    public void onStop()
    {
        unregisterListener();
        super.onStop();
    }

    /**
     * @param mainActivity MainActivity
     */
    public void setMainActivity(MainActivity mainActivity)
    {
        mMainActivity = mainActivity;
    }

    /**
     * 更新方位按钮图标(手动滚屏时显示回车标图标)
     * @param isScrollMap 地图是否处于手动滚屏状态
     */
    public void setAzimuthDrawable(boolean isScrollMap)
    {
        // Stores the mode first so that later updateBtnInfo calls reuse it when redrawing the
        // icon.
        mIsScrollMap = isScrollMap;                         //设置自动跟踪/手动滚屏
        Drawable drawBackground = null;
        if(mIsScrollMap)//手动滚屏
        {
            drawBackground = getResources().getDrawable(R.drawable.mic_back_car);
        }
        else//自动跟踪
        {
            // The angle returned for view 0 picks between the 2D and 3D icons; for example,
            // head-up with an angle of 15 shows the 3D icon, and with 0 shows the head-up icon.
            int xAngle = NaviMap.getInstance().getAzimuthAngle(0);
            switch(mAzimuthValue)
            {
                case NaviMap.AZIMUTH_HEADUP:             //车头朝上
                {
                    if(xAngle > 0)                        //俯仰角大于0(3D)
                    {
                        drawBackground = getResources().getDrawable(R.drawable.mic_au_3d);
                    }
                    else
                    {
                        drawBackground = getResources().getDrawable(R.drawable.mic_au_headup);
                    }
                    break;
                }
                case NaviMap.AZIMUTH_NORTH:           //正北朝上
                {
                    if(xAngle > 0)                      //俯仰角大于0(3D)
                    {
                        drawBackground = getResources().getDrawable(R.drawable.mic_au_3d);
                    }
                    else
                    {
                        drawBackground = getResources().getDrawable(R.drawable.mic_au_north);
                    }
                    break;
                }
                // In 3D mode the icon falls back to north when the angle is 0 or less, so the icon
                // follows the actual tilt rather than the mode alone.
                case NaviMap.AZIMUTH_3D:                     //3D方位
                {
                    drawBackground = getResources().getDrawable(R.drawable.mic_au_3d);
                    if(xAngle <= 0)
                    {
                        drawBackground = getResources().getDrawable(R.drawable.mic_au_north);
                    }
                    break;
                }
                // For an unknown azimuth the drawable stays null, and setImageDrawable(null)
                // clears the button image.
                default:
                    break;
            }
        }
        mBtnAzimuth.setImageDrawable(drawBackground);
    }

    /**
     * 注册监听
     */
    public void registerListener()
    {
        /*注册消息回调*/
        NaviMap.getInstance().registerMajorUpdateNotifyListener(mMapView);
        NaviMap.getInstance().registerScrollBeginNotifyListener(mMapView);
        NaviMap.getInstance().registerScrollEndNotifyListener(mMapView);
        NaviMap.getInstance().registerOpenPointReadyNotifyListener(mMapView);
        mMapView.registerMapViewAttributeChangeListener(this);
        NaviMap.getInstance().registerMajorMapAttributeChgNotifyListener(this);
    }

    /**
     * 取消监听
     */
    public void unregisterListener()
    {
        /*取消注册回调*/
        NaviMap.getInstance().unregisterMajorUpdateNotifyListener(mMapView);
        NaviMap.getInstance().unregisterScrollBeginNotifyListener(mMapView);
        NaviMap.getInstance().unregisterScrollEndNotifyListener(mMapView);
        NaviMap.getInstance().unregisterOpenPointReadyNotifyListener(mMapView);
        NaviMap.getInstance().unregisterMajorMapAttributeChgNotifyListener(this);
    }

    /**
     * 初始化回调和Runnable
     */
    private void processHandler()
    {
        // Created without an explicit Looper during onCreateView, so handleMessage runs on that
        // thread and may touch the views.
        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch(msg.what)
                {
                    case EVT_MAJOR_MAP_ATTRIBUTE_CHG_NOTIFY:           //地图属性信息变化消息
                    {
                        updateBtnInfo();                            //更新比例尺和车标角度
                        break;
                    }

                    default:
                        break;
                }
            }
        };

        mScaleInRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                scaleIn();
                // Reposts itself regardless of the scale level; the repetition ends only when
                // onTouch sees ACTION_UP or updateBtnInfo removes it at a limit.
                mHandler.postDelayed(mScaleInRunnable, SCALE_LONG_CLICK_TIMER);
            }
        };

        mScaleOutRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                scaleOut();
                mHandler.postDelayed(mScaleOutRunnable, SCALE_LONG_CLICK_TIMER);
            }
        };
    }

    /**
     * 更新放大和缩小按钮信息
     */
    private void updateBtnInfo()
    {
        // Uses the level reported by the native map, not mScaleValue, so the label matches what is
        // actually drawn.
        mTvScaleText.setText(NaviMap.ScaleValue[mMapAttribute.getScale()]);             //比例尺显示

        // Both buttons are re-enabled first so that leaving a limit turns the opposite button back
        // on; the checks below then disable only the one at the limit.
        mBtnZoomin.setEnabled(true);
        mBtnZoomout.setEnabled(true);
        /*判断放大缩小按钮状态*/
        if(mMapAttribute.getScale() >= 15)          //最上层比例尺
        {
            mBtnZoomin.setEnabled(false);
            // Reaching the limit also stops a running hold-to-zoom repetition, so no more steps
            // are posted past the edge.
            mHandler.removeCallbacks(mScaleInRunnable);
        }
        if(mMapAttribute.getScale() <= 1)        //最底层比例尺
        {
            mBtnZoomout.setEnabled(false);
            mHandler.removeCallbacks(mScaleOutRunnable);
        }

        setAzimuthDrawable(mIsScrollMap);                       //设置自动跟踪/手动滚屏更新车标角度
        // Stores the current azimuth in the main map cookie so it is available the next time the
        // cookie is read.
        MapCookieHolder.getInstance().getMajorMapCookie().setAzimuth(mAzimuthValue);
    }

    @Override
    public void onClick(View v)
    {
        // When Utility.isFastClick returns true the click is dropped, which keeps quick taps from
        // cycling the azimuth several times.
        if(!Utility.isFastClick())
        {
            switch(v.getId())
            {
                case R.id.rm_bt_azimuth:
                {
                    if(mIsScrollMap)         //手动滚屏回车标
                    {
                        // The activity may not be set yet; the icon is reset to tracking mode in
                        // either case.
                        if(mMainActivity != null)
                        {
                            mMainActivity.backCar();
                        }
                        setAzimuthDrawable(false);
                    }
                    else//方位角切换
                    {
                        /*方位角变化*/
                        azimuthChg();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onLongClick(View v)
    {
        switch(v.getId())
        {
            case R.id.rm_bt_zoomout:
            {
                scaleOut();
                // A long press has already had one step from ACTION_DOWN; this adds a second step
                // and starts the repetition.
                mHandler.postDelayed(mScaleOutRunnable, SCALE_LONG_CLICK_TIMER);
                break;
            }
            case R.id.rm_bt_zoomin:
            {
                scaleIn();
                mHandler.postDelayed(mScaleInRunnable, SCALE_LONG_CLICK_TIMER);
                break;
            }
            default:
                break;
        }
        // Returning false leaves the long click unconsumed, and onClick ignores the zoom buttons,
        // so a release after a long press does nothing further.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        int action = event.getAction();
        // Returning false below lets click and long-click detection still run after this immediate
        // single step.
        if(action == MotionEvent.ACTION_DOWN)
        {
            switch(v.getId())
            {
                case R.id.rm_bt_zoomout:
                {
                    scaleOut();
                    break;
                }
                case R.id.rm_bt_zoomin:
                {
                    scaleIn();
                    break;
                }
                default:
                    break;
            }
        }
        else if(action == MotionEvent.ACTION_UP)
        {
            switch(v.getId())
            {
                case R.id.rm_bt_zoomout:
                case R.id.rm_bt_zoomin:
                {
                    // Both runnables are removed whichever button was released, because removing
                    // one that was never posted has no effect.
                    mHandler.removeCallbacks(mScaleInRunnable);
                    mHandler.removeCallbacks(mScaleOutRunnable);
                    break;
                }
                default:
                    break;
            }

        }

        return false;
    }

    /**
     * 方位角变化
     */
    public void azimuthChg()
    {
        int xAngle = 0;
        //从NaviMap获取方位角
        mAzimuthValue = NaviMap.getInstance().getAzimuth(0);

        // The mode comes fresh from the native map, then cycles: north becomes head-up with tilt
        // 0, head-up becomes 3D with tilt 15, 3D becomes north with tilt 0.
        switch(mAzimuthValue)
        {
            //车头朝上切换到3D方位
            case NaviMap.AZIMUTH_HEADUP:
            {
                mAzimuthValue = NaviMap.AZIMUTH_3D;
                xAngle = 15;
                break;
            }
            //正北朝上切换到车头朝上
            case NaviMap.AZIMUTH_NORTH:
            {
                mAzimuthValue = NaviMap.AZIMUTH_HEADUP;
                break;
            }
            //3D方位切换到正北朝上
            case NaviMap.AZIMUTH_3D:
            {
                mAzimuthValue = NaviMap.AZIMUTH_NORTH;
                break;
            }
            // An unrecognised value is passed through unchanged with tilt 0.
            default:
                break;
        }
        /*切换方位*/
        mMapView.azimuthChange(mAzimuthValue, xAngle);
    }

    /**
     * 地图视图方位变化(3D方位时带俯仰角)
     * @param azimuth int
     */
    public void mapViewAzimuthChg(int azimuth)
    {
        int xAngle = 0;
        mAzimuthValue = azimuth;
        // Only 3D receives tilt 15; any other value is applied as given with tilt 0.
        switch(mAzimuthValue)
        {
            case NaviMap.AZIMUTH_3D:
            {
                mAzimuthValue = NaviMap.AZIMUTH_3D;
                xAngle = 15;
                break;
            }
            default:
                break;
        }
        /*切换方位*/
        mMapView.azimuthChange(mAzimuthValue, xAngle);
    }

    /**
     * 2D/3D方位切换(无车头向上)
     */
    public void mapViewAzimuthChg2D3D()
    {
        int xAngle = 0;
        // Works from the cached mAzimuthValue, not the native value, and toggles between north and
        // 3D; head-up also goes to 3D.
        switch(mAzimuthValue)
        {
            case NaviMap.AZIMUTH_HEADUP:
            case NaviMap.AZIMUTH_NORTH:
            {
                mAzimuthValue = NaviMap.AZIMUTH_3D;
                xAngle = 15;
                break;
            }
            //3D方位切换到正北朝上
            case NaviMap.AZIMUTH_3D:
            {
                mAzimuthValue = NaviMap.AZIMUTH_NORTH;
                break;
            }
            default:
                break;
        }
        /*切换方位*/
        mMapView.azimuthChange(mAzimuthValue, xAngle);
    }

    /**
     * 比例尺放大
     */
    public void scaleIn()
    {
        // Re-reads the level from the native map so a step starts from the scale actually shown;
        // for example 14 becomes 15, and at 15 nothing is sent.
        mScaleValue = NaviMap.getInstance().getScale(0);
        if(mScaleValue < 15)
        {
            mScaleValue++;
            mMapView.scaleChange(mScaleValue, true);
        }
    }

    /**
     * 比例尺缩小
     */
    public void scaleOut()
    {
        // Mirror of scaleIn: 2 becomes 1 with scaleChange(1, false), and at 1 nothing is sent.
        mScaleValue = NaviMap.getInstance().getScale(0);
        if(mScaleValue > 1)
        {
            mScaleValue--;
            mMapView.scaleChange(mScaleValue, false);
        }
    }

    public void openMapByRect()
    {
        // Leaves the choice of scale for view 0 to the native map; this class caches nothing here.
        NaviMap.getInstance().calcLocationScale(0);
    }
    /**
     * 打开地图(定点)
     */
    public void openMapByPoint(GeoLocation pos, int scale, WdSearchPoint searchPoint)
    {
        mCenterLoc = pos;
        // This overload also replaces the cached scale, while the single-argument overload keeps
        // the previous one.
        mScaleValue = scale;
        mMapView.openMap(mCenterLoc, mScaleValue, searchPoint);
    }
    public void openMapByPoint(GeoLocation pos)
    {
        mCenterLoc = pos;
        mMapView.openMap(mCenterLoc);
    }

    /**
     * 打开地图(3D)
     */
    public void openMapBy3D(GeoLocation pos, int scale, WdSearchPoint searchPoint)
    {
        mCenterLoc = pos;
        mScaleValue = scale;
        //比例尺显示
        mTvScaleText.setText(NaviMap.ScaleValue[mScaleValue]);

        // The label is set before the open call, so the scale must lie within NaviMap.ScaleValue.
        mMapView.openMapBy3D(mCenterLoc, mScaleValue, searchPoint);
    }

    /**
     * 获取地图View
     * @return MapGLSurfaceView
    */
    public MapGLSurfaceView getMapView()
    {
        return mMapView;
    }

    /**
     * 设置比例尺是否可见
     * @param flag boolean
     */
    public void setScaleVisible(boolean flag)
    {
        if(flag)
        {
            mLLScale.setVisibility(View.VISIBLE);
        }
        else
        {
            mLLScale.setVisibility(View.GONE);
        }

        mLLScale.setVisibility(View.GONE);
    }

    /**
     * 设置方位角是否可见
     * @param flag boolean
     */
    public void setAzimuthVisible(boolean flag)
    {
        if(flag)
        {
            mLLAzimuth.setVisibility(View.VISIBLE);
        }
        else
        {
            mLLAzimuth.setVisibility(View.INVISIBLE);
        }
        mLLAzimuth.setVisibility(View.GONE);
    }

    /**
     * 地图属性信息显示
     * @param attribute 地图属性信息
     */
    @Override
    public void MajorMapAttributeChgNotify(MapAttribute attribute)
    {
        // May be called from outside the UI thread, so the data is stored in a field and the view
        // work is deferred to the Handler.
        mMapAttribute = new MapAttribute(attribute);
        android.os.Message message = android.os.Message.obtain();
        message.what = EVT_MAJOR_MAP_ATTRIBUTE_CHG_NOTIFY;
        // Message.obtain takes a pooled message; only what is set, and the data travels in
        // mMapAttribute.
        mHandler.sendMessage(message);
    }

    @Override
    public void mapViewScaleIn()
    {
        // Map-view gestures share the same bounded stepping as the buttons.
        scaleIn();
    }

    @Override
    public void mapViewScaleOut()
    {
        scaleOut();
    }

}
