/*
 * Robolectric tests of TaskUI's reward tasks, each run for one logged-in user. Seeded rows in the
 * server's tables decide which task buttons read 可领取. tasks() opens the screen and waits for the
 * daily-online button's state, and claim() taps a button, waits for 领取成功 and checks the button
 * turns 已完成 and unclickable. Balances are read back from the server to check each reward is paid
 * once and with the right amount.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.widget.EditText;

import com.cn.elvitor.mfl.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class TaskUITest extends MoneyTestBase {

    private TaskUI tasks(String userId) throws Exception {
        loginAs(userId);
        TaskUI ui = open(TaskUI.class, new Intent());
        // The online button reading 未完成 is the sign that the task states have loaded.
        waitText(ui, R.id.mrzx_btn, "未完成");
        return ui;
    }

    private void claim(TaskUI ui, int button) throws Exception {
        // Resetting first keeps a toast from an earlier step from satisfying the wait.
        ShadowToast.reset();
        ui.findViewById(button).performClick();
        waitForToast("领取成功");
        waitText(ui, button, "已完成");
        assertFalse(ui.findViewById(button).isClickable());
    }

    @Test
    public void showsTheFiveTasksAndPaysAFinishedOneOnce() throws Exception {
        // An article with UId 1 makes the scfbsp task claimable for user 1, while the other three
        // tasks stay 不可领取.
        server.table("articles").put(new JSONObject().put("articleId", "900").put("UId", "1"));
        TaskUI ui = tasks("1");
        assertEquals("不可领取", text(ui, R.id.wsgrzl_btn));
        assertEquals("不可领取", text(ui, R.id.sccz_btn));
        assertEquals("不可领取", text(ui, R.id.mrfx_btn));
        assertEquals("可领取", text(ui, R.id.scfbsp_btn));
        claim(ui, R.id.scfbsp_btn);
        // Read with the sums in the next test, the scfbsp task pays 30, so user 1 goes from 200 to
        // 230 in both counters.
        assertEquals(230, server.user("1").getInt("mbCount"));
        assertEquals(230, server.user("1").getInt("sysmbCount"));

        // The second tap hits a button claim() has already made unclickable; no toast and an
        // unchanged 230 show the reward is paid once.
        ShadowToast.reset();
        ui.findViewById(R.id.scfbsp_btn).performClick();
        settle(300);
        assertFalse(ShadowToast.showedToast("领取成功"));
        assertEquals(230, server.user("1").getInt("mbCount"));
    }

    @Test
    public void eachFinishedTaskPaysItsReward() throws Exception {
        // The share is stamped with the current time in the server's date pattern, so it falls on
        // the day the test runs.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        server.user("2").put("headIcon", "/upload/yhtx/2.png");
        server.table("articles").put(new JSONObject().put("articleId", "900").put("UId", "2"));
        server.table("shares").put(new JSONObject().put("userId", "2").put("articleId", "101").put("createTime", now));
        server.table("payOrders").put(new JSONObject().put("orderId", "WX1").put("UId", "2").put("status", "1"));
        TaskUI ui = tasks("2");
        // Every seeded row above finishes one of these four tasks, so each button must start 可领取
        // before it is claimed.
        int[] buttons = {R.id.wsgrzl_btn, R.id.sccz_btn, R.id.scfbsp_btn, R.id.mrfx_btn};
        for (int button : buttons) {
            assertEquals("可领取", text(ui, button));
            claim(ui, button);
        }
        // The sum reads as user 2's starting 50 plus 20, 50, 30 and 10, paid by the buttons in the
        // order tapped.
        assertEquals(50 + 20 + 50 + 30 + 10, server.user("2").getInt("mbCount"));
    }

    @Test
    public void theDaysOnlineRewardIsPaidOnceWhenTheUserLogsIn() throws Exception {
        tasks("2"); // a token the server never issued: not online yet (未完成)
        // Logs in twice through LoginUI with user 2's phone and password, and waits each time for
        // the login screen to finish.
        for (int i = 0; i < 2; i++) {
            final LoginUI login = Robolectric.buildActivity(LoginUI.class).setup().get();
            ((EditText) login.findViewById(R.id.phone_et)).setText("13800000002");
            ((EditText) login.findViewById(R.id.pass_et)).setText("654321");
            login.findViewById(R.id.button).performClick();
            waitFor(login::isFinishing);
        }
        // A fresh TaskUI is opened because the first one was built before the logins. The balance
        // is 50 + 5 after two logins, so the online reward is paid once.
        waitText(open(TaskUI.class, new Intent()), R.id.mrzx_btn, "已完成");
        assertEquals(50 + 5, server.user("2").getInt("mbCount"));
    }

    @Test
    public void anUnfinishedTaskIsRefused() throws Exception {
        TaskUI ui = tasks("3");
        assertEquals("不可领取", text(ui, R.id.wsgrzl_btn));
        assertFalse(ui.findViewById(R.id.wsgrzl_btn).isClickable());
        // Tapping the unclickable button anyway must pay nothing and record no row in taskClaims.
        ui.findViewById(R.id.wsgrzl_btn).performClick();
        settle(300);
        assertFalse(ShadowToast.showedToast("领取成功"));
        assertEquals(0, server.user("3").getInt("mbCount"));
        assertEquals(0, server.table("taskClaims").length());
    }

    @Test
    public void aFailedClaimToastsOnce() throws Exception {
        server.table("articles").put(new JSONObject().put("articleId", "900").put("UId", "1"));
        TaskUI ui = tasks("1");
        // The endpoint is made to fail only after the screen has loaded, so it is the claim tap
        // that fails.
        server.failing.add("apiContent/getTaskGrep");
        ui.findViewById(R.id.scfbsp_btn).performClick();
        waitForToast("请求失败!");
        settle(500);
        // One call after a 500 ms pause shows the failed claim is not sent again.
        assertEquals(1, (int) server.calls.get("apiContent/getTaskGrep"));
    }
}
