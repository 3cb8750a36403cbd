/*
 * Tests ReportUI, which reports the user whose id arrives as extra "id". Reasons are checkboxes,
 * and clicking a second reason unchecks the first. A description and at least one well-formed
 * contact are required. Each missing or bad field gets its own toast and sends no request. A sent
 * report lands in the stub server's reports table with the reporter, the reported user, the reason
 * label, the text and the contact.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.widget.CheckBox;

import com.cn.elvitor.mfl.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ReportUITest extends AccountTest {

    /** ReportUI as PlayVoidUI and OtherUserInfoUI open it: the reported user's id as extra "id". */
    private ReportUI openFor(String id) {
        return open(ReportUI.class, new Intent(RuntimeEnvironment.getApplication(), ReportUI.class).putExtra("id", id));
    }

    @Test
    public void reportsAUserWithReasonDescriptionAndContact() throws Exception {
        loginAs("1");
        ReportUI ui = openFor("2");
        // The server receives the checkbox's reason label as cause, not the checkbox id.
        click(ui, R.id.xjdg_cb);
        type(ui, R.id.nr_et, "视频里全是广告");
        type(ui, R.id.qq_et, "12345");
        click(ui, R.id.qd);
        waitForToast("举报成功！");
        assertTrue(ui.isFinishing());
        // Looks up the stored report by the reported id, then checks that the logged-in user is
        // recorded as reporter.
        JSONObject report = server.find("reports", "reportUserId", "2");
        assertEquals("1", report.optString("userId"));
        assertEquals("虚假广告", report.optString("cause"));
        assertEquals("视频里全是广告", report.optString("content"));
        assertEquals("12345", report.optString("qq"));
    }

    @Test
    public void missingOrBadFieldsAreRefusedBeforeAnyCall() throws Exception {
        loginAs("1");
        ReportUI ui = openFor("2");
        click(ui, R.id.qd);
        assertEquals("请选择举报原因！", ShadowToast.getTextOfLatestToast());
        click(ui, R.id.sqdx_cb);
        // The second reason clears the first, so only one cause can be sent.
        click(ui, R.id.qt_cb);
        assertFalse(((CheckBox) ui.findViewById(R.id.sqdx_cb)).isChecked());
        click(ui, R.id.qd);
        assertEquals("请填写内容描述！", ShadowToast.getTextOfLatestToast());
        type(ui, R.id.nr_et, "冒充他人");
        click(ui, R.id.qd);
        assertEquals("请至少填写一项联系方式！", ShadowToast.getTextOfLatestToast());
        // Seven digits is too short for a phone; once a contact is filled, its format is checked.
        type(ui, R.id.sjh_et, "1380000");
        click(ui, R.id.qd);
        assertEquals("请填写正确的手机号！", ShadowToast.getTextOfLatestToast());
        // Clearing the phone moves the check to the email field, so each contact is validated only
        // when it is filled.
        type(ui, R.id.sjh_et, "");
        type(ui, R.id.yx_et, "me@");
        click(ui, R.id.qd);
        assertEquals("请填写正确的邮箱！", ShadowToast.getTextOfLatestToast());
        settle(300);
        // No reports table exists at all, so none of the refused attempts reached the server.
        assertNull(server.db.opt("reports"));
    }

    @Test
    public void unknownUserIsRefusedByTheServerAndNothingHappensLoggedOut() throws Exception {
        // Logged out, the submit produces no toast at all, even after settling.
        ReportUI ui = openFor("2");
        click(ui, R.id.dyzp_cb);
        type(ui, R.id.nr_et, "盗用我的视频");
        type(ui, R.id.yx_et, "me@example.com");
        click(ui, R.id.qd);
        settle(300);
        assertNull(ShadowToast.getLatestToast());
        loginAs("1");
        // An id with no matching user is refused by the server: the screen stays open and nothing
        // is stored.
        ui = openFor("99");
        click(ui, R.id.dyzp_cb);
        type(ui, R.id.nr_et, "盗用我的视频");
        type(ui, R.id.yx_et, "me@example.com");
        click(ui, R.id.qd);
        waitForToast("被举报的用户不存在");
        assertFalse(ui.isFinishing());
        assertNull(server.db.opt("reports"));
    }
}
