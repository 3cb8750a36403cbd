/*
 * Robolectric tests of BlackNameUI, the screen listing the users the logged-in user has blocked,
 * run against the stub server's blacklist and user tables. rows waits until the ListView's adapter
 * reaches a given count and then returns it, so each step sees the list after the server's answer
 * has landed. row inflates a fresh row view for one position. The tests cover listing, removing
 * one row or two, a refused removal, another user's empty list, a rebound row's picture, and
 * refreshes answered with null or with an error.
 */
package com.cn.elvitor.mfl.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.elvitor.mfl.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import mfl.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BlackNameUITest extends AccountTest {

    /**
     * Polls until the count equals count exactly. The adapter is read again after the wait, so
     * callers get whichever adapter the list holds at that moment.
     */
    private ListAdapter rows(final BlackNameUI ui, final int count) throws Exception {
        final ListView list = (ListView) ui.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == count;
            }
        });
        return list.getAdapter();
    }

    private View row(ListAdapter adapter, int position) {
        // Passing null as convertView inflates a new row on every call, so a click always acts on
        // a view freshly bound to that position.
        return adapter.getView(position, null, null);
    }

    @Test
    public void listsTheUsersIBlockedAndRemoveTakesOneOff() throws Exception {
        loginAs("1");
        BlackNameUI ui = open(BlackNameUI.class, null);
        ListAdapter adapter = rows(ui, 2);
        // For user 1, the seed data gives two blocked users, in this order.
        assertEquals("大熊", ((TextView) row(adapter, 0).findViewById(R.id.name)).getText().toString());
        assertEquals("画画猫", ((TextView) row(adapter, 1).findViewById(R.id.name)).getText().toString());
        // Clicking yc on the first row must leave one row behind, and only the entry whose toUId
        // is "3" stays in the server table.
        row(adapter, 0).findViewById(R.id.yc).performClick();
        adapter = rows(ui, 1);
        assertEquals("画画猫", ((TextView) row(adapter, 0).findViewById(R.id.name)).getText().toString());
        JSONArray black = server.table("blacklist");
        assertEquals(1, black.length());
        assertEquals("3", black.getJSONObject(0).optString("toUId"));
    }

    @Test
    public void aRowBoundAgainToAUserWithoutAPictureShowsTheLayoutsImage() throws Exception {
        loginAs("1");
        // Only user 2 gets a head icon URL, so the first row has a picture and the second has
        // none.
        server.user("2").put("headIcon", "https://api.example:8080/app/media/cover1.png");
        BlackNameUI ui = open(BlackNameUI.class, null);
        ListAdapter adapter = rows(ui, 2);
        ListView list = (ListView) ui.findViewById(R.id.list);
        // 大熊's row, with the picture it shows, is bound again to 画画猫, who has none
        View recycled = adapter.getView(0, null, list);
        ((ImageView) recycled.findViewById(R.id.head)).setImageResource(R.drawable.ic_launcher);
        // Rebinding the recycled row to position 1 must replace the drawable set on it with
        // R.mipmap.my_play.
        ImageView head = (ImageView) adapter.getView(1, recycled, list).findViewById(R.id.head);
        assertEquals(R.mipmap.my_play, shadowOf(head.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rowStaysWhenTheServerRefusesTheRemoval() throws Exception {
        loginAs("1");
        BlackNameUI ui = open(BlackNameUI.class, null);
        ListAdapter adapter = rows(ui, 2);
        server.table("blacklist").remove(1);
        row(adapter, 0).findViewById(R.id.yc).performClick();
        // The row must stay, so there is no count change to wait for. settle waits out the answer
        // instead.
        settle(500);
        assertEquals(2, adapter.getCount());
    }

    @Test
    public void anotherUserSeesOnlyTheirOwnList() throws Exception {
        loginAs("2");
        BlackNameUI ui = open(BlackNameUI.class, null);
        // The loading dialog is captured right after opening. Its closing marks the answer's
        // arrival, because a count of 0 could already hold before the answer comes.
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !loading.isShowing();
            }
        });
        assertEquals(0, ((ListView) ui.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void removingTwoRowsBeforeTheFirstAnswerTakesOffBoth() throws Exception {
        loginAs("1");
        BlackNameUI ui = open(BlackNameUI.class, null);
        ListAdapter adapter = rows(ui, 2);
        // Both clicks go out before either answer arrives. Both rows must still go, and the
        // server's table must end up empty.
        row(adapter, 0).findViewById(R.id.yc).performClick();
        row(adapter, 1).findViewById(R.id.yc).performClick();
        rows(ui, 0);
        assertEquals(0, server.table("blacklist").length());
    }

    @Test
    public void aRefreshAnsweredWithNullOrAnErrorStopsTheSpinnerAndEmptiesTheList() throws Exception {
        loginAs("1");
        BlackNameUI ui = open(BlackNameUI.class, null);
        rows(ui, 2);
        // The one-element array lets the anonymous endpoint read an answer that the test changes
        // later. The first answer is the plain text "null".
        final String[] answer = {"null"};
        server.route("apiUser/userBlacklistList", new StubServer.Endpoint() {
            public Object handle(StubServer.Req req) {
                return answer[0];
            }
        });
        final SwipyRefreshLayout swipy = (SwipyRefreshLayout) ui.findViewById(R.id.swipy_refresh_layout);
        // The spinner is switched on by hand, so the wait shows that the null answer switched it
        // off.
        swipy.setRefreshing(true);
        NoticeTestBase.pull(swipy, SwipyRefreshLayoutDirection.TOP);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !swipy.isRefreshing();
            }
        });
        // The next refresh gets a reply built with code "0", an error message and no data. After
        // it, the list must be empty.
        answer[0] = StubServer.reply("0", "请求失败", null).toString();
        NoticeTestBase.pull(swipy, SwipyRefreshLayoutDirection.TOP);
        final ListView list = (ListView) ui.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getCount() == 0;
            }
        });
    }
}
