/*
 * Screen that asks the pay server which cities it covers and shows the answer in one text view,
 * with a progress dialog during the wait.
 */
package com.neusoft.tmcpaysdk.supportcity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.tmcpaysdk.R;
import com.neusoft.tmcpaysdk.base.BaseActivity;
import com.neusoft.tmcpaysdk.sdkmanger.TMCPaySDKManager;
import com.neusoft.tmcpaysdk.sdkmanger.listener.OnFinish;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the cities the paid service covers, as the pay server names them.
 */
public class SupportCityActivity extends BaseActivity {

    private TextView tv_city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent and handed to the base activity as its work area.
        LinearLayout oLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_tmc_supportcity_layout, null);
        setWorkArea(oLayout);
        setTitle(getString(R.string.text_pay_supportcity));
        tv_city = (TextView) oLayout.findViewById(R.id.tv_city);

        showProgressDialog(getString(R.string.progress_dialog_msg));
        // The reply arrives on the main thread, so the callback updates views directly.
        TMCPaySDKManager.supportCity(0, new OnFinish() {
            @Override
            public void onFinish(int reqId, String strResult) {
                hideProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(strResult);
                    // -1 is the manager's failure answer, covering no server, a network error or
                    // an HTTP error.
                    if (-1 == jsonObject.getInt("code")) {
                        tv_city.setText(R.string.text_pay_load_fail);
                    } else {
                        // Expects {"msg":{"result":{"citys":...}}}; any missing key throws
                        // JSONException and shows the same failure text.
                        tv_city.setText(jsonObject.getJSONObject("msg").getJSONObject("result").getString("citys"));
                    }
                } catch (JSONException e) {
                    // Malformed or unexpected JSON is treated like a failed request.
                    tv_city.setText(R.string.text_pay_load_fail);
                }
            }
        });
    }
}
