/*
 * Entry screen that offers two paths. A touch on the USB row opens the payment screen when
 * GlobalVar holds a car id, or the connection-error screen when it does not. A touch on the
 * two-code row opens the capture screen. On creation it also requests support contact details and
 * caches the mail and phone in GlobalVar, so TMCPayActivity can show them without asking again.
 * initView must run before initListener, because the listeners are attached to the fields it
 * fills.
 */
package com.neusoft.tmcpaysdk.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.neusoft.tmcpaysdk.R;
import com.neusoft.tmcpaysdk.base.BaseActivity;
import com.neusoft.tmcpaysdk.carconerr.TMCCarConErrActivity;
import com.neusoft.tmcpaysdk.pay.TMCPayActivity;
import com.neusoft.tmcpaysdk.sdkmanger.TMCPaySDKManager;
import com.neusoft.tmcpaysdk.sdkmanger.listener.OnFinish;
import com.neusoft.tmcpaysdk.twocode.TMCCaptureActivity;
import com.neusoft.tmcpaysdk.utils.GlobalVar;
import com.neusoft.tmcpaysdk.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TMCMainActivity extends BaseActivity {

    private RelativeLayout rl_2code, rl_usb;
    private LinearLayout oLayout;

    private static final String KEY_MSG = "msg";
    private static final String KEY_RESULT = "result";
    private static final String KEY_SERVICEINFO = "serviceinfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater oInflater = LayoutInflater.from(this);
        oLayout = (LinearLayout) oInflater.inflate(R.layout.activity_tmc_main_layout, null);
        setWorkArea(oLayout);
        setTitle(getString(R.string.text_title));

        initView();
        initListener();

        // Called last, after the views exist; it can return at once without making any request.
        loadSupportInfo();
    }

    private void initView() {
        rl_usb = (RelativeLayout) oLayout.findViewById(R.id.rl_usb);
        rl_2code = (RelativeLayout) oLayout.findViewById(R.id.rl_2code);
    }

    private void initListener() {
        rl_usb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                switch (ev.getAction()){
                    // Reacts only to ACTION_DOWN, so the screen switches as soon as the finger
                    // lands; move and up events fall through the switch.
                    case MotionEvent.ACTION_DOWN: {
                        showProgressDialog(getResources().getString(R.string.progress_dialog_msg));

                        // The car id is read from GlobalVar at touch time, so a value stored later
                        // by other code is used on the next touch.
                        if(StringUtil.isEmpty(GlobalVar.CARID)) {
                            Intent intent = new Intent(TMCMainActivity.this, TMCCarConErrActivity.class);
                            startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(TMCMainActivity.this, TMCPayActivity.class);
                            // TMCPayActivity reads these extras back under the same three keys and
                            // builds its requests from them.
                            intent.putExtra("carid", GlobalVar.CARID);
                            intent.putExtra("userid", GlobalVar.USERID);
                            intent.putExtra("bizcode", GlobalVar.BIZCODE);
                            startActivity(intent);
                        }

                        // Hidden right after startActivity returns, so the dialog covers only the
                        // launch call and not any loading on the next screen.
                        hideProgressDialog();
                        break;
                    }
                }

                // Returning false leaves the event unconsumed, so it still reaches the view's
                // normal touch handling.
                return false;
            }
        });

        rl_2code.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN: {
                        Intent intent = new Intent(TMCMainActivity.this, TMCCaptureActivity.class);
                        startActivity(intent);
                        break;
                    }
                }
                return false;
            }
        });

    }

    private void loadSupportInfo(){
        // Returns early only when both mail and phone are already cached; if either one is
        // missing, a new request is made.
        if(!(StringUtil.isEmpty(GlobalVar.SUPPORT_MAIL) || StringUtil.isEmpty(GlobalVar.SUPPORT_PHONE)))
            return ;

        // All three ids are needed to build the project info, so no request is made if any of them
        // is empty.
        if(StringUtil.isEmpty(GlobalVar.USERID) || StringUtil.isEmpty(GlobalVar.CARID) || StringUtil.isEmpty(GlobalVar.BIZCODE))
            return ;

        int reqId = 0;
        // Joined with commas in the order user, car, bizcode, e.g. "u1,c2,b3".
        String projectInfo = GlobalVar.USERID + "," + GlobalVar.CARID + "," + GlobalVar.BIZCODE;
        TMCPaySDKManager.getSupport(reqId, projectInfo, new OnFinish() {
            @Override
            public void onFinish(int reqId, String strResult) {
                try {
                    JSONObject jsonObject = new JSONObject(strResult);
                    int code = jsonObject.getInt("code");
                    // A code of -1 means failure and leaves the globals unchanged; any other code
                    // is parsed as a successful reply.
                    if (-1 == code) {
                        return ;
                    } else {
                        String strServiceInfo = jsonObject.getJSONObject(KEY_MSG).getJSONObject(KEY_RESULT).getString(KEY_SERVICEINFO);
                        if(!StringUtil.isEmpty(strServiceInfo)){
                            String []arrServiceInfo = strServiceInfo.split(",");
                            // Only a value with exactly three comma fields is used: field 1
                            // becomes the phone, field 2 the mail, and field 0 is ignored. For
                            // example "x,123,a@b" gives phone "123" and mail "a@b". Any other
                            // shape is dropped without notice.
                            if(arrServiceInfo.length == 3){
                                GlobalVar.SUPPORT_MAIL = arrServiceInfo[2];
                                GlobalVar.SUPPORT_PHONE = arrServiceInfo[1];
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A missing key or a malformed reply only logs here, so the support info stays
                    // unset and TMCPayActivity will request it again.
                    e.printStackTrace();
                }
            }
        });

    }


}
