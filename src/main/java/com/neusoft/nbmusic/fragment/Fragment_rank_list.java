/*
 * Ranking fragment that inflates the same list layout as the new-song fragment and fills nothing
 * into it; newInstance passes no arguments.
 */
package com.neusoft.nbmusic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.nbdiscovery.R;

/**
 * 排行
 */
public class Fragment_rank_list extends Fragment {
	
	public static Fragment_rank_list newInstance() {
		Fragment_rank_list fragment =new Fragment_rank_list();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		// With a null parent, the root's XML layout params are not applied.
		View view = inflater.inflate(R.layout.nb_music_xlistview, null);
		return view;
	}

}
