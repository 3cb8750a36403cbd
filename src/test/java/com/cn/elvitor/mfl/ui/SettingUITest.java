/*
 * Tests the rows of SettingUI and its logout. Logout asks for confirmation in a dialog, then
 * clears the stored user. Clearing the cache reports the size of the app's external files, and the
 * other rows start their screens. next(ui) gives the intent of the screen that each row click
 * started.
 */
package com.cn.elvitor.mfl.ui;

import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.tools.LoadUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingUITest extends AccountTest {

    @Test
    public void logOutClearsTheStoredUser() throws Exception {
        loginAs("1");
        SettingUI ui = open(SettingUI.class, null);
        click(ui, R.id.button);
        // The logout confirmation is the latest dialog, and pressing its positive button performs
        // the logout.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets posted work run so the prefs are cleared before they are read.
        idle();
        assertTrue(ui.isFinishing());
        assertEquals("", pref("userId"));
        assertEquals("", pref("token"));
        assertEquals("", pref("nickName"));
        // The login state in LoadUtils is changed too, to the value 3.
        assertEquals(3, LoadUtils.getInstance().getIsLogin());
    }

    @Test
    public void logOutNeedsAStoredUser() throws Exception {
        SettingUI ui = open(SettingUI.class, null);
        click(ui, R.id.button);
        assertEquals("你还未登录!", ShadowToast.getTextOfLatestToast());
        // Without a stored user no confirmation dialog opens at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void clearCacheShowsTheSizeOfTheAppsFiles() throws Exception {
        SettingUI ui = open(SettingUI.class, null);
        File dir = ui.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        RandomAccessFile f = new RandomAccessFile(new File(dir, "cache.bin"), "rw");
        // 3 × 1024 × 1024 = 3145728 bytes, which the toast shows as 3M after dividing by 1024
        // twice.
        f.setLength(3 * 1024 * 1024);
        f.close();
        click(ui, R.id.qchc_layout);
        assertEquals("3M", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsOpenBlacklistFeedbackAndAbout() {
        SettingUI ui = open(SettingUI.class, null);
        // Each row click is followed by a check of the activity it just started.
        click(ui, R.id.hmd_layout);
        assertEquals(BlackNameUI.class.getName(), next(ui).getComponent().getClassName());
        click(ui, R.id.yjfk_layout);
        assertEquals(FeedbackUI.class.getName(), next(ui).getComponent().getClassName());
        click(ui, R.id.gywm_layout);
        assertEquals(AboutWeUI.class.getName(), next(ui).getComponent().getClassName());
    }
}
