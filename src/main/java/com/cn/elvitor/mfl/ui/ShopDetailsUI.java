/*
 * Consumption detail screen for one purchased item, filled once in initView from two Intent
 * extras: the item under "entity" and the order list under "list", as ShopHostory sends them. Item
 * fields are shown directly. The total, amount paid and payment time come from the order whose id
 * matches the item's order id. The unit text appended to amounts depends on whether the item name
 * equals "萌豆".
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.ShopHostoryEntity;
import com.cn.elvitor.mfl.model.ShopHostotyEntityOut;

import java.util.ArrayList;

public class ShopDetailsUI extends DCBaseUI{


    private TextView mDDZJTv;
    private ShopHostoryEntity mEntity;
    private ArrayList<ShopHostotyEntityOut> mList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_details_ui);
    }

    @Override
    public void initView() {
        QianDWHeader header = getHeader();
        header.rightLayout.setVisibility(View.GONE);
        header.titleText.setText("消费详情");
        Intent intent = getIntent();
        // Both extras must be present; a missing one leaves null here, and the later calls on it
        // fail.
        mEntity = (ShopHostoryEntity) intent.getSerializableExtra("entity");
        mList = (ArrayList<ShopHostotyEntityOut>) intent.getSerializableExtra("list");

        TextView aName = (TextView) findViewById(R.id.name);
        aName.setText(mEntity.getName());

        TextView money = (TextView) findViewById(R.id.money);
        money.setText(mEntity.getPrice());

        TextView aNumbs = (TextView) findViewById(R.id.numbs);
        aNumbs.setText("x"+mEntity.getCount());


        TextView spzj = (TextView) findViewById(R.id.spzj_money);
        String name = mEntity.getName();
        // The item name picks the unit text appended to amounts; any other name gets "金币".
        if (name.equals("萌豆")){
            spzj.setText(mEntity.getDiscountPrice()+"萌豆");
        }else {
            spzj.setText(mEntity.getDiscountPrice()+"金币");
        }


        mDDZJTv = (TextView) findViewById(R.id.ddzj_money);


        TextView yf = (TextView) findViewById(R.id.yf_money);
        yf.setText(mEntity.getDiscountPrice());

        TextView sfk = (TextView) findViewById(R.id.sfk_money);

        TextView aDDBH = (TextView) findViewById(R.id.ddbh_money);


        TextView fksj = (TextView) findViewById(R.id.fksj_money);
        // Linear scan for the order with the same orderId. If several match, the last one wins; if
        // none matches, the three order fields keep their layout text.
        for (int i = 0; i < mList.size(); i++) {
            if (mEntity.getOrderId().equals(mList.get(i).getOrderId())){
                if (name.equals("萌豆")){
                    sfk.setText(mList.get(i).getTotalPrice()+"萌豆");
                    mDDZJTv.setText(mList.get(i).getTotalPrice()+"萌豆");
                }else{
                    sfk.setText(mList.get(i).getTotalPrice()+"金币");
                    mDDZJTv.setText(mList.get(i).getTotalPrice()+"金币");
                }
                fksj.setText(mList.get(i).getCreateTime());

            }
        }
        // The order number comes from the item's own orderId, so it is set whether or not a
        // matching order was found.
        aDDBH.setText(mEntity.getOrderId());
    }

    @Override
    protected EditText getEdittext() {
        return null;
    }
}
