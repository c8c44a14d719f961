/*
 * Lists the purchasable packages fetched through BaiDuMusicSdk and pays for the chosen one through
 * the Alipay PayTask. onCreate builds the views, registers a car id with AliPaySdk, requests
 * package info as task 1 and hides the body behind a loading dialog; the callback set in onResume
 * parses that reply into the static list and posts ON_SUCCESSED. Tapping a package calls
 * getPosition and then getNetConnection, whose order reply posts REQ_SUCCESSED to open the payment
 * popup; the popup runs payV2 on a worker thread and posts SDK_PAY_FLAG. Every UI change goes
 * through PackagesHandler, and most of the state is static and shared by these callbacks.
 */
package com.neusoft.nbmusic;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.neusoft.nbdiscovery.R;
import com.neusoft.nbdiscovery.baseApplication;
import com.neusoft.nbmusic.adapter.nb_music_RechargePackagesListViewAdapter;
import com.neusoft.nbmusic.data.OrderItems;
import com.neusoft.nbmusic.data.PackageList;
import com.neusoft.nbmusic.data.ResContentPackages;
import com.neusoft.neutsplibforandroid.aliPay.AliPaySdk;
import com.neusoft.neutsplibforandroid.aliPay.PayResult;
import com.neusoft.neutsplibforandroid.baiduMusic.BaiDuMusicSdk;
import com.neusoft.news.nbtool.LoadingProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 套餐页面
 *
 */
public class nb_music_RechargePackagesActivity extends Activity {
    ListView listView;
    /**
     * Static, so it outlives any one activity instance; the adapter is given this same list, which
     * the package callback clears and refills.
     */
    static List<PackageList> list = new ArrayList<PackageList>();
    static nb_music_RechargePackagesListViewAdapter adapter;
    /**
     * 百度SDK
     */
    static BaiDuMusicSdk baiDuMusicSdk;
    /**支付宝SDK*/
    static AliPaySdk aliPaySdk;
    //接口调用失败错误code
    String onFailCode = null;
    /**支付宝窗口*/
    private static nb_music_PopupWindow popupWindow;

    /**
     * Runs the dim or brighten animation for the payment popup; toggleBright attaches new
     * listeners to it on every call.
     */
    private static AnimUtil animUtil;
    private static float bgAlpha = 1f;
    /**
     * Tells toggleBright which way the next run goes: false dims the window, true brightens it. It
     * is flipped when each run ends.
     */
    private static boolean bright = false;
    /**主布局*/
    private static RelativeLayout body;
    /**获取网络状态失败布局*/
    static LinearLayout onFailed;
    /**网络连接Dialog*/
    static LoadingProgressDialog dialog;
    /**支付结果Dialog*/
    static AlertDialog myDialog;
    /**网络连接部分控件*/
    static TextView mRefresh,telephone,description_time,description_email;
    /**文字显示布局赋值*/
    private  static SpannableStringBuilder builder ;
    //价格
    String cost;
    //套餐Id
    String packageId;
    /**客服电话*/
    static String phone;
    /**客服邮箱*/
    static String email;
    /**剩余时间*/
    static String time;
    /**商品订单号*/
    static String out_trade_no;
    /**商品orderStr*/
    static String orderStr;

