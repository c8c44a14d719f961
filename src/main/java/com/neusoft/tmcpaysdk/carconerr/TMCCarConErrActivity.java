/*
 * Shows an error screen inside the base layout and closes itself when the retry text is tapped, so
 * control returns to the activity that opened it. TMCMainActivity opens it when GlobalVar holds no
 * car id.
 */
package com.neusoft.tmcpaysdk.carconerr;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.tmcpaysdk.R;
import com.neusoft.tmcpaysdk.base.BaseActivity;

public class TMCCarConErrActivity extends BaseActivity {

    private RelativeLayout oLayout;
    private TextView tv_retry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater oInflater = LayoutInflater.from(this);
        oLayout = (RelativeLayout) oInflater.inflate(R.layout.activity_tmc_carconerr_layout, null);
        setWorkArea(oLayout);
        setTitle(getString(R.string.text_title));

        tv_retry = (TextView) oLayout.findViewById(R.id.tv_retry);
        tv_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only finishing is needed here, because the main screen checks the car id again
                // on every new touch.
                finish();
            }
        });
    }
}
