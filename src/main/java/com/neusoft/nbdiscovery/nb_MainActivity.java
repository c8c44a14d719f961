package com.neusoft.nbdiscovery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Discovery hub (started by nb_Discovery): one tile per section, radio (Ximalaya), weather, news
 * and Baidu music; a tap opens the section's screen.
 */
public class nb_MainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nb_layout_main);
		findViewById(R.id.nb_xmly).setOnClickListener(this);
		findViewById(R.id.werther_btn).setOnClickListener(this);
		findViewById(R.id.nb_news).setOnClickListener(this);
		findViewById(R.id.nb_baidu_music).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String target;
		switch (v.getId()) {
		case R.id.nb_xmly:
			target = "com.neusoft.nbdiscovery.xmly.nb_xmlyMainActivty";
			break;
		case R.id.werther_btn:
			target = "com.neusoft.nbweather.nb_weatherActivity";
			break;
		case R.id.nb_news:
			target = "jaltaria.nbdiscovery.news.nb_news_ondemandActivity";
			break;
		default:
			target = "com.neusoft.nbmusic.nb_music_NewMainActivity";
			break;
		}
		Intent intent = new Intent();
		intent.setClassName(this, target);
		startActivity(intent);
	}
}
