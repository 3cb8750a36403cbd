/*
 * Checks that user 1's message list loads two conversations from the stub server, shows a
 * partner's name and a last message in its rows, and opens the conversation screen for a clicked
 * row. The list fills asynchronously, so rows are read only after the adapter reaches two items.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.elvitor.mfl.R;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class MessageUITest extends AccountTest {

    @Test
    public void listsMyConversationsNewestFirstAndOpensOne() throws Exception {
        loginAs("1");
        MessageUI ui = open(MessageUI.class, null);
        final ListView list = (ListView) ui.findViewById(R.id.list);
        // Polls until the adapter holds exactly two conversations, because rows read before the
        // load finishes would be missing.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name);
        TextView content = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.content);
        assertEquals("画画猫", name.getText().toString());
        assertEquals("谢谢你的喜欢", content.getText().toString());
        // Row 1 is clicked without a view; the extras below expect UId "2" (the other party), sUId
        // "1" (the logged-in user) and title 大熊.
        list.performItemClick(null, 1, 1);
        Intent intent = next(ui);
        assertEquals(MessageDetailsUI.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("UId"));
        assertEquals("1", intent.getStringExtra("sUId"));
        assertEquals("大熊", intent.getStringExtra("title"));
    }
}
