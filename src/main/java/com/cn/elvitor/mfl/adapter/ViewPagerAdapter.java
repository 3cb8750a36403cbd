/*
 * Serves a fixed list of fragments to a ViewPager, one page per fragment, in list order. The list
 * is kept by reference.
 */
package com.cn.elvitor.mfl.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 页面切换的适配器: one page for each fragment of the list
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> mList;

	public ViewPagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		mList = list;
	}

	@Override
	public Fragment getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList.size();
	}
}
