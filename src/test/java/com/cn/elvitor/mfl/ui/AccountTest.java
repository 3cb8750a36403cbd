package com.cn.elvitor.mfl.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cn.elvitor.mfl.AppTest;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the account screens' tests: open, type, click, and the screen the app starts next. */
public abstract class AccountTest extends AppTest {

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    protected void waitFinishing(final Activity a) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /** The code the server last sent to the phone (what the SMS would carry). */
    protected String code(String phone) throws Exception {
        JSONObject c = server.find("verificationCodes", "mname", phone);
        return c == null ? null : c.optString("code");
    }

    /** Logs in through LoginUI as the app does and waits until it closes. */
    protected void logIn(String phone, String pass) throws Exception {
        LoginUI ui = open(LoginUI.class, null);
        type(ui, com.cn.elvitor.mfl.R.id.phone_et, phone);
        type(ui, com.cn.elvitor.mfl.R.id.pass_et, pass);
        click(ui, com.cn.elvitor.mfl.R.id.button);
        waitFinishing(ui);
    }
}
