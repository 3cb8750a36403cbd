/*
 * Tests LoginUI with the stub server's stored user 2. open types a phone and password and taps the
 * button. A success stores userId, name, nickName and the server's token in preferences, shows a
 * toast and closes. A wrong password shows the server's message and stores nothing, and a
 * malformed phone is refused before any request.
 */
package com.cn.elvitor.mfl.ui;

import android.widget.EditText;

import com.cn.elvitor.mfl.AppTest;
import com.cn.elvitor.mfl.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginUITest extends AppTest {

    /**
     * Taps login at once after typing, so each test only waits for or checks the outcome.
     */
    private LoginUI open(String phone, String pass) {
        LoginUI ui = Robolectric.buildActivity(LoginUI.class).setup().get();
        ((EditText) ui.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) ui.findViewById(R.id.pass_et)).setText(pass);
        ui.findViewById(R.id.button).performClick();
        return ui;
    }

    @Test
    public void storedUserLogsInAndTheScreenCloses() throws Exception {
        final LoginUI ui = open("13800000002", "654321");
        // Login is asynchronous; finishing is the sign the answer was handled.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ui.isFinishing();
            }
        });
        assertEquals("2", pref("userId"));
        assertEquals("13800000002", pref("name"));
        assertEquals("大熊", pref("nickName"));
        // The stored token must equal the one the server now holds for user 2.
        assertEquals(server.user("2").optString("token"), pref("token"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStoresNothing() throws Exception {
        LoginUI ui = open("13800000002", "000000");
        waitForToast("密码错误");
        assertFalse(ui.isFinishing());
        // Nothing is written to preferences on a failed login, so both keys keep their unset
        // value.
        assertEquals("", pref("userId"));
        assertEquals("", pref("token"));
    }

    @Test
    public void malformedPhoneIsRefusedBeforeAnyCall() throws Exception {
        open("1380000", "654321");
        assertTrue(ShadowToast.showedToast("请输入正确的手机号！"));
        // settle gives a stray request time to land; user 2 still having no token shows that none
        // got through.
        settle(300);
        assertNull(server.user("2").opt("token"));
    }
}
