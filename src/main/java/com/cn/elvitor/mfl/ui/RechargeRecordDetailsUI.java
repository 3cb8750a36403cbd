/*
 * Shows the details of one recharge record passed in by RechargeRecordUI: coin amount, price,
 * payment method, pay time and order id. The entity arrives as a serializable intent extra and is
 * read in initView.
 */
package com.cn.elvitor.mfl.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.RechargeRecordEntity;

public class RechargeRecordDetailsUI extends DCBaseUI{

    private TextView mCZSLTv;
    private TextView mSXJETv;
    private TextView mZFFSTv;
    private TextView mCZSJTv;
    private TextView mCZDDTv;
    private RechargeRecordEntity mEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record_details_ui);
    }

    @Override
    public void initView() {
        QianDWHeader header = getHeader();
        header.rightLayout.setVisibility(View.GONE);
        header.titleText.setText("充值详情");
        // Put by RechargeRecordUI.onItemClick under the key "entity".
        mEntity = (RechargeRecordEntity) getIntent().getSerializableExtra("entity");
        mCZSLTv = (TextView) findViewById(R.id.jbsl_tv);
        mSXJETv = (TextView) findViewById(R.id.sxje_tv);
        mZFFSTv = (TextView) findViewById(R.id.zffs_tv);
        mCZSJTv = (TextView) findViewById(R.id.czsj_tv);
        mCZDDTv = (TextView) findViewById(R.id.czdd_tv);

        // Maps the numeric paytype code to a display label; any code other than "1" to "4" is
        // shown as received.
        String payType = mEntity.getPaytype();
        switch (payType){
            case "1":
                payType = "微信";
                break;
            case "2":
                payType = "支付宝";
                break;
            case "3":
                payType = "银联";
                break;
            case "4":
                payType = "AppleP";
                break;
        }
        mCZSLTv.setText(mEntity.getMoneyCount()+"金币");
        // rmbCount is parsed as an int and divided by 100 with integer division, e.g. "1250" shows
        // ￥12; a non-numeric or empty value makes parseInt throw.
        mSXJETv.setText("￥"+Integer.parseInt(mEntity.getRmbCount())/100);
        mZFFSTv.setText(payType);
        mCZSJTv.setText(mEntity.getPayTime());
        mCZDDTv.setText(mEntity.getOrderId());

    }

    @Override
    protected EditText getEdittext() {
        return null;
    }
}
