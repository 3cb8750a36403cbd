/*
 * Shows the user's coin balance, taken from the "jb" intent extra, under a header titled 我的金币 with
 * its right section hidden. It registers three views as click targets, and only the gift row opens
 * another screen (MyGiftUI).
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;

public class MyMoneyUI extends DCBaseUI implements View.OnClickListener{
	private RelativeLayout mWDLWLayout;
	private RelativeLayout mCZJLLayout;
	private TextView mWDJBTv;
	private TextView mCZTv;

	/**
	 * Coin balance text from the launching intent; it is null when the "jb" extra was not
	 * supplied.
	 */
	private String jb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_money_ui);
		
	}

	@Override
	public void initView() {
		QianDWHeader header=getHeader();
		header.rightLayout.setVisibility(View.GONE);
		header.titleText.setText("我的金币");
		jb=getIntent().getStringExtra("jb");
		mWDLWLayout=(RelativeLayout)findViewById(R.id.wdlw_layout);
		mCZJLLayout=(RelativeLayout)findViewById(R.id.czjl_layout);
		mCZTv=(TextView)findViewById(R.id.cz);
		mWDJBTv=(TextView)findViewById(R.id.wdjb);
		mWDJBTv.setText(jb);
		
		mWDLWLayout.setOnClickListener(this);
		mCZJLLayout.setOnClickListener(this);
		mCZTv.setOnClickListener(this);
		
	}

	@Override
	protected EditText getEdittext() {
		return null;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; the gift row starts MyGiftUI with no extras.
		switch (v.getId()) {
		case R.id.wdlw_layout:
			//我的礼物
			Intent intent=new Intent(MyMoneyUI.this, MyGiftUI.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
}
