/*
 * Song-list fragment that only inflates its own layout; newInstance creates it with no arguments,
 * so there is no state to read.
 */
package com.neusoft.nbmusic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.nbdiscovery.R;

/**
 * 歌单
 *
 */
public class Fragment_song_list extends Fragment{

	public static Fragment_song_list newInstance() {
		Fragment_song_list fragment =new Fragment_song_list();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		// A null parent drops the root's XML layout params.
		View view = inflater.inflate(R.layout.nb_music_song, null);
		return view;
	}
	
	
	
}
