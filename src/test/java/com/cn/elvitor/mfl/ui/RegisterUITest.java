/*
 * Exercises the sign-up flow of RegisterUI. fill types phone, password and confirmation. The hqyzm
 * button asks the server for a verification code, and the main button submits it. code(phone)
 * returns the code the stub server issued for that phone, so a test can type the right one or a
 * wrong one. The checks cover local validation that blocks any request, field locking while a code
 * request runs, and the stored prefs after success.
 */
package com.cn.elvitor.mfl.ui;

import com.cn.elvitor.mfl.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RegisterUITest extends AccountTest {

    /**
     * Opens a fresh screen and fills all three fields; passing a different again value lets a test
     * reach the password-match check.
     */
    private RegisterUI fill(String phone, String pass, String again) {
        RegisterUI ui = open(RegisterUI.class, null);
        type(ui, R.id.phone_et, phone);
        type(ui, R.id.pass_et, pass);
        type(ui, R.id.qr_pass_et, again);
        return ui;
    }

    @Test
    public void registersWithTheCodeFromTheServerAndThenLogsIn() throws Exception {
        RegisterUI ui = fill("13900000009", "abc123", "abc123");
        click(ui, R.id.hqyzm);
        waitForToast("验证码已发送");
        // After a successful send the code button stays disabled.
        assertFalse(ui.findViewById(R.id.hqyzm).isEnabled());
        type(ui, R.id.code_et, code("13900000009"));
        click(ui, R.id.button);
        waitFinishing(ui);
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        JSONObject user = server.find("users", "mname", "13900000009");
        // The new user's server id is stored at once; the token is checked only after a separate
        // login with the new password.
        assertEquals(user.optString("id"), pref("userId"));
        logIn("13900000009", "abc123");
        assertEquals(user.optString("token"), pref("token"));
    }

    @Test
    public void registeredPhoneIsToldAndItsFieldsUnlocked() throws Exception {
        RegisterUI ui = fill("13800000001", "abc123", "abc123");
        click(ui, R.id.hqyzm);
        // The phone field is locked while the request is in flight. It is checked before the toast
        // arrives, and the registered-phone answer unlocks it again.
        assertFalse(ui.findViewById(R.id.phone_et).isFocusable());
        waitForToast("该手机已注册");
        assertTrue(ui.findViewById(R.id.phone_et).isFocusableInTouchMode());
        assertTrue(ui.findViewById(R.id.qr_pass_et).isFocusableInTouchMode());
        // No code is issued for a phone that already exists.
        assertNull(code("13800000001"));
    }

    @Test
    public void wrongCodeRegistersNobody() throws Exception {
        RegisterUI ui = fill("13900000009", "abc123", "abc123");
        click(ui, R.id.hqyzm);
        waitForToast("验证码已发送");
        // Types whichever of the two six-digit strings differs from the issued code, so the
        // attempt is wrong whatever code was sent.
        type(ui, R.id.code_et, "000000".equals(code("13900000009")) ? "111111" : "000000");
        click(ui, R.id.button);
        waitForToast("验证码错误");
        assertFalse(ui.isFinishing());
        assertNull(server.find("users", "mname", "13900000009"));
        // No user id is stored after the failed attempt.
        assertEquals("", pref("userId"));
    }

    @Test
    public void passwordsThatDifferOrABadPhoneAskForNoCode() throws Exception {
        RegisterUI ui = fill("13900000009", "abc123", "abc124");
        click(ui, R.id.hqyzm);
        assertEquals("请检查两次输入的密码是否一致！", ShadowToast.getTextOfLatestToast());
        click(ui, R.id.button);
        assertEquals("请检查两次输入的密码是否一致！", ShadowToast.getTextOfLatestToast());
        // The passwords still differ here, yet the phone message is the one shown, so the phone
        // check runs first.
        type(ui, R.id.phone_et, "1390000");
        click(ui, R.id.hqyzm);
        assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
        // Settling gives any stray request time to land before the test asserts that no code was
        // issued and the button is still enabled.
        settle(300);
        assertNull(code("13900000009"));
        assertTrue(ui.findViewById(R.id.hqyzm).isEnabled());
    }

    @Test
    public void aFailedCodeRequestUnlocksTheFields() throws Exception {
        RegisterUI ui = fill("13900000009", "abc123", "abc123");
        // A failed code request, not just a refusal, must also unlock the fields.
        server.failing.add("apiUser/gainVerificationCode");
        click(ui, R.id.hqyzm);
        waitForToast("验证码获取失败！");
        assertTrue(ui.findViewById(R.id.phone_et).isFocusableInTouchMode());
        assertTrue(ui.findViewById(R.id.pass_et).isFocusableInTouchMode());
    }
}
