/*
 * Shows an about screen with a version label and two tappable rows. Tapping the agreement row
 * opens UserXYUI. Tapping the phone row calls the number shown in the kfdh text view at that
 * moment. If CALL_PHONE is not yet granted, the tap asks for permissions, and
 * onRequestPermissionsResult places the same call once the request is answered.
 */
package com.cn.elvitor.mfl.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.elvitor.mfl.DCBaseUI;
import com.cn.elvitor.mfl.R;

public class AboutWeUI extends DCBaseUI implements View.OnClickListener {

    /**
     * No EditText is handed to DCBaseUI from this screen.
     */
    @Override
    protected EditText getEdittext() {
        return null;
    }

    private RelativeLayout mYHXYLayout;
    private RelativeLayout mKFDHLayout;
    private TextView mTell;
    private TextView mBBHTv;
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    // initView looks these views up by id, so this layout has to be set before
                    // those lookups.
                    setContentView(R.layout.activity_about_we_ui);
            }


@Override
public void initView() {
        QianDWHeader header = getHeader();
        header.rightLayout.setVisibility(View.GONE);
        header.titleText.setText("关于我们");

        mYHXYLayout = (RelativeLayout) findViewById(R.id.yhxy_layout);
        mKFDHLayout = (RelativeLayout) findViewById(R.id.khdh_layout);
        mTell = (TextView) findViewById(R.id.kfdh);
        mBBHTv = (TextView) findViewById(R.id.bbh);

        mYHXYLayout.setOnClickListener(this);
        mKFDHLayout.setOnClickListener(this);

        // The version is fixed here rather than read from the package, so "1.1.0" gives the label
        // "V1.1.0" plus the suffix.
        String versionName = "1.1.0";

        mBBHTv.setText("V" + versionName +"正式版");
}


@Override
public void onClick(View v) {
        switch (v.getId()){
                case R.id.yhxy_layout:
                        Intent intent = new Intent(this,UserXYUI.class);
                        startActivity(intent);
                        break;
                case R.id.khdh_layout:
                        // ACTION_CALL dials without user confirmation and needs CALL_PHONE. The
                        // number comes from the view's text, so a text of "123" becomes "tel:123".
                        Intent mIntent =new Intent(Intent.ACTION_CALL);
                        mIntent.setData(Uri.parse("tel:"+mTell.getText().toString()));
                        // CALL_PHONE is listed first so that grantResults[0] in the callback
                        // refers to it.
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            String[] mPermissionList = new String[] { Manifest.permission.CALL_PHONE,
                                    Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE };
                            // Request code 123 must match the case handled in
                            // onRequestPermissionsResult. Returning here means the call is placed
                            // from that callback instead.
                            ActivityCompat.requestPermissions(this, mPermissionList, 123);
                            return;
                        }
                        startActivity(mIntent);
                        break;
        }
}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        switch (requestCode) {
            case 123:
                // An empty result array occurs when the permission request is interrupted, so the
                // length check comes before indexing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission Granted
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    Intent mIntent =new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+mTell.getText().toString()));
                    startActivity(mIntent);
                }
                break;
        }
    }
}
