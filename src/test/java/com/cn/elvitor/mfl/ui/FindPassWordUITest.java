/*
 * Tests the password reset across two screens: FindPassWordUI requests a code for a phone and then
 * starts UpPasswordUI, which submits the new password twice. toNewPassword and submit chain the
 * two screens by feeding the intent the first screen starts into open for the second. As the
 * wrong-code test shows, a wrong code is reported only after the second screen submits. A success
 * finishes both screens and changes user 2's stored mpassword, and every refused case leaves it at
 * "654321".
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;

import com.cn.elvitor.mfl.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FindPassWordUITest extends AccountTest {

    /** Asks for a code for the phone, then goes on with the code given; returns UpPasswordUI's intent. */
    private Intent toNewPassword(FindPassWordUI ui, String phone, String code) {
        // On this screen pass_et holds the verification code, not a password.
        type(ui, R.id.pass_et, code);
        click(ui, R.id.button);
        Intent intent = next(ui);
        assertEquals(UpPasswordUI.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private UpPasswordUI submit(Intent intent, String pass, String again) {
        UpPasswordUI up = open(UpPasswordUI.class, intent);
        // UpPasswordUI reuses the ids: phone_et takes the new password and pass_et takes the
        // repeat.
        type(up, R.id.phone_et, pass);
        type(up, R.id.pass_et, again);
        click(up, R.id.button);
        return up;
    }

    @Test
    public void resetsThePasswordAndTheNewOneLogsIn() throws Exception {
        FindPassWordUI ui = open(FindPassWordUI.class, null);
        type(ui, R.id.phone_et, "13800000002");
        click(ui, R.id.hqyzm);
        waitForToast("验证码已发送");
        assertTrue(ui.findViewById(R.id.phone_et).isFocusableInTouchMode());
        // code() reads the code the stub server issued for the phone, so the right code reaches
        // the submit.
        UpPasswordUI up = submit(toNewPassword(ui, "13800000002", code("13800000002")), "newpass", "newpass");
        waitForToast("修改密码成功");
        assertTrue(up.isFinishing());
        assertTrue(ui.isFinishing());
        assertEquals("newpass", server.user("2").optString("mpassword"));
        logIn("13800000002", "newpass");
        assertEquals("2", pref("userId"));
    }

    @Test
    public void wrongCodeKeepsTheOldPassword() throws Exception {
        FindPassWordUI ui = open(FindPassWordUI.class, null);
        type(ui, R.id.phone_et, "13800000002");
        click(ui, R.id.hqyzm);
        waitForToast("验证码已发送");
        // Picks a six-digit code sure to differ from the issued one: "111111" if the issued code
        // is "000000", otherwise "000000".
        String wrong = "000000".equals(code("13800000002")) ? "111111" : "000000";
        UpPasswordUI up = submit(toNewPassword(ui, "13800000002", wrong), "newpass", "newpass");
        waitForToast("验证码错误");
        assertFalse(up.isFinishing());
        assertEquals("654321", server.user("2").optString("mpassword"));
    }

    @Test
    public void unknownPhoneGetsNoCode() throws Exception {
        FindPassWordUI ui = open(FindPassWordUI.class, null);
        type(ui, R.id.phone_et, "13900000009");
        click(ui, R.id.hqyzm);
        waitForToast("该手机未注册");
        // A null code means the stub server issued none for the unregistered phone.
        assertNull(code("13900000009"));
    }

    @Test
    public void emptyFieldsAndUnequalPasswordsAreRefusedOnTheScreen() throws Exception {
        FindPassWordUI ui = open(FindPassWordUI.class, null);
        // With the phone field empty, the code request is refused on the screen with a toast.
        click(ui, R.id.hqyzm);
        assertEquals("请输入您的账号！", ShadowToast.getTextOfLatestToast());
        type(ui, R.id.phone_et, "13800000002");
        click(ui, R.id.button);
        assertEquals("请填写手机号或者验证码", ShadowToast.getTextOfLatestToast());
        // A null next intent means the missing code kept the screen from moving on.
        assertNull(next(ui));
        // "123456" gets past this screen because the code is not checked here; the two passwords
        // then differ by one character.
        UpPasswordUI up = submit(toNewPassword(ui, "13800000002", "123456"), "newpass", "newpas");
        assertEquals("请确认两次输入的密码一样", ShadowToast.getTextOfLatestToast());
        // settle gives any stray request time to land before the assertions on finishing and the
        // stored password.
        settle(300);
        assertFalse(up.isFinishing());
        assertEquals("654321", server.user("2").optString("mpassword"));
    }
}
