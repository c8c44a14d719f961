/*
 * Entry screen offering two ways to recharge. The online option checks the shared connection
 * status and a car id, then opens the package list, or shows a failure screen if either check
 * fails. The scan option starts CaptureActivity for a result. onActivityResult then forwards the
 * decoded content and bitmap extras to the package list screen.
 */
package com.neusoft.nbmusic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbmusic.zxing.android.CaptureActivity;
import com.neusoft.neutsplibforandroid.DiscoverStatus;
import com.neusoft.neutsplibforandroid.baiduMusic.BaiDuMusicSdk;

public class nb_music_new_RechargeActivity extends Activity {

	private LinearLayout internet_recharge;
	private ImageButton imgbtnBack;
	private DiscoverStatus mStatus;
	private LinearLayout sweep_code_recharge;
	private static final int REQUEST_CODE = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nb_music_recharge_new);

		imgbtnBack = (ImageButton) findViewById(R.id.back);
		imgbtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		internet_recharge = (LinearLayout) findViewById(R.id.internet_recharge);
		internet_recharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取互联状态
				mStatus = DiscoverStatus.getInstans();
				// The connection flag must be true and the car id must be set; if either is
				// missing, the failure screen opens instead.
				if (mStatus.getStatus() && BaiDuMusicSdk.getCarId() != null) {
					Intent intent = new Intent();
					intent.setClass(nb_music_new_RechargeActivity.this,
							nb_music_RechargePackagesActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(nb_music_new_RechargeActivity.this,
							nb_music_InterconnectFailed.class);
					startActivity(intent);
				}
			}
		});
		
		sweep_code_recharge = (LinearLayout) findViewById(R.id.sweep_code_recharge);
		// The scan result comes back to onActivityResult below.
		sweep_code_recharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(nb_music_new_RechargeActivity.this, CaptureActivity.class);
				// REQUEST_CODE tags this request so onActivityResult can tell its reply apart from
				// others.
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A scan that ends without a result may return no data, so a null intent is ignored before
		// any extra is read.
		if (requestCode == REQUEST_CODE && data != null) {
			final String result = data.getStringExtra("codedContent");
			final String barCode = data.getStringExtra("codedBitmap");
			// Only RESULT_OK acts; any other result code falls through and does nothing.
			switch (resultCode) {
			case RESULT_OK:
				// Reuses the intent that launched this activity, so its existing extras travel to
				// the package screen along with the two scan extras.
				Intent intent = getIntent();
				intent.putExtra("codedContent", result);
				intent.putExtra("codedBitmap", barCode);
				intent.setClass(nb_music_new_RechargeActivity.this, nb_music_RechargePackagesActivity.class);
				startActivity(intent);
				break;
			}
		}
	}
}
