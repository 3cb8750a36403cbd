/*
 * Activity for one category that holds two CompetitiveFragment pages in a ViewPager: popularity
 * (classify "0") at position 0 and recommendation (classify "1") at position 1, both given the
 * category from the type extra. Tapping a tab layout moves the pager. onPageSelected highlights
 * the matching tab and asks that fragment to load, which happens at most once per fragment.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.elvitor.mfl.DCBaseFramentUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.ViewPagerAdapter;

import java.util.ArrayList;

//馆的详细界面，包含人气和推荐
public class CompetitiveUI extends DCBaseFramentUI implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private TextView mRMTv;
    private RelativeLayout mRMLayout;
    private View mRMLine;
    private TextView mTJTv;
    private RelativeLayout mTJLayout;
    private View mTJLine;
    private ViewPager mViewPager;
    /**
     * Raw list of the two fragments; the order they are added in fixes their pager positions.
     */
    private ArrayList mList = new ArrayList();
    private String mType;
    private CompetitiveFragment rmFragment;
    private CompetitiveFragment tjFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competitive_ui);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        final String name = intent.getStringExtra("name");
        mType = intent.getStringExtra("type");
        QianDWHeader header = getHeader();
        // The name extra from the intent becomes the header title.
        header.titleText.setText(name);
        header.rightLayout.setVisibility(View.GONE);
        mViewPager = (ViewPager) findViewById(R.id.vp);
        mViewPager.setOnPageChangeListener(this);
        FragmentManager fm = getSupportFragmentManager();
        rmFragment = new CompetitiveFragment();
        Bundle rmBundle = new Bundle();
        rmBundle.putString("type", mType);
        // "0" makes this fragment load as soon as its view is built; "1" below defers loading
        // until its page is selected.
        rmBundle.putString("classify", "0");
        rmFragment.setArguments(rmBundle);
        tjFragment = new CompetitiveFragment();
        Bundle tjBundle = new Bundle();
        tjBundle.putString("type", mType);
        tjBundle.putString("classify", "1");
        tjFragment.setArguments(tjBundle);
        mList.add(rmFragment);
        mList.add(tjFragment);

        mViewPager.setAdapter(new ViewPagerAdapter(fm, mList));
        mRMLayout = (RelativeLayout) findViewById(R.id.rm_layout);
        mRMTv = (TextView) findViewById(R.id.rm_tv);
        mRMLine = findViewById(R.id.rm_line);
        mTJLayout = (RelativeLayout) findViewById(R.id.tj_layout);
        mTJTv = (TextView) findViewById(R.id.tj_tv);
        mTJLine = findViewById(R.id.tj_line);
        mRMLayout.setOnClickListener(this);
        mTJLayout.setOnClickListener(this);
    }

    @Override
    protected EditText getEdittext() {
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Both tabs are reset to black text and a white underline first, so only the selected one
        // ends up highlighted.
        mRMTv.setTextColor(getResources().getColor(R.color.black));
        mRMLine.setBackgroundResource(R.color.white);
        mTJTv.setTextColor(getResources().getColor(R.color.black));
        mTJLine.setBackgroundResource(R.color.white);

        switch (position) {
            case 0:
                mRMTv.setTextColor(getResources().getColor(R.color.top_bg));
                mRMLine.setBackgroundResource(R.color.top_bg);
                // Does nothing once the popularity fragment has loaded, which it does when its
                // view is built.
                rmFragment.getData();

                break;
            case 1:
                mTJTv.setTextColor(getResources().getColor(R.color.top_bg));
                mTJLine.setBackgroundResource(R.color.top_bg);
                tjFragment.getData();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rm_layout:  //人气
                // Moving the pager also fires onPageSelected, so tab colours and loading follow
                // from there.
                mViewPager.setCurrentItem(0);

                break;
            case R.id.tj_layout:   //推荐
                mViewPager.setCurrentItem(1);
                break;
        }
    }
}
