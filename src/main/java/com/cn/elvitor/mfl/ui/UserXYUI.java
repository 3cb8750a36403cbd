/*
 * A screen that shows the user agreement layout, titles the header and hides its right-hand area.
 * It loads no data and supplies no EditText to DCBaseUI.
 */
package com.cn.elvitor.mfl.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;

public class UserXYUI extends DCBaseUI{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_xyui);
    }

    @Override
    public void initView() {
        QianDWHeader header = getHeader();
        header.rightLayout.setVisibility(View.GONE);
        header.titleText.setText("用户协议");
    }

    @Override
    protected EditText getEdittext() {
        return null;
    }
}
