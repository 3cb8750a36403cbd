/*
 * A five-tab picture screen: a ViewPager holds one LookAllFragment followed by four LookFragment
 * pages, and a row of five tab layouts mirrors the pager. Tapping a tab moves the pager to that
 * index through onClick. Any page change then reaches onPageSelected. It repaints all five tabs
 * and asks the matching LookFragment to load its data. Tabs and pages are tied only by index 0 to
 * 4, so the list order, the onClick cases and the onPageSelected cases must stay in step.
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

public class LookPicturesUI extends DCBaseFramentUI implements ViewPager.OnPageChangeListener,View.OnClickListener {

    private RelativeLayout mQBLayout;
    private RelativeLayout mSHLayout;
    private RelativeLayout mDWLayout;
    private RelativeLayout mZWLayout;
    private RelativeLayout mJPLayout;
    private TextView mQBtv;
    private TextView mSHTv;
    private TextView mDWTv;
    private TextView mZWTv;
    private TextView mJPTv;
    private View mQBLine;
    private View mSHLine;
    private View mDWLine;
    private View mZWLine;
    private View mJPLine;
    private LookAllFragment mAllFragment;
    private LookFragment mSHFragment;
    private LookFragment mDWFragment;
    private LookFragment mZWFragment;
    private LookFragment mJPFragment;
    private ViewPager mViewPager;
    /**
     * Pages in pager order. The index of each fragment here is the tab index used by onClick and
     * onPageSelected.
     */
    private ArrayList mList = new ArrayList();

    /**
     * Sets the layout that the findViewById lookups in initView depend on.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_pictures_ui);

    }

    @Override
    public void initView() {
        QianDWHeader header = getHeader();
        header.rightLayout.setVisibility(View.GONE);
        header.titleText.setText("看图识字");

        // Page 0 gets no arguments and is never told to load in onPageSelected.
        mAllFragment = new LookAllFragment();

        // Each LookFragment is told its category through an int "typeId" argument: 1 to 4,
        // matching pages 1 to 4.
        mSHFragment = new LookFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeId",1);
        mSHFragment.setArguments(bundle);

        mDWFragment = new LookFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("typeId",2);
        mDWFragment.setArguments(bundle1);

        mZWFragment = new LookFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("typeId",3);
        mZWFragment.setArguments(bundle2);

        mJPFragment = new LookFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("typeId",4);
        mJPFragment.setArguments(bundle3);

        // The order of these adds fixes the page indices, so reordering them breaks the tab
        // mapping.
        mList.add(mAllFragment);
        mList.add(mSHFragment);
        mList.add(mDWFragment);
        mList.add(mZWFragment);
        mList.add(mJPFragment);

        mViewPager = (ViewPager) findViewById(R.id.vp);
        mViewPager.setOnPageChangeListener(this);
        // Five pages means at most four others beside the current one, so this limit keeps every
        // fragment alive instead of destroying distant pages.
        mViewPager.setOffscreenPageLimit(5);
        // The adapter is handed the same list, so later changes to mList affect what the pager
        // shows.
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mList));


        mQBLayout = (RelativeLayout) findViewById(R.id.qb_layout);
        mSHLayout = (RelativeLayout) findViewById(R.id.shp_layout);
        mDWLayout = (RelativeLayout) findViewById(R.id.dwp_layout);
        mZWLayout = (RelativeLayout) findViewById(R.id.zwp_layout);
        mJPLayout = (RelativeLayout) findViewById(R.id.jpp_layout);
        // All five tabs share one listener; onClick tells them apart by view id.
        mQBLayout.setOnClickListener(this);
        mSHLayout.setOnClickListener(this);
        mDWLayout.setOnClickListener(this);
        mZWLayout.setOnClickListener(this);
        mJPLayout.setOnClickListener(this);


        mQBtv = (TextView) findViewById(R.id.qb_tv);
        mSHTv = (TextView) findViewById(R.id.shp_tv);
        mDWTv = (TextView) findViewById(R.id.dwp_tv);
        mZWTv = (TextView) findViewById(R.id.zwp_tv);
        mJPTv = (TextView) findViewById(R.id.jpp_tv);

        mQBLine = findViewById(R.id.qb_line);
        mSHLine = findViewById(R.id.shp_line);
        mDWLine = findViewById(R.id.dwp_line);
        mZWLine = findViewById(R.id.zwp_line);
        mJPLine = findViewById(R.id.jpp_line);
    }

    /**
     * This screen gives the base class no EditText.
     */
    @Override
    protected EditText getEdittext() {
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every tab is first reset to black text and a white underline, so only the selected tab
        // stays highlighted. This avoids tracking which tab was active before.
        mQBtv.setTextColor(getResources().getColor(R.color.black));
        mQBLine.setBackgroundResource(R.color.white);
        mSHTv.setTextColor(getResources().getColor(R.color.black));
        mSHLine.setBackgroundResource(R.color.white);
        mDWTv.setTextColor(getResources().getColor(R.color.black));
        mDWLine.setBackgroundResource(R.color.white);
        mZWTv.setTextColor(getResources().getColor(R.color.black));
        mZWLine.setBackgroundResource(R.color.white);
        mJPTv.setTextColor(getResources().getColor(R.color.black));
        mJPLine.setBackgroundResource(R.color.white);
        // Highlights the tab at the new index with top_bg. For pages 1 to 4 it also calls
        // getLoadData on that fragment. For example, swiping to position 3 colours the ZW tab and
        // loads mZWFragment. The load runs on every selection, not only the first.
        switch (position){

            case 0:
                mQBtv.setTextColor(getResources().getColor(R.color.top_bg));
                mQBLine.setBackgroundResource(R.color.top_bg);
                break;
            case 1:
                mSHTv.setTextColor(getResources().getColor(R.color.top_bg));
                mSHLine.setBackgroundResource(R.color.top_bg);
                mSHFragment.getLoadData();
                break;
            case 2:
                mDWTv.setTextColor(getResources().getColor(R.color.top_bg));
                mDWLine.setBackgroundResource(R.color.top_bg);
                mDWFragment.getLoadData();
                break;
            case 3:
                mZWTv.setTextColor(getResources().getColor(R.color.top_bg));
                mZWLine.setBackgroundResource(R.color.top_bg);
                mZWFragment.getLoadData();
                break;
            case 4:
                mJPTv.setTextColor(getResources().getColor(R.color.top_bg));
                mJPLine.setBackgroundResource(R.color.top_bg);
                mJPFragment.getLoadData();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Maps each tab layout id to its page index. The pager change then triggers
        // onPageSelected, which does the highlighting and loading, so onClick itself touches no
        // tab views.
        switch (v.getId()){

            case R.id.qb_layout:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.shp_layout:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.dwp_layout:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.zwp_layout:
                mViewPager.setCurrentItem(3);
                break;
            case R.id.jpp_layout:
                mViewPager.setCurrentItem(4);
                break;
        }
    }
}
