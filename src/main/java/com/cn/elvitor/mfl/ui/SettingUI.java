/*
 * Settings screen: four rows and a button share one click handler, which opens the BlackNameUI,
 * FeedbackUI or AboutWeUI screen, shows the size of the app's external files folder, or offers to
 * log out. Logout is offered only when UserInfoUtils holds a non-empty user id. Confirming it sets
 * the LoadUtils login state, deletes the stored user data and closes the screen.
 */
package com.cn.elvitor.mfl.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.tools.DataCleanManager;
import com.cn.elvitor.mfl.tools.LoadUtils;
import com.cn.elvitor.mfl.tools.UserInfoUtils;

public class SettingUI extends DCBaseUI implements View.OnClickListener{

    /**
     * Clickable rows looked up in initView; onClick tells them apart by view id.
     */
    private RelativeLayout mHMDLayout,mYJFKLayout,mGYWMLayout,mQCHCLayout;
    private Button mBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_ui);
    }

    @Override
    public void initView() {
        // The shared header has its right area hidden, so only the title is shown.
        QianDWHeader header = getHeader();
        header.rightLayout.setVisibility(View.GONE);
        header.titleText.setText("设置");

        mHMDLayout = (RelativeLayout) findViewById(R.id.hmd_layout);
        mYJFKLayout = (RelativeLayout) findViewById(R.id.yjfk_layout);
        mGYWMLayout = (RelativeLayout) findViewById(R.id.gywm_layout);
        mQCHCLayout = (RelativeLayout) findViewById(R.id.qchc_layout);
        mBtn = (Button) findViewById(R.id.button);

        mHMDLayout.setOnClickListener(this);
        mYJFKLayout.setOnClickListener(this);
        mGYWMLayout.setOnClickListener(this);
        mQCHCLayout.setOnClickListener(this);
        mBtn.setOnClickListener(this);

    }

    @Override
    protected EditText getEdittext() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view id; any other id falls to default and does nothing.
        switch (v.getId()){
            case R.id.button:
                // An empty or missing user id means nobody is logged in, so a toast is shown
                // instead of the logout dialog.
                String userId = UserInfoUtils.getInstance().getUserId(this);
                if (!TextUtils.isEmpty(userId)){
                    showDialog();
                }else {
                    toast("你还未登录!");
                }
                break;
            case R.id.hmd_layout:
                Intent hmdIntent = new Intent(this,BlackNameUI.class);
                startActivity(hmdIntent);
                break;
            case R.id.yjfk_layout:
                Intent yjfkIntent = new Intent(this,FeedbackUI.class);
                startActivity(yjfkIntent);
                break;
            case R.id.gywm_layout:
                Intent gywmIntent = new Intent(this,AboutWeUI.class);
                startActivity(gywmIntent);
                break;
            case R.id.qchc_layout:
                try {
                    // The value from DataCleanManager is shown with an "M" suffix exactly as
                    // returned, with no scaling here. Any exception is only logged, so the user
                    // sees no toast.
                    long folderSize = DataCleanManager.getFolderSize(this.getExternalFilesDir(null));
                    toast(folderSize+"M");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }
    /**
     * Confirmation dialog. The negative button has a null listener, so it only dismisses the
     * dialog.
     */
    private void showDialog() {
       new AlertDialog.Builder(this,-1)
               .setTitle("确定退出当前账户?")
               .setPositiveButton(
                       "确定",
                       new DialogInterface.OnClickListener() {
                           public void onClick(
                                   DialogInterface dialog,
                                   int which) {
                               // On confirm, the login state is set before the stored user data is
                               // deleted, and then finish() leaves the settings screen.
                               LoadUtils.getInstance().setIsLogin(3);
                               UserInfoUtils.getInstance().deleteData(SettingUI.this);
                               finish();

                           }
                       })
               .setNegativeButton("取消",null)
               .create().show();
    }
}
