/*
 * Tests the about screen. It shows the version, opens UserXYUI from the agreement row, and calls
 * the displayed service number with ACTION_CALL. When CALL_PHONE is not yet granted, the phone row
 * first requests it with code 123.
 */
package com.cn.elvitor.mfl.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cn.elvitor.mfl.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AboutWeUITest extends AccountTest {

    @Test
    public void showsTheVersionOpensTheAgreementAndCalls() {
        // Granting the permission up front makes the phone row call straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AboutWeUI ui = open(AboutWeUI.class, null);
        assertEquals("V1.1.0正式版", text(ui, R.id.bbh));
        click(ui, R.id.yhxy_layout);
        UserXYUI xy = open(UserXYUI.class, next(ui));
        assertEquals("用户协议", xy.getHeader().titleText.getText().toString());
        click(ui, R.id.khdh_layout);
        Intent call = next(ui);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + text(ui, R.id.kfdh), call.getDataString());
    }

    @Test
    public void callAsksForThePermissionFirstAndCallsOnceGranted() {
        AboutWeUI ui = open(AboutWeUI.class, null);
        click(ui, R.id.khdh_layout);
        // Without the permission the click only raises the system permission request.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(ui).getAction());
        assertEquals(123, shadowOf(ui).getLastRequestedPermission().requestCode);
        ui.onRequestPermissionsResult(123, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial starts nothing.
        assertNull(next(ui));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ui.onRequestPermissionsResult(123, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CALL, next(ui).getAction());
    }
}
