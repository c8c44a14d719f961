/*
 * New-song fragment that only inflates the list layout also used by the ranking fragment; no data
 * is loaded into it here.
 */
package com.neusoft.nbmusic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.nbdiscovery.R;

/**
 * 新歌
 *
 */
public class Fragment_new_song extends Fragment {

	public static Fragment_new_song newInstance() {
		Fragment_new_song fragment = new Fragment_new_song();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Null parent: the XML root's layout params are ignored.
		View view = inflater.inflate(R.layout.nb_music_xlistview, null);

		return view;
	}

}
