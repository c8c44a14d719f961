/*
 * Fragment showing a fixed classification layout: newInstance builds it with no arguments, and
 * onCreateView only inflates the view.
 */
package com.neusoft.nbmusic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.nbdiscovery.R;

/**
 * 分类
 */
public class Fragment_classification extends Fragment {


	public static Fragment_classification newInstance() {
		Fragment_classification fragment =new Fragment_classification();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		// A null parent means the root's layout params from XML are dropped.
		View view = inflater.inflate(R.layout.nb_music_classification, null);
		return view;
	}

}