    /**回退按钮*/
    private ImageButton ibtnBack;
    /**实现对运用百度SDK得到实体类封装的适配器的接口*/
    private nb_music_RechargePackagesListViewAdapter.AdapterCallBack adapterCallBack = new nb_music_RechargePackagesListViewAdapter.AdapterCallBack() {

        @Override
        public void getPosition(int index) {
            // Remembers the cost and packageId of the tapped row for the order request that
            // follows, and also copies the cost into the application object.
            baseApplication app = (baseApplication) nb_music_RechargePackagesActivity.this
                    .getApplication();
            cost = list.get(index).getCost();
            packageId=list.get(index).getPackageId();
            app.setCost(cost);
        }

        @Override
        public void getNetConnection() {
            // Uses the packageId and cost left by the last getPosition, so a row must have been
            // chosen first; the loading dialog stays up until the handler gets REQ_SUCCESSED or
            // REQ_FAILED.
            dialog.show();
            aliPaySdk=new AliPaySdk();
            aliPaySdk.CreateOrder(1,packageId,"1",cost);
            aliPaySdk.setAliPayCallBack(new AliPaySdk.AliPayCallBack() {
                @Override
                public void onSuccessed(int taskId, String result) {
                    Log.d("onSuccessed",result);

                    // Only task 1 with resCode "0" posts REQ_SUCCESSED; a null result, another
                    // task id, another resCode or bad JSON posts nothing.
                    if (result!=null){
                        if (taskId==1){
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String resCode = jsonObject.getString("resCode");
                                String resContent = jsonObject.getString("resContent");
                                if (resCode.equals("0")){
                                    Gson gson = new Gson();
                                    OrderItems items = gson.fromJson(resContent, OrderItems.class);
                                    // Kept in static fields because showPopupWindow's pay thread
                                    // later reads orderStr without any reference to this callback.
                                    out_trade_no=items.getOut_trade_no();
                                    orderStr=items.getOrderStr();

                                    Message msg = new Message();
                                    msg.what = REQ_SUCCESSED;
                                    packagesHandler.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFail(int taskId, String result) {

                    // If result is not valid JSON, onFailCode keeps its earlier value; REQ_FAILED
                    // is posted either way.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        onFailCode = jsonObject.getString("resCode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("onFail",result);
                    Message msg = new Message();
                    msg.what = REQ_FAILED;
                    packagesHandler.sendMessage(msg);


                }
            });

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_music_recharge_packages);

        listView = (ListView) findViewById(R.id.list);
        body= (RelativeLayout) findViewById(R.id.body);
        onFailed= (LinearLayout) findViewById(R.id.list_ly_refresh);

        // Shown until the package reply arrives; ON_SUCCESSED or the onFail callback dismisses it.
        dialog = new LoadingProgressDialog(this,"数据加载中...", R.anim.animation_new);
        dialog.show();

        adapter = new nb_music_RechargePackagesListViewAdapter(this, adapterCallBack, list);
        //绑定接口
        listView.setAdapter(adapter);


        // Created on the main thread in onCreate, so handleMessage runs there; both SDK callbacks
        // and the pay thread post to it instead of touching views directly.
        packagesHandler = new PackagesHandler(this);

        telephone = (TextView) findViewById(R.id.description_7);
        description_time = (TextView) findViewById(R.id.description_3);
        description_email = (TextView) findViewById(R.id.description_5);
        mRefresh = (TextView) findViewById(R.id.refresh);
        //创建动画工具类
        animUtil = new AnimUtil();

        Intent mintent = getIntent();
        String carID = mintent.getStringExtra("codedContent");

        mintent.getStringExtra("codedBitmap");

        // The car id comes from the "codedContent" extra when present, otherwise from
        // BaiDuMusicSdk.getCarId(); if both are null, no car id is registered.
        if (carID!=null){
            Log.d("carID",carID);
            aliPaySdk = new AliPaySdk();
            aliPaySdk.carId(carID,1);
        }else {
            if (BaiDuMusicSdk.getCarId()!=null){
                aliPaySdk=new AliPaySdk();
                aliPaySdk.carId(BaiDuMusicSdk.getCarId(),1);
            }
        }

        // Requests package info as task 1; the reply is handled by the callback that onResume
        // installs on this same SDK object.
        baiDuMusicSdk = BaiDuMusicSdk.initSDK(getApplicationContext(),0);
        baiDuMusicSdk.getMusicPackageInfo(1);

        // Kept hidden so the empty layout is not seen; ON_SUCCESSED makes it visible.
        body.setVisibility(View.GONE);

        ibtnBack = (ImageButton) findViewById(R.id.back);

        ibtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {

        super.onResume();

        baiDuMusicSdk.setBaiduCallback(new BaiDuMusicSdk.BaiduCallback() {
            @Override
            public void onSuccessed(int taskid, String result) {
                Log.d("onSuccess",result);
                if (result != null) {
                    if (taskid==1){
                        try {
                            // The list is emptied before parsing, so a JSON error or a resCode
                            // other than "0" leaves it empty and posts no message.
                            list.clear();

                            JSONObject jsonObject1 = new JSONObject(result);
                            String resContent = jsonObject1.getString("resContent");
                                String resCode = jsonObject1.getString("resCode");
                            if (resCode.equals("0")){
                                Gson gson = new Gson();
                                ResContentPackages contentPackages = gson.fromJson(resContent, ResContentPackages.class);
                                List<PackageList> mlist = new ArrayList<>();
                                mlist = contentPackages.getPackageList();
                                String min = contentPackages.getWaitTime();
                                email = contentPackages.getEmail();
                                phone= contentPackages.getTelephone();
                                String str = "自购买之时起"+min+"内生效，";
                                builder = new SpannableStringBuilder(str);
                                // The span starts at 6, the length of the fixed prefix, and ends
                                // at the first "内", so it colours only the wait time. For example,
                                // min "24小时" gives "自购买之时起24小时内生效，" and the span covers indices 6
                                // to 10.
                                builder.setSpan(new TextAppearanceSpan(nb_music_RechargePackagesActivity.this,R.style.packages_descrition_color),6,str.indexOf("内"),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // The list is filled here, but the adapter refresh and text
                                // updates wait for the ON_SUCCESSED message.
                                list.addAll(mlist);

                                Message message = new Message();
                                message.what = ON_SUCCESSED;
                                packagesHandler.sendMessage(message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            @Override
            public void onFail(int taskid, String result) {
                // Posts ON_FAIL to show the retry layout and dismisses the loading dialog here
                // directly.
                Log.d("onFail",result);
                Message msg = new Message();
                msg.what = ON_FAIL;
                packagesHandler.sendMessage(msg);
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the installed PayTask version in a toast.
     */
    public void getSDKVersion() {
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this,version,Toast.LENGTH_SHORT).show();
    }
    //切换屏幕亮度
    private static void toggleBright(final Activity act) {

        // The animator runs from 0.5 to 1.0. When bright is false the alpha is 1.5 minus progress,
        // so it falls from 1.0 to 0.5 (dimming); when bright is true the alpha is progress itself,
        // so it rises from 0.5 to 1.0.
        animUtil.setValueAnimator(0.5f, 1.0f,350);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                bgAlpha = bright ? progress : (1.5f - progress);
                backgroundAlpha(bgAlpha,act);
            }
        });
        animUtil.addEndListner(new AnimUtil.EndListener() {
            @Override
            public void endUpdate(Animator animator) {
                //在一次动画结束的时候，翻转状态
                bright = !bright;
            }
        });
        animUtil.startAnimator();
    }

    //设置窗口透明度
    private static void backgroundAlpha(float bgAlpha,Activity act) {

        // Writes the alpha into the window's layout params and sets FLAG_DIM_BEHIND.
        WindowManager.LayoutParams lp = act.getWindow().getAttributes();

        lp.alpha = bgAlpha; // 0.0-1.0
        act.getWindow().setAttributes(lp);
        act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * 支付窗口对象
     */
    public static void showPopupWindow(final Activity act) {

        //防止重复按按钮
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }

        popupWindow = new nb_music_PopupWindow(act);
        //显示窗口
        popupWindow.showAtLocation((View) act.findViewById(R.id.main), Gravity.BOTTOM,0,0);
        // This first toggle dims the window; the dismiss listener below runs the second toggle,
        // which restores it.
        toggleBright(act);
        //设置点击事件
        popupWindow.setOnItemClickListener(new nb_music_PopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick() {
                // 在子线程中调用支付
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // payV2 takes the orderStr stored by the order callback and returns a
                        // result map.
                        PayTask alipay = new PayTask(act);
                        Map<String, String> result = alipay.payV2(orderStr,true);
                        Log.i("msp", result.toString());

                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        // The map travels back in msg.obj so that the result dialog is built on
                        // the main thread.
                        packagesHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                toggleBright(act);//恢复亮度
            }

        });
    }

    /**
     * The what codes shared by the SDK callbacks, the pay thread and PackagesHandler.
     */
    private static final int ON_SUCCESSED = 1;
    private static final int ON_FAIL = 2;
    private static final int REQ_SUCCESSED =4;
    private static final int REQ_FAILED =5;
    private static final int SDK_PAY_FLAG = 3;
    static PackagesHandler packagesHandler;
    static class PackagesHandler extends Handler{

        /**
         * A weak reference, so queued messages do not keep a finished activity in memory.
         */
        WeakReference<nb_music_RechargePackagesActivity> mActivityReference;
        public PackagesHandler(nb_music_RechargePackagesActivity activity){
            mActivityReference = new WeakReference<nb_music_RechargePackagesActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final nb_music_RechargePackagesActivity activity = mActivityReference.get();
            // Messages that arrive after the activity has been collected are dropped.
            if (activity!=null) {
                switch (msg.what) {

                    case REQ_SUCCESSED:
                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }
                        // The popup opens only after an order succeeds, so orderStr is already set
                        // when payment can be started.
                        activity.showPopupWindow(activity);

                        break;

                    case ON_SUCCESSED:
                        //默认显示为隐藏，获取数据后显示（防止界面布局出现）
                        body.setVisibility(View.VISIBLE);

                        //接口设置list
                        adapter.setList(list);
                        //刷新列表
                        adapter.notifyDataSetChanged();

                        description_time.setText(builder);
                        telephone.setText("客服电话："+phone);
                        description_email.setText("客服邮箱："+email);

                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }

                        break;
                    /**
                     * 当接口失败时的处理
                     */
                    case ON_FAIL:

                        body.setVisibility(View.GONE);
                        onFailed.setVisibility(View.VISIBLE);

                        // Retry shows the loading dialog and reissues task 1; its reply comes back
                        // through the callback installed in onResume.
                        mRefresh.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.show();
                                onFailed.setVisibility(View.GONE);
                                baiDuMusicSdk.getMusicPackageInfo(1);

                            }
                        });



                        break;

                    case REQ_FAILED:
                        if (dialog.isShowing()){
                            dialog.dismiss();
                        }
                            // resCode "106" gets its own toast; every other code, including a null
                            // one, gets the generic order-failure toast.
                            if ("106".equals(activity.onFailCode)) {
                                activity.showToast("车机无效");
                            } else {
                                /**获取交易流水号失败*/
                                activity.showToast("获取订单失败");
                            }
                        break;

                    case SDK_PAY_FLAG:
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultInfo = payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {

                            // Both branches dismiss the popup and build the same dialog from
                            // nb_music_dialog_pay, which cannot be cancelled and closes only
                            // through its click view; they differ only in the result text.
                            popupWindow.dismiss();
                            myDialog=new AlertDialog.Builder(activity).create();
                            myDialog.show();

                            myDialog.setCancelable(false);
                            myDialog.setCanceledOnTouchOutside(false);
                            Window window = myDialog.getWindow();
                            window.setContentView(R.layout.nb_music_dialog_pay);

                            TextView textView = (TextView) window.findViewById(R.id.result);
                            textView.setText("支付成功");
                            window.findViewById(R.id.click).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    myDialog.dismiss();

                                }
                            });
                        } else {

                            Log.i("AliPayFailed", resultInfo);
                            popupWindow.dismiss();

                            myDialog=new AlertDialog.Builder(activity).create();
                            myDialog.show();

                            myDialog.setCancelable(false);
                            myDialog.setCanceledOnTouchOutside(false);
                            Window window = myDialog.getWindow();
                            window.setContentView(R.layout.nb_music_dialog_pay);

                            TextView textView = (TextView) window.findViewById(R.id.result);
                            textView.setText("支付失败");
                            window.findViewById(R.id.click).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    myDialog.dismiss();

                                }
                            });
                        }
                        break;

                    default:
                        break;


                }


            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each static window is dismissed when non-null so that none stays attached to the
        // destroyed activity.
        if (myDialog!=null){
            myDialog.dismiss();
        }
        if (dialog!=null){
            dialog.dismiss();
        }
        if (popupWindow!=null){
            popupWindow.dismiss();
        }

    }
    /**
     * Shows msg as a short toast built with the application context.
     */
    private void showToast(String msg) {
        Toast toast = null;
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);

        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);

        }
        toast.show();
    }
}
