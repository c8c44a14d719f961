/*
 * Creates and removes two floating windows, a small one and a big control panel, each held as one
 * static instance so at most one of each is added. Layout params are built on first creation and
 * kept in static fields, so later windows reuse the stored position and size.
 * FloatWindowBigView.closeBigview calls removeBigWindow and may then call createSmallWindow,
 * handing over between the two. BIG_VIEW, SMALL_VIEW and nowShowWindows are updated alongside,
 * while isWindowShowing and isWindowBigShowing look only at the instances.
 */
package com.neusoft.nbdiscovery.xmly.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.news.nbtool.RoundAngleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 
 * 窗口管理类 功能：创建、移除大小悬浮窗
 */
public class MyWindowManager {
    /**
     * 悬浮窗口类型 0:小窗口 1:大窗口
     */
    public static final int SMALLWINDOWS = 0;
    public static final int BIGWINDOWS = 1;
    /**
     * 表示悬浮窗口是否出现
     */
    public static boolean BIG_VIEW = false;
    /**
     * Set true by createSmallWindow even when a small window already exists and nothing is added;
     * cleared only when one is actually removed.
     */
    public static boolean SMALL_VIEW = false;
    /**
     * 小悬浮窗View的实例
     */
    private static FloatWindowSmallView smallWindow;

    /**
     * 大悬浮窗View的实例
     */
    private static FloatWindowBigView bigWindow;

    /**
     * 小悬浮窗View的参数
     */
    private static LayoutParams smallWindowParams;

    /**
     * 大悬浮窗View的参数
     */
    private static LayoutParams bigWindowParams;

    /**
     * 用于控制在屏幕上添加或移除悬浮窗
     */
    private static WindowManager mWindowManager;

    private static ActivityManager mActivityManager;
    /**
     * Last window type added; removeBigWindow sets it back to SMALLWINDOWS whether or not a small
     * window then appears.
     */
    private static int nowShowWindows = SMALLWINDOWS;
    /**
     * A big window exists only after createBigWindow has built these, so updataBigView always has
     * them once past its null check.
     */
    private static DisplayImageOptions options;

    /**
     * 创建小悬浮窗。
     * 
     * @param context
     */
    public static void createSmallWindow(Context context, nb_Xmlyplay mservice) {
        WindowManager windowManager = getWindowManager(context);
        SMALL_VIEW = true;
        Log.d("SMALL_VIEW", SMALL_VIEW+"");
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        // An existing small window makes the rest a no-op, so the same view is never added twice.
        if (smallWindow == null) {
            smallWindow = new FloatWindowSmallView(context, mservice);
            if (smallWindowParams == null) {
                smallWindowParams = new LayoutParams();
                String packname = context.getPackageName();
                int permission = context.getPackageManager().checkPermission(
                        "android.permission.SYSTEM_ALERT_WINDOW", packname);
                if (permission == PackageManager.PERMISSION_GRANTED) {
                }
                if (Build.VERSION.SDK_INT < 16) {
                    smallWindowParams.type = LayoutParams.TYPE_PHONE; // 适配4.1以前的版本
                } else {
                    smallWindowParams.type = LayoutParams.TYPE_TOAST; // 4.1及以上使用
                }
                smallWindowParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
                smallWindowParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | LayoutParams.FLAG_NOT_FOCUSABLE;
                smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗显示的停靠位置为左侧置顶
                // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
                smallWindowParams.width = FloatWindowSmallView.viewWidth;
                smallWindowParams.height = FloatWindowSmallView.viewHeight;
                // The first small window gets x equal to the full screen width and y at half the
                // screen height, measured from the top-left per the gravity.
                smallWindowParams.x = screenWidth; // 悬浮窗坐标
                smallWindowParams.y = screenHeight / 2;
            } else {
                int x = smallWindowParams.x;
                int y = smallWindowParams.y;
                // Snaps a reused position to the nearer side: moveToLeft is x minus half the
                // width, moveToRight half the width minus x. On a 1080 wide screen x = 300 gives
                // -240 and 240, so x becomes 0; x = 800 gives 260 and -260, so x becomes 1080. The
                // exact middle ties and goes left; y is kept.
                int moveToLeft = x - screenWidth / 2;
                int moveToRight = screenWidth - x - screenWidth / 2;
                if (moveToLeft <= moveToRight) {
                    smallWindowParams.x = 0;
                    smallWindowParams.y = y;
                } else if (moveToRight < moveToLeft) {
                    smallWindowParams.x = screenWidth;
                    smallWindowParams.y = y;
                }
            }
            smallWindow.setParams(smallWindowParams);
            windowManager.addView(smallWindow, smallWindowParams);
            nowShowWindows = SMALLWINDOWS; // 标记当前显示的悬浮窗类型
        }
    }
    

    /**
     * 将小悬浮窗从屏幕上移除。
     * 
     * @param context
     * 
     */
    public static void removeSmallWindow(Context context) {
        if (smallWindow != null) {
            SMALL_VIEW = false;
            Log.d("SMALL_VIEW", SMALL_VIEW+"");
            WindowManager windowManager = getWindowManager(context);
            // Nulling the field afterwards lets the next createSmallWindow build and add a fresh
            // view.
            windowManager.removeView(smallWindow);
            smallWindow = null;
        }
    }

