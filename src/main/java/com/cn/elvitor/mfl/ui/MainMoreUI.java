/*
 * Shows six tabbed pages in a ViewPager. Each page is a MainMoreFragmentUI whose "type" argument
 * runs 1 to 6 in pager order. Tapping a tab header moves the pager with setCurrentItem. A page
 * change fires onPageSelected, which highlights the matching header and asks that page's fragment
 * to load its data. Both handlers first reset all six headers to black text with a white underline
 * and then color only the selected one, so one tab looks active at a time. The view lookups in
 * initView depend on the layout that onCreate installs.
 */
package com.cn.elvitor.mfl.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.elvitor.mfl.DCBaseFramentUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.ViewPagerAdapter;

import java.util.ArrayList;

public class MainMoreUI extends DCBaseFramentUI implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	/**
	 * The six fragments are kept in fields so that onPageSelected can call getLoadData on
	 * whichever page becomes visible.
	 */
	private MainMoreFragmentUI mAllFragment;
	private MainMoreFragmentUI mTJFragment;
	private MainMoreFragmentUI mHotFragment;
	private MainMoreFragmentUI mCYFragment;
	private MainMoreFragmentUI mMBFragment;
	private MainMoreFragmentUI mHWFragment;

	private ViewPager mViewPager;
	/**
	 * Holds the fragments in page order, so a list index equals the pager position used by the
	 * switch statements in both onPageSelected and onClick.
	 */
	private ArrayList mList = new ArrayList();
	/**
	 * The QB, TJ, RM, CY, MB and HW groups of text, underline and layout views belong to pages 0
	 * to 5, as wired in the two switches.
	 */
	private TextView mQBTv, mTJTv, mRMTv, mCYTv, mMBTv, mHWTv;
	private View mQBLine, mTJLine, mRMLine, mCYLine, mMBLine, mHWLine;
	private RelativeLayout mQBLayout, mTJLayout, mRMLayout, mCYLayout,
			mMBLayout, mHWLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_more_ui);
	}

	@Override
	public void initView() {
		QianDWHeader header = getHeader();
		header.rightLayout.setVisibility(View.GONE);
		header.titleText.setText("更多");

		mViewPager = (ViewPager) findViewById(R.id.more_vp);
		// With only six pages, a limit of 6 keeps every page retained once created, so a fragment
		// held in a field is not torn down when the user swipes away.
		mViewPager.setOffscreenPageLimit(6);
		mViewPager.setOnPageChangeListener(this);

		// Each fragment gets its page identity only through the "type" entry of its arguments
		// bundle; the values 1 to 6 follow the same order as mList.
		mAllFragment = new MainMoreFragmentUI();
		Bundle bundle1 = new Bundle();
		bundle1.putInt("type", 1);
		mAllFragment.setArguments(bundle1);

		mTJFragment = new MainMoreFragmentUI();
		Bundle bundle2 = new Bundle();
		bundle2.putInt("type", 2);
		mTJFragment.setArguments(bundle2);

		mHotFragment = new MainMoreFragmentUI();
		Bundle bundle3 = new Bundle();
		bundle3.putInt("type", 3);
		mHotFragment.setArguments(bundle3);

		mCYFragment = new MainMoreFragmentUI();
		Bundle bundle4 = new Bundle();
		bundle4.putInt("type", 4);
		mCYFragment.setArguments(bundle4);

		mMBFragment = new MainMoreFragmentUI();
		Bundle bundle5 = new Bundle();
		bundle5.putInt("type", 5);
		mMBFragment.setArguments(bundle5);

		mHWFragment = new MainMoreFragmentUI();
		Bundle bundle6 = new Bundle();
		bundle6.putInt("type", 6);
		mHWFragment.setArguments(bundle6);

		mList.add(mAllFragment);
		mList.add(mTJFragment);
		mList.add(mHotFragment);
		mList.add(mCYFragment);
		mList.add(mMBFragment);
		mList.add(mHWFragment);
		// The adapter builds its pages from mList, so reordering the add calls above also reorders
		// the pages and breaks the position-to-fragment mapping in onPageSelected.
		mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(),
				mList));

		mQBLayout = (RelativeLayout) findViewById(R.id.qb_layout);
		mQBTv = (TextView) findViewById(R.id.qb_tv);
		mQBLine = findViewById(R.id.qb_line);
		mTJLayout = (RelativeLayout) findViewById(R.id.tj_layout);
		mTJTv = (TextView) findViewById(R.id.tj_tv);
		mTJLine = findViewById(R.id.tj_line);
		mRMLayout = (RelativeLayout) findViewById(R.id.rm_layout);
		mRMTv = (TextView) findViewById(R.id.rm_tv);
		mRMLine = findViewById(R.id.rm_line);
		mCYLayout = (RelativeLayout) findViewById(R.id.cy_layout);
		mCYTv = (TextView) findViewById(R.id.cy_tv);
		mCYLine = findViewById(R.id.cy_line);
		mMBLayout = (RelativeLayout) findViewById(R.id.mb_layout);
		mMBTv = (TextView) findViewById(R.id.mb_tv);
		mMBLine = findViewById(R.id.mb_line);
		mHWLayout = (RelativeLayout) findViewById(R.id.hw_layout);
		mHWTv = (TextView) findViewById(R.id.hw_tv);
		mHWLine = findViewById(R.id.hw_line);

		// All six headers share this activity as listener; onClick tells them apart by view id.
		mQBLayout.setOnClickListener(this);
		mTJLayout.setOnClickListener(this);
		mRMLayout.setOnClickListener(this);
		mCYLayout.setOnClickListener(this);
		mMBLayout.setOnClickListener(this);
		mHWLayout.setOnClickListener(this);
	}

	@Override
	protected EditText getEdittext() {
		return null;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Clears every header first so that the previously active tab loses its highlight,
		// whichever one it was.
		mQBTv.setTextColor(getResources().getColor(R.color.black));
		mQBLine.setBackgroundResource(R.color.white);
		mTJTv.setTextColor(getResources().getColor(R.color.black));
		mTJLine.setBackgroundResource(R.color.white);
		mRMTv.setTextColor(getResources().getColor(R.color.black));
		mRMLine.setBackgroundResource(R.color.white);
		mCYTv.setTextColor(getResources().getColor(R.color.black));
		mCYLine.setBackgroundResource(R.color.white);
		mMBTv.setTextColor(getResources().getColor(R.color.black));
		mMBLine.setBackgroundResource(R.color.white);
		mHWTv.setTextColor(getResources().getColor(R.color.black));
		mHWLine.setBackgroundResource(R.color.white);
		// For example, swiping to position 2 colors the RM header and calls
		// mHotFragment.getLoadData(). Data loading is triggered on every selection, including a
		// return to an already visited tab.
		switch (position) {
		case 0:
			mQBTv.setTextColor(getResources().getColor(R.color.top_bg));
			mQBLine.setBackgroundResource(R.color.top_bg);
			mAllFragment.getLoadData();
			break;
		case 1:
			mTJTv.setTextColor(getResources().getColor(R.color.top_bg));
			mTJLine.setBackgroundResource(R.color.top_bg);
			mTJFragment.getLoadData();
			break;
		case 2:
			mRMTv.setTextColor(getResources().getColor(R.color.top_bg));
			mRMLine.setBackgroundResource(R.color.top_bg);
			mHotFragment.getLoadData();
			break;
		case 3:
			mCYTv.setTextColor(getResources().getColor(R.color.top_bg));
			mCYLine.setBackgroundResource(R.color.top_bg);
			mCYFragment.getLoadData();
			break;
		case 4:
			mMBTv.setTextColor(getResources().getColor(R.color.top_bg));
			mMBLine.setBackgroundResource(R.color.top_bg);
			mMBFragment.getLoadData();
			break;
		case 5:
			mHWTv.setTextColor(getResources().getColor(R.color.top_bg));
			mHWLine.setBackgroundResource(R.color.top_bg);
			mHWFragment.getLoadData();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onClick(View v) {
		// Resetting and highlighting here makes the header change at once on a tap, before the
		// pager reports any page change.
		mQBTv.setTextColor(getResources().getColor(R.color.black));
		mQBLine.setBackgroundResource(R.color.white);
		mTJTv.setTextColor(getResources().getColor(R.color.black));
		mTJLine.setBackgroundResource(R.color.white);
		mRMTv.setTextColor(getResources().getColor(R.color.black));
		mRMLine.setBackgroundResource(R.color.white);
		mCYTv.setTextColor(getResources().getColor(R.color.black));
		mCYLine.setBackgroundResource(R.color.white);
		mMBTv.setTextColor(getResources().getColor(R.color.black));
		mMBLine.setBackgroundResource(R.color.white);
		mHWTv.setTextColor(getResources().getColor(R.color.black));
		mHWLine.setBackgroundResource(R.color.white);
		switch (v.getId()) {
		case R.id.qb_layout:
			mQBTv.setTextColor(getResources().getColor(R.color.top_bg));
			mQBLine.setBackgroundResource(R.color.top_bg);
			// When the page actually changes, setCurrentItem also leads to onPageSelected. That
			// call reapplies the same highlight and loads the page's data.
			mViewPager.setCurrentItem(0);
			break;
		case R.id.tj_layout:
			mTJTv.setTextColor(getResources().getColor(R.color.top_bg));
			mTJLine.setBackgroundResource(R.color.top_bg);
			mViewPager.setCurrentItem(1);
			break;
		case R.id.rm_layout:
			mRMTv.setTextColor(getResources().getColor(R.color.top_bg));
			mRMLine.setBackgroundResource(R.color.top_bg);
			mViewPager.setCurrentItem(2);
			break;
		case R.id.cy_layout:
			mCYTv.setTextColor(getResources().getColor(R.color.top_bg));
			mCYLine.setBackgroundResource(R.color.top_bg);
			mViewPager.setCurrentItem(3);
			break;
		case R.id.mb_layout:
			mMBTv.setTextColor(getResources().getColor(R.color.top_bg));
			mMBLine.setBackgroundResource(R.color.top_bg);
			mViewPager.setCurrentItem(4);
			break;
		case R.id.hw_layout:
			mHWTv.setTextColor(getResources().getColor(R.color.top_bg));
			mHWLine.setBackgroundResource(R.color.top_bg);
			mViewPager.setCurrentItem(5);
			break;
		default:
			break;
		}
	}

}
