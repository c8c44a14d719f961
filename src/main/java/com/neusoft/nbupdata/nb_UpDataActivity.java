/*
 * Shows whether an update package exists for a chosen vehicle model, and downloads it. The model
 * key `aa` comes from the "last" preferences, or from a pick in the popup list; its versions are
 * loaded from the "my"+model preferences into `upDataBean`. `check()` passes these to `NeuTspLib`.
 * The callback set in `onResume` turns the reply status into handler codes 3, 5 or 6, and those
 * redraw the screen through `upview`, `upViewError` or `checkFailView`. A download runs on a
 * worker thread that hands `mHandler` to the library first, so codes 1, 2 and 7 update the button
 * text during and after it. A broadcast with the action "updata" reloads the model and checks
 * again.
 */
package com.neusoft.nbupdata;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.nbdiscovery.R;
import com.neusoft.neutsplibforandroid.NeuTspLib;
import com.neusoft.neutsplibforandroid.UpData;
import com.neusoft.neutsplibforandroid.models.TspLibResponseListener;
import com.neusoft.neutsplibforandroid.onMyVersionDetectionCallBack;
import com.neusoft.neutsplibforandroid.onVersionDetectionCallBack;
import com.neusoft.news.nbtool.LoadingProgressDialog;
import com.neusoft.news.nbtool.SortListUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class nb_UpDataActivity extends Activity implements TspLibResponseListener {
    /**
     * Static, so every new instance of the activity overwrites these references in `onCreate`; the
     * handler and the listeners reach the views through them.
     */
    public static Button btn_chek, upDataButton;
    public static ImageButton buttonback1;
    public static LinearLayout includeLayout;
    public static ListView mcartype_listview;
    public static TextView newVerTextView, nowVerTextView;  //当前版本、最新版本
    public static LinearLayout mDownButton;
    /**
     * Loading dialog shown before each check (start, list pick, broadcast); the version callback
     * dismisses it whatever the status, and `onDestroy` dismisses it as well.
     */
    private LoadingProgressDialog dialog;

    public NeuTspLib mLib;
    /**
     * Starts empty. The callback replaces it on status "200", and `checkFailView` fills it from
     * the "myback"+model preferences. It is the object passed to `Download`.
     */
    public UpData mupData = new UpData();
    /**
     * True when the package file exists at `mpkg_path`; recomputed on each redraw in `upview` and
     * `checkFailView`.
     */
    private Boolean is_local = false;
    private Boolean has_pkg = false;
    private String mpkg_path = null;
    private LinearLayout list_ly;
    /**
     * Model entries rebuilt by `smallList`. The adapter holds this same list object, and the
     * item-click listener indexes into it.
     */
    private List<TypeListBean> list = new ArrayList<>();
    private UpDataBean upDataBean;
    private TypeListBean typeListBean;
    private UpDataAdapter upDataAdapter;
    private ArrayAdapter<String> mListAdapter = null;
    private PopupWindow mPopupWindow;
    /**
     * Current model key: the suffix of the "my" and "myback" preference names, and the entry that
     * `smallList` stamps with the current time.
     */
    private String aa = null;
    private TextView textView;
    /**
     * Holds only the most recent download worker; each download start creates a new thread.
     */
    Thread thread;
    private ImageView image;
    private TextView tv;
    TelephonyManager mTelephony;
    NetworkInfo info;

    /**
     * Runs on the main thread and is the single place the check and download results reach the
     * views, keyed by `msg.what`.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // `msg.obj` is the progress value that is put before the percent sign.
                case 1:
                    tv.setText("建议更新车机互联应用，以免影响车机正常使用\n请在互联状态下升级车机");
                    upDataButton.setText("下载中" + msg.obj + "%");
                    break;
                // `msg.obj` must be a `CharSequence`; the list button becomes usable again and the
                // library's cancel flag is set.
                case 2:
                    upDataButton.setBackgroundResource(R.drawable.update_shape_one);
                    mDownButton.setEnabled(true);
                    mLib.setmCancelUpdate(true);
                    tv.setText("建议更新车机互联应用，以免影响车机正常使用\n请在互联状态下升级车机");
                    upDataButton.setText((CharSequence) msg.obj);
                    break;
                case 3:
                    upview();
                    break;
                // Starts a detection and closes the model popup, so a pick from the list both
                // closes it and reloads.
                case 4:
                    check();
                    if (mPopupWindow != null) {
                        if (mPopupWindow.isShowing())
                            mPopupWindow.dismiss();
                    }
                    break;
                case 5:
                    upViewError();
                    break;
                case 6:
                    checkFailView();
                    break;
                // Both buttons are re-enabled, so the user can start the download again.
                case 7:
                    mDownButton.setEnabled(true);
                    tv.setText("建议更新车机互联应用，以免影响车机正常使用");
                    upDataButton.setEnabled(true);
                    upDataButton.setText((CharSequence) msg.obj);
                    Toast.makeText(nb_UpDataActivity.this, "下载失败", Toast.LENGTH_SHORT)
                            .show();
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver registered here is unregistered in `onDestroy`, so the two calls stay
        // paired.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updata);
        registerTBoxCallingReceiver();
        dialog = new LoadingProgressDialog(this, "数据加载中...", R.anim.animation_new);

        includeLayout = (LinearLayout) findViewById(R.id.include_up_data);
        upDataButton = (Button) includeLayout.findViewById(R.id.btn_up_data);
        list_ly = (LinearLayout) findViewById(R.id.list_ly);
        textView = (TextView) findViewById(R.id.bbaa);
        nowVerTextView = (TextView) includeLayout.findViewById(R.id.tv_pkg_ver_now);
        newVerTextView = (TextView) includeLayout.findViewById(R.id.tv_pkg_ver_new);
        // Inflated on its own to hold the model list shown in `mPopupWindow`.
        View popupView = getLayoutInflater().inflate(R.layout.nb_updata_small, null);
        tv = (TextView) findViewById(R.id.tv);
        image = (ImageView) findViewById(R.id.image);
        mPopupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.update();
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.bg));
        mDownButton = (LinearLayout) findViewById(R.id.mdown_btn);
        mcartype_listview = (ListView) popupView
                .findViewById(R.id.mcartype_name);

        // The adapter and this activity share `list`, so `smallList` only has to refill it and
        // notify.
        upDataAdapter = new UpDataAdapter(list, this);
        mcartype_listview.setAdapter(upDataAdapter);
        mcartype_listview.setOnItemClickListener(new ItemClickListener());
        // Stays disabled until `upview` or `checkFailView` finds a version to download.
        upDataButton.setEnabled(false);
        mLib = new NeuTspLib(this);
        mDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no models the tap does nothing. The popup height is the model count times
                // 32 dp; for example, 3 models at density 2 give 3 × 64 = 192 px.
                if (list != null && list.size() > 0) {
                    image.setBackgroundResource(R.drawable.arrow_false);
                    mPopupWindow.setWidth(dip2px(nb_UpDataActivity.this, 75));
                    mPopupWindow.setHeight(list.size() * dip2px(nb_UpDataActivity.this, 32));
                    mPopupWindow
                            .showAsDropDown(v, dip2px(nb_UpDataActivity.this, -19), dip2px(nb_UpDataActivity.this, -15));
                }
            }
        });
        // Restores the arrow image that the tap swapped, however the popup closes.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                image.setBackgroundResource(R.drawable.nb_btn_arrow_turn);
            }
        });

        dialog.show();
        // "未知" is the default when no model tag is stored; it then hides the download area and
        // shows the list layout instead.
        aa = getSharedPreferences("last", Activity.MODE_PRIVATE).getString(
                "tag", "未知");
        // There is no else branch here; only the broadcast receiver sets the views back to
        // visible.
        if (aa.equals("未知")) {
            mDownButton.setVisibility(View.INVISIBLE);
            includeLayout.setVisibility(View.GONE);
            list_ly.setVisibility(View.VISIBLE);
        }
        textView.setText(aa);
        // Each model has its own preference file, "my"+model; every missing field reads as "无".
        SharedPreferences sharedPreferences = getSharedPreferences(
                "my" + aa, Activity.MODE_PRIVATE);
        upDataBean = new UpDataBean(
                sharedPreferences.getString("model", "无"),
                sharedPreferences.getString("carVersion", "无"),
                sharedPreferences.getString("phoneVersion", "无"),
                sharedPreferences.getString("checkTime", "无")
        );
        // The first check is posted (code 4), so it starts once onResume has set the callback its
        // result arrives through, while the loading dialog is showing.
        mHandler.sendEmptyMessage(4);
        upDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(
                        Context.CONNECTIVITY_SERVICE);
                mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                info = mConnectivity.getActiveNetworkInfo();
                // No active network, or background data turned off, opens the dialog in mode 0,
                // where its OK button is disabled.
                if (info == null || !mConnectivity.getBackgroundDataSetting())
                    dialogInternet("当前无网络，请打开网络后继续下载", 0);
                else {
                    int netType = info.getType();
                    info.getSubtype();
                    // Wi-Fi downloads at once, mobile data asks first (mode 1), and any other
                    // network type does nothing.
                    if (netType == ConnectivityManager.TYPE_WIFI) {
                        upDataButton.setEnabled(false);
                        mDownButton.setEnabled(false);
                        // `Download` runs off the main thread; the handler is set just before, so
                        // progress and results come back through `mHandler`.
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (mupData != null) {
                                    mLib.setHandler(mHandler);
                                    mLib.Download(mupData);
                                }
                            }
                        });
                        thread.start();
                    } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                        dialogInternet("当前为移动网络，是否继续下载", 1);
                    }
                }
            }
        });
        buttonback1 = (ImageButton) findViewById(R.id.buttonback1);
        buttonback1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on each resume, replacing the previous callback on the same `mLib`.
        mLib.setmyonVersionCallBack(new onMyVersionDetectionCallBack() {
            @Override
            public void myCallBack(UpData updata) {
                // A null reply, a null or empty status, or any other status changes nothing on
                // screen, but still reaches the dialog dismissal below.
                if (updata != null) {
                    if (updata.getStatus() != null) {
                        if (updata.getStatus().length() > 0) {
                            if (updata.getStatus().equals("200")) {
                                mDownButton
                                        .setEnabled(true);
                                // Only this branch replaces `mupData`; the other statuses keep the
                                // previous object, which `checkFailView` then refills from
                                // preferences.
                                mupData = updata;
                                Message msg = new Message();
                                msg.what = 3;
                                mHandler.sendMessage(msg);
                            } else if (updata.getStatus().equals("400")) {
                                mDownButton.setEnabled(true);
                                Message msg = new Message();
                                msg.what = 5;
                                mHandler.sendMessage(msg);
                            } else if (updata.getStatus().equals("-1")) {
                                Message msg = new Message();
                                msg.what = 6;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                }
                // Dismisses the loading dialog for every reply, including a null one.
                if (dialog != null)
                    if (dialog.isShowing())
                        dialog.dismiss();
            }
        });
    }

    /**
     * wifi网络状态
     */
    private static boolean isWifi(Context mContext) {
        // True only when an active network exists and its type is Wi-Fi.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * 检测更新包
     */

    private void check() {
        // Sends the model, car version and phone version of the current bean. Both callbacks
        // passed here ignore their arguments; the screen changes through the callback set in
        // `onResume`.
        if (mLib != null)
            mLib.versionMobileDetection(upDataBean.getModel(),
                    upDataBean.getCarVersion(),
                    upDataBean.getPhoneVersion(),
                    new onVersionDetectionCallBack() {

                        @Override
                        public void onFinish(String pro_Kind,
                                             String pkg_ver, String pkg_size,
                                             String pkg_path) {

                        }

                        @Override
                        public void onDetectionCallBack(boolean has_pkg,
                                                        String pro_Kind, String pkg_ver,
                                                        String pkg_size, boolean is_local,
                                                        String pkg_path, String md5) {
                        }
                    }
                    , this);
    }

    /**
     * Redraws from the last stored reply for this model, read from "myback"+model preferences,
     * with each field defaulting to "无". It then applies the same branches as `upview`, plus one
     * for a missing version state.
     */
    private void checkFailView() {
        smallList();
        upDataButton.setBackgroundResource(R.drawable.update_shape);
        SharedPreferences sharedPreferences = getSharedPreferences("myback" + aa, Activity.MODE_PRIVATE);
        mupData.setStatus(sharedPreferences.getString("status", "无"));

        mupData.setMsg(sharedPreferences.getString("msg", "无"));
        mupData.setResTime(sharedPreferences.getString("resTime", "无"));

        mupData.setVersionstate(sharedPreferences.getString("versionstate", "无"));
        mupData.setCarmodelversion(sharedPreferences.getString("carmodelversion", "无"));
        mupData.setOldCarmodelversion(sharedPreferences.getString("oldCarmodelversion", "无"));
        mupData.setPhoneVersion(sharedPreferences.getString("phoneVersion", "无"));

        mupData.setPackgeSize(sharedPreferences.getString("packgeSize", "无"));
        mupData.setMd5(sharedPreferences.getString("md5", "无"));
        mupData.setCarModelType(sharedPreferences.getString("carModelType", "无"));
        mupData.setpackgeName(sharedPreferences.getString("packgeName", "无"));

        mupData.getOldCarmodelversion();
        String Carmodelversion = mupData.getCarmodelversion();
        nowVerTextView.setText("当前版本：" + upDataBean.getCarVersion());
        newVerTextView.setText("最新版本：" + Carmodelversion);
        // Expected download location: external storage, then CMUpgrade, then car model type, then
        // package name; for type T and name N that is <ext>/CMUpgrade/T/N.
        mpkg_path = Environment.getExternalStorageDirectory() + "/CMUpgrade/" + mupData.getCarModelType() + "/" + mupData.getpackgeName();
        File fileTemp = new File(mpkg_path);
        if (fileTemp.exists()) {
            is_local = true;
        } else {
            is_local = false;
        }
        // A version state of "1" without the local file allows a download. "1" with the file shows
        // the downloaded state with the button disabled.
        if (mupData.getVersionstate().equals("1") && !is_local) {
            upDataButton.setEnabled(true);
            tv.setText("建议更新车机互联应用，以免影响车机正常使用");
            upDataButton.setText("立即下载");
            upDataButton.setVisibility(View.VISIBLE);
        } else if (mupData.getVersionstate().equals("无")) {
            tv.setText("");
            nowVerTextView.setText("当前版本：" + upDataBean.getCarVersion());
            newVerTextView.setText("暂无更新");
            upDataButton.setEnabled(false);
            upDataButton.setText("立即下载");
            upDataButton.setVisibility(View.GONE);
        } else if (is_local && mupData.getVersionstate().equals("1")) {
            tv.setText("建议更新车机互联应用，以免影响车机正常使用\n请在互联状态下升级车机");
            upDataButton.setEnabled(false);
            upDataButton.setBackgroundResource(R.drawable.update_shape_one);
            upDataButton.setVisibility(View.VISIBLE);
            upDataButton.setText("已下载");
        } else if (!is_local && mupData.getVersionstate().equals("0")) {
            tv.setText("");
            newVerTextView.setText("暂无更新");
            upDataButton.setEnabled(false);
            upDataButton.setVisibility(View.GONE);
            upDataButton.setText("已经下载");
        } else {
            tv.setText("");
            nowVerTextView.setText("当前版本：" + upDataBean.getCarVersion());
            newVerTextView.setText("暂无更新");
            upDataButton.setEnabled(false);
            upDataButton.setVisibility(View.GONE);
            upDataButton.setText("已经下载");
        }
    }

    /**
     * Reads the count "typessize" and the models "typesNum0" to "typesNum{count-1}" from the
     * "types" preferences; a count of 2 reads `typesNum0` and `typesNum1`. Every entry gets the
     * same stored check time.
     */
    private void smallList() {
        SharedPreferences share = getSharedPreferences("types", Activity.MODE_PRIVATE);
        // Cleared first, so repeated redraws don't add duplicate entries.
        if (!list.isEmpty()) {
            list.clear();
        }
        for (int i = 0; i < share.getInt("typessize", 0); i++) {
            typeListBean=new TypeListBean();
            typeListBean.setCheckTime(share.getString("checkTime", "未知"));
            typeListBean.setModel(share.getString("typesNum" + i, "未知"));
            list.add(typeListBean);
        }
        // Only the current model gets the current time, so after the descending sort it comes
        // first.
        String currentTime = DateFormat.format("yyyy-MM-dd HH-mm-ss", new Date()).toString();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getModel().equals(aa)) {
                list.get(i).setCheckTime(currentTime);
            }
        }
        // The list is sorted in place and handed to the adapter, so item clicks index into the
        // order shown.
        upDataAdapter.setList(SortListUtil.sort(list, "checkTime", "desc"));
        upDataAdapter.notifyDataSetChanged();
    }

    /**
     * Used for status "400": the version info is replaced by the no-update text and the download
     * button is hidden.
     */
    private void upViewError() {
        smallList();
        tv.setText("");
        nowVerTextView.setText("当前版本：" + upDataBean.getCarVersion());
        newVerTextView.setText("暂无更新");
        upDataButton.setEnabled(false);
        upDataButton.setText("立即下载");
        upDataButton.setVisibility(View.GONE);
    }

    /**
     * Redraws from the `mupData` just received with status "200". It uses the same path and
     * version-state branches as `checkFailView`, without reading preferences and without the "无"
     * branch.
     */
    private void upview() {
        upDataButton.setBackgroundResource(R.drawable.update_shape);
        smallList();
        mupData.getOldCarmodelversion();
        String Carmodelversion = mupData.getCarmodelversion();
        nowVerTextView.setText("当前版本：" + upDataBean.getCarVersion());
        newVerTextView.setText("最新版本：" + Carmodelversion);
        mpkg_path = Environment.getExternalStorageDirectory() + "/CMUpgrade/" + mupData.getCarModelType() + "/" + mupData.getpackgeName();
        File fileTemp = new File(mpkg_path);
        if (fileTemp.exists()) {
            is_local = true;
        } else {
            is_local = false;
        }
        // Same decision as in `checkFailView`: the version state "1" combined with whether the
        // file exists picks between a download button and the downloaded state; everything else
        // hides the button.
        if (mupData.getVersionstate().equals("1") && !is_local) {
            upDataButton.setEnabled(true);
            tv.setText("建议更新车机互联应用，以免影响车机正常使用");
            upDataButton.setText("立即下载");
            upDataButton.setVisibility(View.VISIBLE);
        } else if (is_local && mupData.getVersionstate().equals("1")) {
            tv.setText("建议更新车机互联应用，以免影响车机正常使用\n请在互联状态下升级车机");
            upDataButton.setBackgroundResource(R.drawable.update_shape_one);
            upDataButton.setEnabled(false);
            upDataButton.setVisibility(View.VISIBLE);
            upDataButton.setText("已下载");
        } else if (!is_local && mupData.getVersionstate().equals("0")) {
            tv.setText("");
            newVerTextView.setText("暂无更新");
            upDataButton.setEnabled(false);
            upDataButton.setVisibility(View.GONE);
            upDataButton.setText("已经下载");
        } else {
            tv.setText("");
            newVerTextView.setText("暂无更新");
            upDataButton.setEnabled(false);
            upDataButton.setVisibility(View.GONE);
            upDataButton.setText("已经下载");
        }
    }

    /**
     * Sets the library's cancel flag first, then closes any open dialog or popup, and unregisters
     * the receiver registered in `onCreate`.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLib != null) {
            mLib.setmCancelUpdate(true);
        }
        if (dialog != null)
            dialog.dismiss();
        if (mPopupWindow != null)
            mPopupWindow.dismiss();
        if (myDialog != null)
            myDialog.dismiss();
        unregisterReceiver(mDialBroadcastReceiver);
    }

    /**
     * These four listener methods have empty bodies; this activity's results come through the
     * version callback and the handler instead.
     */
    @Override
    public void onSuccess(String result, int requestID) {

    }

    @Override
    public void onFail(int code, int requestID) {

    }

    @Override
    public void onCancel(int requestID) {

    }

    @Override
    public void onDownloadImageSuccess(byte[] result, int requestID) {

    }

    /**
     * Full-screen confirmation popup. Showing it dims the window to alpha 0.5, and any dismissal
     * restores 1. OK starts the same background download as the Wi-Fi path and then closes the
     * popup.
     */
    public void SelectPicPopupWindow(View v) {

        View mMenuView = getLayoutInflater().inflate(R.layout.nb_internet_popwindow,
                null);
        PopupWindow popupWindow = new PopupWindow(mMenuView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        Button ok = (Button) mMenuView.findViewById(R.id.pop_ok);
        Button btn_cancel = (Button) mMenuView.findViewById(R.id.pop_cancel);
        //设置窗口背景透明度
        this.setBackgroundAlpha(0.5f);
        // 监听popwindow消失事件，窗口消失则更新背景颜色值为正常-----setOnDismissListener
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                upDataButton.setEnabled(false);
                mDownButton.setEnabled(false);
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (mupData != null) {
                            mLib.setHandler(mHandler);
                            mLib.Download(mupData);
                        }
                    }
                });
                thread.start();
                popupWindow.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setContentView(mMenuView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体不获取焦点
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        popupWindow.setAnimationStyle(R.style.popupwindow_anim);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x80000000);
        //设置SelectPicPopupWindow弹出窗体的背景
        popupWindow.setBackgroundDrawable(dw);
        //设置SelectPicPopupWindow弹出窗体显示的位置，参数为(根View, 位置, 相对x轴位置, 相对y轴位置)
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 5);
        // 重置背景图片
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // Sets the alpha of the whole activity window; 1f is fully opaque and 0.5f half
        // transparent.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Rounds by adding 0.5 before the int cast. At density 2, 75 dp gives 150.5, so 150 px.
        // The cast truncates toward zero, so −19 dp gives −37.5 and then −37 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Switching models updates the existing `upDataBean` in place, unlike `onCreate` and the
     * receiver, which build a new one. It then posts code 4 to check again and close the popup.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            dialog.show();
            // The model is read by position from the activity's own list, the one the adapter
            // shows.
            aa = list.get(position).getModel();
            textView.setText(aa);
            SharedPreferences sharedPreferences = getSharedPreferences(
                    "my" + aa, Activity.MODE_PRIVATE);
            // Missing fields read as "无", the same defaults used in `onCreate`.
            upDataBean.setModel(sharedPreferences.getString("model", "无"));
            upDataBean.setCarVersion(sharedPreferences.getString("carVersion", "无"));
            upDataBean.setPhoneVersion(sharedPreferences.getString("phoneVersion", "无"));
            upDataBean.setCheckTime(sharedPreferences.getString("checkTime", "无"));
            Message msg = new Message();
            msg.what = 4;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * On each "updata" broadcast it re-reads the model tag and sets the views both ways, so a
     * known tag shows the download area again. It rebuilds the bean and calls `check()` directly,
     * since `onReceive` runs on the main thread.
     */
    private BroadcastReceiver mDialBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dialog.show();
            SharedPreferences sharedPreference = getSharedPreferences(
                    "last", Activity.MODE_PRIVATE);
            aa = sharedPreference.getString(
                    "tag", "未知");
            if (aa.equals("未知")) {
                mDownButton.setVisibility(View.INVISIBLE);
                includeLayout.setVisibility(View.GONE);
                list_ly.setVisibility(View.VISIBLE);
            } else {
                mDownButton.setVisibility(View.VISIBLE);
                includeLayout.setVisibility(View.VISIBLE);
                list_ly.setVisibility(View.GONE);
            }
            textView.setText(aa);
            SharedPreferences sharedPreferences = getSharedPreferences(
                    "my" + aa, Activity.MODE_PRIVATE);
            upDataBean = new UpDataBean(
                    sharedPreferences.getString("model", "无"),
                    sharedPreferences.getString("carVersion", "无"),
                    sharedPreferences.getString("phoneVersion", "无"),
                    sharedPreferences.getString("checkTime", "无")
            );
            check();
        }
    };

    /**
     * Registered at run time, so broadcasts with this action are received only between `onCreate`
     * and `onDestroy`.
     */
    private void registerTBoxCallingReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("updata");
        registerReceiver(mDialBroadcastReceiver, filter);
    }

    /**
     * Last dialog built by `dialogInternet`; `onDestroy` dismisses it if set.
     */
    private AlertDialog myDialog;

    /**
     * Mode 0 disables OK, so only cancel closes the dialog; mode 1 enables OK, which starts the
     * download. Other values leave the button in its layout state.
     */
    private void dialogInternet(String text, final int type) {
        myDialog = new AlertDialog.Builder(
                nb_UpDataActivity.this).create();
        myDialog.show();
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        // The custom layout is set after `show()`; the text and both buttons are then looked up in
        // that layout.
        myDialog.getWindow().setContentView(R.layout.nb_internet_dialog);

        TextView result = (TextView) myDialog.getWindow().findViewById(
                R.id.text_dialog);
        result.setText(text);
        myDialog.getWindow().findViewById(R.id.pop_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        myDialog.dismiss();
                    }
                });
        Button btn = (Button) myDialog.getWindow().findViewById(
                R.id.pop_ok);
        if (type == 0) {
            btn.setEnabled(false);
        } else if (type == 1) {
            btn.setEnabled(true);
        }
        btn.setOnClickListener(
                new View.OnClickListener() {

                    // Same start as the Wi-Fi path: both buttons are disabled, `Download` runs on
                    // a new worker thread with `mHandler` set, and the dialog closes.
                    public void onClick(View view) {
                        upDataButton.setEnabled(false);
                        mDownButton.setEnabled(false);
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (mupData != null) {
                                    mLib.setHandler(mHandler);
                                    mLib.Download(mupData);
                                }
                            }
                        });
                        thread.start();
                        myDialog.dismiss();
                    }
                });
    }
}