    /**
     * 创建大悬浮窗。
     * 
     * @param context
     */
    public static void createBigWindow(Context context, nb_Xmlyplay mservice) {
        WindowManager windowManager = getWindowManager(context);
        BIG_VIEW = true;
        Log.d("BIG_VIEW", BIG_VIEW+"");
        options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .displayer(new RoundedBitmapDisplayer(20))
        .build();

        // Happens even when a big window is already shown, so calling again restarts the
        // auto-close count.
        FloatWindowBigView.resetTimer();// 重置成关闭时间5s
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        if (bigWindow == null) {
            // Built before the params below because its constructor sets the viewWidth and
            // viewHeight used for centering and size.
            bigWindow = new FloatWindowBigView(context, mservice);
            if (bigWindowParams == null) {
                bigWindowParams = new LayoutParams();
                // Centers the panel: on a 1080 by 1920 screen with a 600 by 400 view, x = 540 -
                // 300 = 240 and y = 960 - 200 = 760. Computed only once, so later panels keep this
                // position even if the screen size changes.
                bigWindowParams.x = screenWidth / 2
                        - FloatWindowBigView.viewWidth / 2;
                bigWindowParams.y = screenHeight / 2
                        - FloatWindowBigView.viewHeight / 2;
                String packname = context.getPackageName();
                int permission = context.getPackageManager().checkPermission(
                        "android.permission.SYSTEM_ALERT_WINDOW", packname);
                if (permission == PackageManager.PERMISSION_GRANTED) {
                }
                if (Build.VERSION.SDK_INT < 16) {
                    bigWindowParams.type = LayoutParams.TYPE_PHONE; // 适配4.1以前的版本
                } else {
                    bigWindowParams.type = LayoutParams.TYPE_TOAST; // 4.1及以上使用
                }
                bigWindowParams.format = PixelFormat.RGBA_8888;
                bigWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
                bigWindowParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | LayoutParams.FLAG_NOT_FOCUSABLE;
                bigWindowParams.width = FloatWindowBigView.viewWidth;
                bigWindowParams.height = FloatWindowBigView.viewHeight;
            }
            windowManager.addView(bigWindow, bigWindowParams);
            nowShowWindows = BIGWINDOWS;
        }
    }

    /**
     * 将大悬浮窗从屏幕上移除。
     * 
     * @param context
     * 
     */
    public static void removeBigWindow(Context context) {
        if (bigWindow != null) {
            BIG_VIEW = false;
            Log.d("BIG_VIEW", BIG_VIEW+"");
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(bigWindow);
            bigWindow = null;
            // Stops the ticks so the removed view no longer counts down.
            if (FloatWindowBigView.mtimer != null) {
                FloatWindowBigView.mtimer.cancel();
            }
            nowShowWindows = SMALLWINDOWS;
        }
    }

    /**
     * 更新大悬浮窗的界面
     * 
     * @param url
     *            图片url地址
     * @param musicname
     *            歌名
     * @param singerName
     *            歌手
     */
    public static void updataBigView(String url, String musicname, String singerName) {
       
        // Updates are dropped while no big window exists.
        if (bigWindow != null) {
            RoundAngleImageView img = (RoundAngleImageView) bigWindow.findViewById(R.id.img);
            // A null or empty url shows the placeholder background; otherwise ImageLoader loads it
            // with the rounded options.
            if (url != null&& !url.equals("")) {
                ImageLoader.getInstance().displayImage(url, img, options);
            }else {
                img.setBackgroundResource(R.drawable.nb_cd_no_pic);
            } 
            TextView mname = (TextView) bigWindow.findViewById(R.id.musicname);
            mname.setText(musicname);
            TextView sName = (TextView) bigWindow.findViewById(R.id.singername);
            sName.setText(singerName);
        }
    }
    /**
     * 是否暂停
     * @param state
     */
    public static void updataBigView(int state){
        if (bigWindow != null) {
            ImageButton play = (ImageButton) bigWindow.findViewById(R.id.play);
            // Only the pause and play states change the icon; any other state leaves it as is,
            // unlike FloatWindowBigView.upImage.
            if (state == nb_PlayerService.MUSICSTAT_PAUSE) {
                play.setBackgroundResource(R.drawable.nb_btn_float_play);
            }else if (state == nb_PlayerService.MUSICSTAT_PLAY){
                play.setBackgroundResource(R.drawable.nb_btn_float_pause);
            }
        }
    }
    /**
     * 空实现。
     * 
     * @param context
     *            可传入应用程序上下文。
     */
    public static void updateUsedPercent(Context context) {
    }

    /**
     * 是否有悬浮窗(小悬浮窗&大悬浮窗)显示在屏幕上。
     * 
     * @return 有悬浮窗显示在桌面上返回true，没有的话返回false。
     */
    public static boolean isWindowShowing() {
        // Checks the instance references, not BIG_VIEW or SMALL_VIEW.
        return smallWindow != null || bigWindow != null;
    }

    /**
     * 大悬浮窗显示在屏幕上
     * 
     * @return true 返回在显示，继续
     */
    public static boolean isWindowBigShowing() {
        return bigWindow != null;
    }

    /**
     * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
     * 
     * @param context
     *            必须为应用程序的Context.
     * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
     */
    private static WindowManager getWindowManager(Context context) {
        // Cached from the first context passed in and reused for later calls whatever context they
        // pass.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    /**
     * 如果ActivityManager还未创建，则创建一个新的ActivityManager返回。否则返回当前已创建的ActivityManager。
     * 
     * @param context
     *            可传入应用程序上下文。
     * @return ActivityManager的实例。
     */
    private static ActivityManager getActivityManager(Context context) {
        if (mActivityManager == null) {
            mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
        }
        return mActivityManager;
    }

    /**
     * Starts as SMALLWINDOWS and changes on each add and on big-window removal.
     */
    public static int getNowShowWindows() {
        return nowShowWindows;
    }
}
