/*
 * Shows the payment-method screen with two tappable rows, online recharge and scan-code recharge.
 * initView runs after setContentView so both views exist, then gives each row its own ClickEvent
 * listener. That listener's onClick has an empty body, so tapping either row has no effect.
 */
package com.neusoft.nbmusic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.neusoft.nbdiscovery.R;

/**
 * 支付方式
 * 
 * 
 */
public class nb_music_RechargeActivity extends Activity {

	private LinearLayout internet_recharge;//联网充值
	private LinearLayout sweep_code_recharge;//扫码充值

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nb_music_recharge);
		initView();
	}
	/**
	 * 初始化
	 */
	private void initView() {
		internet_recharge = (LinearLayout) findViewById(R.id.internet_recharge);
		sweep_code_recharge = (LinearLayout) findViewById(R.id.sweep_code_recharge);

		internet_recharge.setOnClickListener(new ClickEvent());
		sweep_code_recharge.setOnClickListener(new ClickEvent());
	}
	
	/*
	 * 监听事件
	 */
	private class ClickEvent implements View.OnClickListener{

		@Override
		public void onClick(View view) {
		}
		
	}
}
