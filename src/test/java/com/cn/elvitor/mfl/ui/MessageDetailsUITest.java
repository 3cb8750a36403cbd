/*
 * Tests of the chat screen, opened the way MessageUI opens it: UId is the other user, sUId is the
 * logged-in user and title is the header. rows waits until the list holds an exact number of rows.
 * shown renders a row as "me:" or "other:" by which layout is visible, so assertions read in
 * conversation order. The tests seed or reroute the server's messages table and userMessageListOne
 * answers to cover sending, blank input, older pages, a refused send and failed refreshes.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.elvitor.mfl.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import mfl.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MessageDetailsUITest extends AccountTest {

    /** The chat with 大熊 as MessageUI opens it from the row of my last message to him. */
    private MessageDetailsUI openChat() throws Exception {
        // Logging in first makes user 1 the sender the screen reads.
        loginAs("1");
        return open(MessageDetailsUI.class, new Intent(RuntimeEnvironment.getApplication(), MessageDetailsUI.class)
                .putExtra("UId", "2").putExtra("sUId", "1").putExtra("title", "大熊"));
    }

    private ListAdapter rows(MessageDetailsUI ui, final int count) throws Exception {
        final ListView list = (ListView) ui.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The condition holds only on an exact count, so a helper call also proves no
                // extra rows were added.
                return list.getAdapter().getCount() == count;
            }
        });
        return list.getAdapter();
    }

    private static String shown(View row) {
        // A visible layout marks my own message, shown in content; otherwise the text sits in
        // other_content.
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
        // A successful send clears the input, and the stored row is addressed to user 2.
        assertEquals("", text(ui, R.id.et));
        JSONArray messages = server.table("messages");
        assertEquals("2", messages.getJSONObject(messages.length() - 1).optString("addresseeUId"));
    }

    @Test
    public void emptyInputIsNotSent() throws Exception {
        MessageDetailsUI ui = openChat();
        // Whitespace-only input counts as empty; after settling, the table still holds its 4
        // seeded rows.
        type(ui, R.id.et, "   ");
        click(ui, R.id.send);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        settle(300);
        assertEquals(4, server.table("messages").length());
    }

    @Test
    public void olderPagesGoAboveAndSendingShowsTheNewestPageAgain() throws Exception {
        // Ten more messages from 2 to 1 make 12 in this chat, but the first page shows only 10.
        for (int i = 0; i < 10; i++) {
            server.table("messages").put(new JSONObject().put("id", "n" + i).put("senderUId", "2")
                    .put("addresseeUId", "1").put("content", "消息" + i));
        }
        MessageDetailsUI ui = openChat();
        rows(ui, 10);
        // A bottom pull puts the older page above, so the oldest seeded message becomes row 0 and
        // 消息9 row 11.
        NoticeTestBase.pull(ui.findViewById(R.id.swipy_refresh_layout), SwipyRefreshLayoutDirection.BOTTOM);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ListAdapter adapter = rows(ui, 12);
        assertEquals("other: 你好，故事讲得真好", shown(adapter.getView(0, null, null)));
        assertEquals("other: 消息9", shown(adapter.getView(11, null, null)));
        type(ui, R.id.et, "明天见");
        click(ui, R.id.send);
        // 4 seeded, plus 10 added, plus 1 sent makes 15 rows; after the send the list falls back
        // to the newest 10 rows with the new message last.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.table("messages").length() == 15;
            }
        });
        adapter = rows(ui, 10);
        assertEquals("me: 明天见", shown(adapter.getView(9, null, null)));
    }

    @Test
    public void aRefusedSendKeepsTheTextAndSaysSo() throws Exception {
        MessageDetailsUI ui = openChat();
        rows(ui, 2);
        // Changing user 1's id makes the server refuse the send, and the typed text must stay in
        // the input.
        server.user("1").put("id", "gone");
        type(ui, R.id.et, "明天见");
        click(ui, R.id.send);
        waitForToast("发送失败！");
        settle(300);
        assertEquals("明天见", text(ui, R.id.et));
    }

    @Test
    public void aRefreshAnsweredWithNullOrAnErrorStopsTheSpinnerAndEmptiesTheList() throws Exception {
        MessageDetailsUI ui = openChat();
        rows(ui, 2);
        // A one-element array lets the route's answer change between pulls; the first answer is
        // the literal body "null".
        final String[] answer = {"null"};
        server.route("apiUser/userMessageListOne", new StubServer.Endpoint() {
            public Object handle(StubServer.Req req) {
                return answer[0];
            }
        });
        final SwipyRefreshLayout swipy = (SwipyRefreshLayout) ui.findViewById(R.id.swipy_refresh_layout);
        // The spinner is shown by hand so the test can see the null answer stop it.
        swipy.setRefreshing(true);
        NoticeTestBase.pull(swipy, SwipyRefreshLayoutDirection.TOP);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !swipy.isRefreshing();
            }
        });
        // The second answer is an error reply, after which the list must be empty.
        answer[0] = StubServer.reply("0", "请求失败", null).toString();
        NoticeTestBase.pull(swipy, SwipyRefreshLayoutDirection.TOP);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        final ListView list = (ListView) ui.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 0;
            }
        });
    }
}
