/*
 * Exercises the profile screen against the stub server. It checks the fields shown, text and
 * picker edits that are saved and shown again after a reload, picking and clipping a head picture
 * that is uploaded and stored, and the cases of blank input, a cancelled region, a refused edit, a
 * failed save and a refused upload. Helpers open a row's dialog, type or pick, and idle the main
 * looper so posted work runs before the checks.
 */
package com.cn.elvitor.mfl.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.headimage.ClipImageActivity;

import mfl.server.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyUserInfoUITest extends AccountTest {

    /**
     * Each pair links a server field to the name of the view id that shows it; assertShows
     * resolves the name with getIdentifier.
     */
    private static final String[][] SHOWN = {{"nickName", "nc"}, {"PSignature", "gxqm"}, {"sex", "xb"},
            {"birthDate", "sr"}, {"constellation", "xz"}, {"address", "dq"}, {"phone", "sjh"}, {"wechat", "wxh"}};

    /**
     * The id view showing the stored userId is taken as the sign that the profile has loaded.
     */
    private MyUserInfoUI openLoaded() throws Exception {
        final MyUserInfoUI ui = open(MyUserInfoUI.class, null);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(ui, R.id.id).equals(pref("userId"));
            }
        });
        return ui;
    }

    /** Each profile row shows what the server holds for the user. */
    private void assertShows(MyUserInfoUI ui, JSONObject user) {
        for (String[] field : SHOWN) {
            int id = ui.getResources().getIdentifier(field[1], "id", ui.getPackageName());
            // The field name is the failure message, so a mismatch says which row was wrong.
            assertEquals(field[0], user.optString(field[0]), text(ui, id));
        }
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks the row, types into the dialog's edt field, confirms, then idles so the save request
     * is sent.
     */
    private static void edit(MyUserInfoUI ui, int row, String value) {
        click(ui, row);
        ((EditText) dialog().findViewById(R.id.edt)).setText(value);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Clicks an item in the latest dialog's list. The region picker calls this once for each
     * level, so each pick opens the next level's dialog.
     */
    private static void pick(int position) {
        dialog().getListView().performItemClick(null, position, position);
        idle();
    }

    @Test
    public void showsTheStoredProfile() throws Exception {
        loginAs("1");
        MyUserInfoUI ui = openLoaded();
        assertShows(ui, server.user("1"));
        assertEquals("小萌", text(ui, R.id.nc));
    }

    @Test
    public void eachEditIsSavedAndShowsOnReload() throws Exception {
        loginAs("3");
        MyUserInfoUI ui = openLoaded();
        edit(ui, R.id.nc_layout, "小画家");
        edit(ui, R.id.gxqm_layout, "每天画一张");
        edit(ui, R.id.sjh_layout, "13900000003");
        edit(ui, R.id.wxh_layout, "huahua");
        click(ui, R.id.xb_layout);
        pick(0);
        click(ui, R.id.sr_layout);
        ((DatePicker) dialog().findViewById(R.id.dp)).updateDate(1992, 6, 25);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(ui, R.id.dq_layout);
        // Three picks choose province, city and district; the expected address is stored with a
        // leading space before each part.
        pick(2);
        pick(1);
        pick(0);
        final JSONObject want = new JSONObject().put("nickName", "小画家").put("PSignature", "每天画一张")
                .put("phone", "13900000003").put("wechat", "huahua").put("sex", "男").put("birthDate", "1992-7-25")
                .put("constellation", "狮子座").put("address", " 广东省 深圳市 南山区");
        final JSONObject user = server.user("3");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (String[] field : SHOWN) {
                    if (!want.optString(field[0]).equals(user.optString(field[0]))) return false;
                }
                // Besides the server fields, the saved nickname must also reach the local prefs.
                return "小画家".equals(pref("nickName"));
            }
        });
        // Reopens the screen to check that the saved values are shown after a reload.
        assertShows(openLoaded(), want);
    }

    @Test
    public void pickedPictureIsClippedUploadedAndBecomesTheHeadIcon() throws Exception {
        loginAs("1");
        MyUserInfoUI ui = openLoaded();
        // The permission is granted first so that the photo button goes on to the gallery.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(ui, R.id.head_layout);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_photo).performClick();
        Intent gallery = next(ui);
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
        File picture = new File(ui.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Writes a red PNG to the cache and returns its uri as the gallery result, which should
        // start the clip screen.
        shadowOf(ui).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent clip = next(ui);
        assertEquals(ClipImageActivity.class.getName(), clip.getComponent().getClassName());
        ClipImageActivity clipUi = open(ClipImageActivity.class, clip);
        // The header's right button confirms the crop; its result is then handed back to the
        // profile screen.
        clipUi.getHeader().rightLayout.performClick();
        ShadowActivity clipped = shadowOf(clipUi);
        assertEquals(Activity.RESULT_OK, clipped.getResultCode());
        shadowOf(ui).receiveResult(clip, clipped.getResultCode(), clipped.getResultIntent());

        final JSONObject user = server.user("1");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the server's headIcon is set and the local prefs hold the same
                // value.
                return !user.optString("headIcon").isEmpty() && user.optString("headIcon").equals(pref("headIcon"));
            }
        });
        // Removing the service base URL leaves the upload path, which is the key used in
        // server.uploads.
        String path = user.optString("headIcon").replace("https://api.example:8080/service", "");
        assertTrue(path, path.startsWith("/upload/yhtx/") && server.uploads.get(path).length > 0);
    }

    @Test
    public void emptyTextSendsNothingACancelledRegionIsForgottenAndARefusedEditKeepsTheName() throws Exception {
        loginAs("1");
        MyUserInfoUI ui = openLoaded();
        // A blank name is expected to send nothing; the settle gives any request time to arrive
        // before the name is checked on screen and on the server.
        edit(ui, R.id.nc_layout, "  ");
        settle(300);
        assertEquals("小萌", text(ui, R.id.nc));
        assertEquals("小萌", server.user("1").optString("nickName"));
        click(ui, R.id.dq_layout);
        pick(3);
        // The region dialog is cancelled after one pick, and the later picks below start a new
        // choice.
        dialog().cancel();
        click(ui, R.id.dq_layout);
        pick(0);
        pick(0);
        pick(1);
        final JSONObject user = server.user("1");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the second choice should be saved: 北京市, 北京市, 西城区.
                return " 北京市 北京市 西城区".equals(user.optString("address"));
            }
        });
        // Changing the server's id makes it answer 用户不存在, and the local nickname must stay as it
        // was.
        server.user("1").put("id", "gone");
        edit(ui, R.id.nc_layout, "新名字");
        waitForToast("用户不存在");
        assertEquals("小萌", pref("nickName"));
    }

    @Test
    public void aFailedSaveIsSentOnceAndARefusedUploadIsNotTheHeadIcon() throws Exception {
        loginAs("1");
        MyUserInfoUI ui = openLoaded();
        // Every call to the save endpoint now fails.
        server.failing.add("apiUser/userDetailUpd");
        edit(ui, R.id.nc_layout, "新名字");
        waitForToast("请求失败");
        settle(500);
        // The failed save is expected to be sent once and not retried.
        assertEquals(1, (int) server.calls.get("apiUser/userDetailUpd"));
        // The upload endpoint answers with code "0" and the message 上传失败.
        server.route("file/fileUpload", new StubServer.Endpoint() {
            public Object handle(StubServer.Req req) {
                return StubServer.reply("0", "上传失败", null);
            }
        });
        File picture = new File(ui.getCacheDir(), "clipped.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Starts clipping a prepared file directly and feeds back an OK result, so the upload runs
        // without going through the gallery.
        ui.gotoClipActivity(Uri.fromFile(picture));
        shadowOf(ui).receiveResult(next(ui), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitForToast("失败");
        settle(500);
        // Still one call, so the refused upload led to no profile save.
        assertEquals(1, (int) server.calls.get("apiUser/userDetailUpd"));
    }
}
