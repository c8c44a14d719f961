/*
 * Shows the recharge-failure screen and closes it from either of its two controls: the back image
 * button and the confirm button both just call finish, returning to whichever screen started this
 * activity.
 */
package com.neusoft.nbmusic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.neusoft.nbdiscovery.R;

/**
 * 支付失败
 * 
 *
 */
public class nb_music_InterconnectFailed extends Activity {

	ImageButton ibtnBack;
	Button ibtnConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nb_music_recharge_failed);
		ibtnBack = (ImageButton) findViewById(R.id.back);
		ibtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}

		});

		// No result is set before finishing, so the caller cannot tell confirm from back.
		ibtnConfirm = (Button) findViewById(R.id.confirm);
		ibtnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}

		});

	}
}
