/*
 * A full-screen splash screen that waits three seconds with a CountDownTimer, then opens
 * MainActivity and finishes itself. initView and getEdittext do nothing here.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;

public class WelecomUI extends DCBaseUI{
    private TextView mTextView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welecom_ui);

            // Runs for 3000 ms in 1000 ms ticks; onTick is empty, so only onFinish acts.
            CountDownTimer timer = new CountDownTimer(3000,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                        Intent intent = new Intent(WelecomUI.this,MainActivity.class);
                        startActivity(intent);
                        // Finishing removes the splash from the back stack, so Back from
                        // MainActivity does not return here.
                        finish();
                }
            };
            timer.start();

    }

    @Override
    public void initView() {
    }

    @Override
    protected EditText getEdittext() {
        return null;
    }
}
