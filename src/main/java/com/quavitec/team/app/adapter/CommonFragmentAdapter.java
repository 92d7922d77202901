/*
 * Feeds a ViewPager from the list the caller passes in, serving position i from element i. The
 * list is held as given, so its size at each call sets the page count.
 */
package com.quavitec.team.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页面为一组 Fragment。
 */
public class CommonFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public CommonFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
