/*
 * Payment screen that lists buyable packages for the car, user and business code passed in the
 * launching intent. loadData requests the package list and the support details and fills the list
 * and text fields from the JSON replies; onRefresh repeats this after a network error. A package's
 * confirm control opens SelectPayPopWindow, whose confirm button asks the server for a trade order
 * and hands the order string to Alipay's PayTask on a worker thread; the result dialog is shown on
 * the UI thread. templist, mSelectPosition and popWindow are shared by these callbacks.
 */
package com.neusoft.tmcpaysdk.pay;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.neusoft.tmcpaysdk.R;
import com.neusoft.tmcpaysdk.base.BaseActivity;
import com.neusoft.tmcpaysdk.base.view.PayWarningDialog;
import com.neusoft.tmcpaysdk.base.view.WarningDialog;
import com.neusoft.tmcpaysdk.sdkmanger.TMCPaySDKManager;
import com.neusoft.tmcpaysdk.sdkmanger.listener.OnFinish;
import com.neusoft.tmcpaysdk.supportcity.SupportCityActivity;
import com.neusoft.tmcpaysdk.utils.GlobalVar;
import com.neusoft.tmcpaysdk.utils.StringUtil;
import com.neusoft.tmcpaysdk.utils.ThreadManager;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TMCPayActivity extends BaseActivity implements BaseActivity.NetErrRefresh{

    private ListView lv_package;
    private TextView tv_coasttime, tv_email, tv_phone, tv_supportcity;
    private LinearLayout oLayout;
    /**
     * Quantity sent with every trade request; nothing in this class changes it from 1.
     */
    private int packageCnt = 1;

    private static final String KEY_MSG = "msg";
    private static final String KEY_RESULT = "result";
    private static final String KEY_SERVICES = "services";
    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_DV = "dv";
    private static final String KEY_REFID = "refid";
    private static final String KEY_SERVICENAME = "servicename";
    private static final String KEY_INPOURTIME = "inpourtime";
    private static final String KEY_RESCODE = "resCode";
    private static final String KEY_RESCONTENT = "resContent";
    private static final String KEY_ORDERSTR = "orderStr";
    private static final String KEY_SERVICEINFO = "serviceinfo";

    /**
     * Null until the first package reply arrives; getConfirmClickListenerList returns an empty
     * list for null.
     */
    private ArrayList<TMCPackage> templist = null;
    private SelectPayPopWindow popWindow;
    /**
     * Index into templist of the package whose popup was opened last; the confirm handler reads
     * it.
     */
    private int mSelectPosition = 0;
    /**
     * Filled from intent extras in onCreate; an empty car id leads to the no-car-id warning at
     * confirm time.
     */
    private String mCarId = null;
    private String mUserId = null;
    private String mBizCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater oInflater = LayoutInflater.from(this);
        oLayout = (LinearLayout) oInflater.inflate(R.layout.activity_tmc_pay_layout, null);
        setWorkArea(oLayout);
        setTitle(getString(R.string.text_title));
        // Passes this activity as the NetErrRefresh handler, whose onRefresh reloads the data.
        setNetErrRefresh(this);

        mCarId = getIntent().getStringExtra("carid");
        mUserId = getIntent().getStringExtra("userid");
        mBizCode = getIntent().getStringExtra("bizcode");

        // Runs before loadData so the manager is set up before any request.
        TMCPaySDKManager.init(this);

        initView();
        // On this first call templist is still null, so the list gets an adapter with no packages
        // until the reply arrives.
        initListView();
        initListener();

        loadData();
    }

    private void loadData(){
        showProgressDialog(getString(R.string.progress_dialog_msg));

        TMCPaySDKManager.packagemeta(mUserId, mCarId, mBizCode, new OnFinish() {
            @Override
            public void onFinish(int reqId, String strResult) {
                // A new list is made for every reply, so a refresh replaces the old packages
                // instead of appending to them.
                templist = new ArrayList<TMCPackage>();
                try {
                    JSONObject jsonObject = new JSONObject(strResult);
                    int code = jsonObject.getInt("code");
                    if (-1 == code) {
                        hideProgressDialog();
                        setNetErrShow(true);
                    } else {
                        JSONObject jsonResult = jsonObject.getJSONObject(KEY_MSG).getJSONObject(KEY_RESULT);
                        JSONArray jsonArrServices = jsonResult.getJSONArray(KEY_SERVICES);
                        String inpourtime = jsonResult.getString(KEY_INPOURTIME);

                        tv_coasttime.setText(inpourtime);

                        // Each services entry must hold all five keys; one missing key throws, and
                        // the catch shows the error view instead of the list.
                        for(int i=0; i<jsonArrServices.length(); i++){
                            TMCPackage tempPackage = new TMCPackage();
                            JSONObject item = (JSONObject)jsonArrServices.get(i);
                            tempPackage.setAmount(item.getString(KEY_AMOUNT));
                            tempPackage.setDuration(item.getString(KEY_DURATION));
                            tempPackage.setDv(item.getString(KEY_DV));
                            tempPackage.setRefid(item.getString(KEY_REFID));
                            tempPackage.setServicename(item.getString(KEY_SERVICENAME));

                            templist.add(tempPackage);
                        }

                        setNetErrShow(false);
                        // Builds a new adapter and a new set of click listeners, because each
                        // listener captures the list it was built from.
                        initListView();
                        hideProgressDialog();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setNetErrShow(true);
                    hideProgressDialog();
                }
            }
        });

        // Support details cached in GlobalVar are shown without a request, but only if both mail
        // and phone are present.
        if(!StringUtil.isEmpty(GlobalVar.SUPPORT_MAIL) && !StringUtil.isEmpty(GlobalVar.SUPPORT_PHONE)) {
            tv_email.setText(GlobalVar.SUPPORT_MAIL);
            tv_phone.setText(GlobalVar.SUPPORT_PHONE);
        }
        else {
            int reqId = 0;
            // Same user,car,bizcode order as the main screen, but built from this activity's
            // intent extras.
            String projectInfo = mUserId + "," + mCarId + "," + mBizCode;
            TMCPaySDKManager.getSupport(reqId, projectInfo, new OnFinish() {
                @Override
                public void onFinish(int reqId, String strResult) {
                    try {
                        JSONObject jsonObject = new JSONObject(strResult);
                        int code = jsonObject.getInt("code");
                        if (-1 == code) {
                            setServiceInfoErr();
                        } else {
                            String strServiceInfo = jsonObject.getJSONObject(KEY_MSG).getJSONObject(KEY_RESULT).getString(KEY_SERVICEINFO);
                            if(StringUtil.isEmpty(strServiceInfo)){
                                setServiceInfoErr();
                            }
                            else {
                                String []arrServiceInfo = strServiceInfo.split(",");
                                // Any field count other than three shows the failure text. With
                                // three fields, field 1 is the phone and field 2 the mail, e.g.
                                // "x,123,a@b".
                                if(arrServiceInfo.length != 3){
                                    setServiceInfoErr();
                                }
                                else {
                                    // Cached globally, so a refresh or a later visit skips this
                                    // request.
                                    GlobalVar.SUPPORT_MAIL = arrServiceInfo[2];
                                    GlobalVar.SUPPORT_PHONE = arrServiceInfo[1];

                                    tv_email.setText(GlobalVar.SUPPORT_MAIL);
                                    tv_phone.setText(GlobalVar.SUPPORT_PHONE);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setServiceInfoErr();
                    }
                }
            });
        }
    }

    private void initView(){
        lv_package = (ListView)oLayout.findViewById(R.id.lv_package);
        tv_coasttime = (TextView) oLayout.findViewById(R.id.tv_coasttime);
        tv_email = (TextView) oLayout.findViewById(R.id.tv_email);
        tv_phone = (TextView) oLayout.findViewById(R.id.tv_phone);
        tv_supportcity = (TextView) oLayout.findViewById(R.id.tv_supportcity);
        tv_supportcity.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
    }

    private void initListener(){
        tv_supportcity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TMCPayActivity.this, SupportCityActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initListView(){
        ArrayList<View.OnClickListener> clickList = getConfirmClickListenerList(templist);
        TMCPayPackageAdapter adapter = new TMCPayPackageAdapter(this, templist);
        adapter.setConfirmClickListenerList(clickList);
        lv_package.setAdapter(adapter);
    }

    /**
     * Builds one listener per package in list order, so listener i belongs to row i. Each listener
     * reads from the final data list it was built with; a null list gives an empty result.
     */
    private ArrayList<View.OnClickListener> getConfirmClickListenerList(final ArrayList<TMCPackage> data){
        ArrayList<View.OnClickListener> clickList = new ArrayList<View.OnClickListener>();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                // Copied to a final local so each listener keeps its own index.
                final int position = i;
                View.OnClickListener listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mSelectPosition = position;
                        TMCPackage temp = data.get(position);

                        // A new popup is made for each tap and stored in popWindow, which the
                        // confirm handler later dismisses.
                        popWindow = new SelectPayPopWindow(TMCPayActivity.this,temp,onPayConfirmClick);
                        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Restores full opacity however the popup was closed.
                                backgroundAlpha(1f);
                            }
                        });
                        popWindow.showAtLocation(oLayout,
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        backgroundAlpha(0.5f); //透明度
                    }
                };
                clickList.add(listener);
            }
        }

        return clickList;
    }

    /**
     * Runs when the popup's confirm text is tapped, and uses popWindow as the popup currently
     * shown.
     */
    private View.OnClickListener onPayConfirmClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a car id the popup is closed and a warning with two messages is shown; no
            // order is requested.
            if(StringUtil.isEmpty(mCarId)){
                popWindow.dismiss();

                PayWarningDialog payWarningDialog = new PayWarningDialog(TMCPayActivity.this);
                payWarningDialog.setMsg(getString(R.string.dialog_text_nocarid_msg1), getString(R.string.dialog_text_nocarid_msg2), null);
                payWarningDialog.show();
            }
            else{
                // Payment goes on only when GlobalVar.TOKENFLAG is exactly "1"; an empty or any
                // other value shows the three-part no-token warning.
                if(!(StringUtil.isEmpty(GlobalVar.TOKENFLAG)) && GlobalVar.TOKENFLAG.equals("1")) {

                    showProgressDialog(getString(R.string.progress_dialog_msg));

                    // The package is looked up by the index saved when its popup was opened.
                    final TMCPackage temp = templist.get(mSelectPosition);
                    String amount = temp.getAmount();
                    // Sends request id 0, the package refid, packageCnt as the string "1", the
                    // amount and the service name.
                    TMCPaySDKManager.generateTradeNO(0, mCarId, temp.getRefid(), String.valueOf(packageCnt), amount, temp.getServicename(), new OnFinish() {
                        @Override
                        public void onFinish(int reqId, String strResult) {
                            try {
                                // The popup and progress dialog close first, so they are gone
                                // whatever the reply holds, including a parse failure.
                                popWindow.dismiss();

                                hideProgressDialog();

                                JSONObject jsonObject = new JSONObject(strResult);
                                int code = jsonObject.getInt("code");
                                if (-1 == code) {
                                    showToast(getString(R.string.text_neterr));
                                } else {
                                    JSONObject jsonMsg = jsonObject.getJSONObject(KEY_MSG);
                                    // A resCode of 0 means an order was made, and
                                    // msg.resContent.orderStr holds the string for Alipay; any
                                    // other resCode shows the order-failure toast.
                                    int resCode = jsonMsg.getInt(KEY_RESCODE);
                                    if(resCode == 0){
                                        JSONObject jsonResContent = jsonMsg.getJSONObject(KEY_RESCONTENT);
                                        String strOrderstr = jsonResContent.getString(KEY_ORDERSTR);

                                        doAlipayConfirmPay(strOrderstr);

                                    }
                                    else{
                                        showToast(getString(R.string.text_pay_orderno_fail));
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                showToast(getString(R.string.text_pay_orderno_fail));
                            }
                        }
                    });
                }
                else{
                    popWindow.dismiss();

                    PayWarningDialog payWarningDialog = new PayWarningDialog(TMCPayActivity.this);
                    payWarningDialog.setMsg(getString(R.string.dialog_text_notoken_msg1), getString(R.string.dialog_text_notoken_msg2), getString(R.string.dialog_text_notoken_msg3));
                    payWarningDialog.show();
                }

            }//end else

        }
    };


    /**
     * Runs the Alipay call on ThreadManager's executor because payV2 blocks until payment ends;
     * the dialogs are posted back with runOnUiThread, since views may only be touched on the UI
     * thread.
     */
    private void doAlipayConfirmPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(TMCPayActivity.this);
                // The true argument asks PayTask to show its own loading indicator.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                TMCPayResult payResult = new TMCPayResult((Map<String, String>) result);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WarningDialog warningDialog = new WarningDialog(TMCPayActivity.this);
                            warningDialog.setMsg(getString(R.string.text_pay_success));
                            warningDialog.hideTitle();
                            warningDialog.setConfirmColorId(R.color.blue);
                            warningDialog.show();
                        }
                    });
                } else {
                    // Every status other than 9000 shows the same failure dialog, and the status
                    // itself is not shown.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WarningDialog warningDialog = new WarningDialog(TMCPayActivity.this);
                            warningDialog.setMsg(getString(R.string.text_pay_fail));
                            warningDialog.hideTitle();
                            warningDialog.setConfirmColorId(R.color.blue);
                            warningDialog.show();
                        }
                    });
                }
            }
        };

        ThreadManager.getInstance().executeInExecutorService(payRunnable);
    }

    @Override
    public void onRefresh() {
        // Repeats both requests in loadData; the support details are fetched again only if they
        // are not cached yet.
        loadData();
    }

    /**
     * Puts the load-failure text in both fields, for every support-info failure path.
     */
    private void setServiceInfoErr(){
        tv_email.setText(R.string.text_pay_load_fail);
        tv_phone.setText(R.string.text_pay_load_fail);
    }
}
