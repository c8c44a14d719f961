/*
 * Opens a section screen from four tiles: radio, weather, news and music. onCreate registers this
 * activity as the click listener of each tile, and onClick picks the target class from the clicked
 * view's id before starting it.
 */
package com.neusoft.nbdiscovery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.neusoft.nbdiscovery.xmly.nb_xmlyMainActivty;
import com.neusoft.nbmusic.nb_music_NewSongActivity;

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
		Intent intent = new Intent();
		// Only the four views registered in onCreate reach this switch, so each branch sets a
		// class before startActivity.
		switch (v.getId()) {
		case R.id.nb_xmly:
			intent.setClass(this, nb_xmlyMainActivty.class);
			break;
		case R.id.werther_btn:
			intent.setClass(this, com.neusoft.nbweather.nb_weatherActivity.class);
			break;
		case R.id.nb_news:
			intent.setClass(this, jaltaria.nbdiscovery.news.nb_news_ondemandActivity.class);
			break;
		// The music tile lands here, and so would any other view later given this listener.
		default:
			intent.setClass(this, nb_music_NewSongActivity.class);
			break;
		}
		startActivity(intent);
	}
}
