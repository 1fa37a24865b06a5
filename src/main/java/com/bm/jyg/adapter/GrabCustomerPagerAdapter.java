/*
 * A pager adapter that serves fragments from the caller's list by index; a null list gives zero
 * pages. FragmentPagerAdapter keeps created fragments in the manager, so getItem is called only
 * for pages not yet added.
 */
package com.bm.jyg.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 龙虎榜的页卡：每页一个排名 fragment，按给定顺序显示。
 */
public class GrabCustomerPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragments;

	public GrabCustomerPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments == null ? 0 : mFragments.size();
	}
}
