package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.elvitor.mfl.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class MessageDetailsUITest extends AccountTest {

    /** The chat with 大熊 as MessageUI opens it from the row of my last message to him. */
    private MessageDetailsUI openChat() throws Exception {
        loginAs("1");
        return open(MessageDetailsUI.class, new Intent(RuntimeEnvironment.getApplication(), MessageDetailsUI.class)
                .putExtra("UId", "2").putExtra("sUId", "1").putExtra("title", "大熊"));
    }

    private ListAdapter rows(MessageDetailsUI ui, final int count) throws Exception {
        final ListView list = (ListView) ui.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == count;
            }
        });
        return list.getAdapter();
    }

    private static String shown(View row) {
        boolean mine = row.findViewById(R.id.layout).getVisibility() == View.VISIBLE;
        return (mine ? "me: " : "other: ") + ((TextView) row.findViewById(mine ? R.id.content : R.id.other_content)).getText();
    }

    @Test
    public void chatShowsBothSidesAndSendingAddsTheMessage() throws Exception {
        MessageDetailsUI ui = openChat();
        assertEquals("大熊", ui.getHeader().titleText.getText().toString());
        ListAdapter adapter = rows(ui, 2);
        assertEquals("other: 你好，故事讲得真好", shown(adapter.getView(0, null, null)));
        assertEquals("me: 谢谢你的喜欢", shown(adapter.getView(1, null, null)));
        type(ui, R.id.et, "明天见");
        click(ui, R.id.send);
        adapter = rows(ui, 3);
        assertEquals("me: 明天见", shown(adapter.getView(2, null, null)));
        assertEquals("", text(ui, R.id.et));
        JSONArray messages = server.table("messages");
        assertEquals("2", messages.getJSONObject(messages.length() - 1).optString("addresseeUId"));
    }

    @Test
    public void emptyInputIsNotSent() throws Exception {
        MessageDetailsUI ui = openChat();
        type(ui, R.id.et, "   ");
        click(ui, R.id.send);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        settle(300);
        assertEquals(4, server.table("messages").length());
    }
}
