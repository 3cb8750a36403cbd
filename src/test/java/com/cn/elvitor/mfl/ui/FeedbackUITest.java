/*
 * Checks FeedbackUI sending from the header's right-hand button. Typed text adds one row to the
 * stub server's feedback table, with the text as content and the logged-in user's id. A send with
 * nothing typed leaves the table empty.
 */
package com.cn.elvitor.mfl.ui;

import com.cn.elvitor.mfl.R;

import org.json.JSONArray;
import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class FeedbackUITest extends AccountTest {

    @Test
    public void sendStoresTheText() throws Exception {
        loginAs("1");
        FeedbackUI ui = open(FeedbackUI.class, null);
        assertEquals("发送", ui.getHeader().rightText.getText().toString());
        type(ui, R.id.nr_et, "希望多一些睡前故事");
        ui.getHeader().rightLayout.performClick();
        final JSONArray feedback = server.table("feedback");
        // The send is asynchronous, so the test polls the live table array until the row arrives.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return feedback.length() == 1;
            }
        });
        assertEquals("希望多一些睡前故事", feedback.getJSONObject(0).optString("content"));
        assertEquals("1", feedback.getJSONObject(0).optString("userId"));
    }

    @Test
    public void emptyTextIsSentAndTheServerStoresNothing() throws Exception {
        loginAs("1");
        FeedbackUI ui = open(FeedbackUI.class, null);
        ui.getHeader().rightLayout.performClick();
        // There is no row to wait for, so settle gives any request time to land before the table
        // is checked for zero rows.
        settle(500);
        assertEquals(0, server.table("feedback").length());
    }
}
