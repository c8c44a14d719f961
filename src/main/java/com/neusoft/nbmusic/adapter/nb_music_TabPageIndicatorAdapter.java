/*
 * Supplies the five tabs of a ViewPager. getItem builds a fresh fragment for positions 0 to 4 and
 * gives each one its tab title under the "status" argument key. getPageTitle and getCount read the
 * same titles array, so tab labels and page count stay in step.
 */
package com.neusoft.nbmusic.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.neusoft.nbmusic.fragment.Fragment_classification;
import com.neusoft.nbmusic.fragment.Fragment_new_song;
import com.neusoft.nbmusic.fragment.Fragment_rank_list;
import com.neusoft.nbmusic.fragment.Fragment_recharge;
import com.neusoft.nbmusic.fragment.Fragment_song_list;

public class nb_music_TabPageIndicatorAdapter extends FragmentPagerAdapter {
	/**
	 * The order here fixes both the tab labels and which fragment each position gets in getItem.
	 */
	public static final String[] titles = new String[] { "新歌速递", "歌单", "榜单", "分类", "充值" };
	private Fragment_new_song fragment_new_song;
	private Fragment_song_list fragment_song_list;
	private Fragment_classification fragment_classification;
	private Fragment_rank_list fragment_rank_list;
	private Fragment_recharge fragment_recharge;
	public nb_music_TabPageIndicatorAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * FragmentPagerAdapter calls this only when it has no fragment stored for the position, so
	 * each fragment is normally created once and then reused.
	 */
	@Override
	public Fragment getItem(int position) {
		// Stays null for any position outside 0 to 4, since no case matches it.
		Fragment fragment = null;
		switch (position) {

		case 0:
			Fragment_new_song fragment_new_song = new Fragment_new_song();
			Bundle bundle_0 = new Bundle();
			bundle_0.putString("status", titles[position]);
			fragment_new_song.setArguments(bundle_0);
			fragment = fragment_new_song;
			break;

		case 1:
			Fragment_song_list fragment_song_list = new Fragment_song_list();
			Bundle bundle_1 = new Bundle();
			bundle_1.putString("status", titles[position]);
			fragment_song_list.setArguments(bundle_1);
			fragment = fragment_song_list;
			break;

		case 2:
			Fragment_rank_list fragment_rank_list = new Fragment_rank_list();
			Bundle bundle_2 = new Bundle();
			bundle_2.putString("status", titles[position]);
			fragment_rank_list.setArguments(bundle_2);
			fragment = fragment_rank_list;
			break;

		case 3:
			Fragment_classification fragment_classification = new Fragment_classification();
			Bundle bundle_3 = new Bundle();
			bundle_3.putString("status", titles[position]);
			fragment_classification.setArguments(bundle_3);
			fragment = fragment_classification;
			break;

		case 4:
			Fragment_recharge fragment_recharge = new Fragment_recharge();
			Bundle bundle_4 = new Bundle();
			bundle_4.putString("status", titles[position]);
			fragment_recharge.setArguments(bundle_4);
			fragment = fragment_recharge;
			break;	
		}

		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index inside the array: position 7 gives 7 % 5 = 2, the third
		// title.
		return titles[position % titles.length];
	}

	@Override
	public int getCount() {
		return titles.length;
	}

}
