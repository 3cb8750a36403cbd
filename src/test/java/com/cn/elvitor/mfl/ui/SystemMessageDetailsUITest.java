/*
 * Tests SystemMessageDetailsUI opened with type "1". It pages system messages into a RecyclerView,
 * newest first and ten per page, loads only for a logged-in user, and marks messages read through
 * hidePushInfo. The last test makes that read mark fail. It then uses shared helpers to check that
 * the failure is reported once and that a refresh without a list empties the rows.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cn.elvitor.mfl.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SystemMessageDetailsUITest extends NoticeTestBase {

    private SystemMessageDetailsUI open() {
        // Extra type "1" selects system messages, and every test opens the screen the same way.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemMessageDetailsUI.class).putExtra("type", "1");
        return Robolectric.buildActivity(SystemMessageDetailsUI.class, intent).setup().get();
    }

    @Test
    public void systemMessagesArePagedNewestFirst() throws Exception {
        loginAs("1");
        SystemMessageDetailsUI ui = open();
        RecyclerView rv = (RecyclerView) ui.findViewById(R.id.rv);
        waitForCount(rv, 10);
        assertEquals("系统维护通知", ((TextView) row(rv, 0).findViewById(R.id.name)).getText().toString());
        assertEquals("2026-11-12 09:00:00", ((TextView) row(rv, 0).findViewById(R.id.time)).getText().toString());
        // A bottom pull appends the second page: 10 plus the remaining 2 gives 12, and the last
        // row is the oldest message.
        pull(ui.findViewById(R.id.swipy_refresh_layout), SwipyRefreshLayoutDirection.BOTTOM);
        waitForCount(rv, 12);
        assertEquals("欢迎来到萌芙乐", ((TextView) row(rv, 11).findViewById(R.id.name)).getText().toString());
        // A top pull reloads from the first page, so the count drops back to 10.
        pull(ui.findViewById(R.id.swipy_refresh_layout), SwipyRefreshLayoutDirection.TOP);
        waitForCount(rv, 10);
    }

    @Test
    public void loggedOutLoadsNothing() throws Exception {
        SystemMessageDetailsUI ui = open();
        // Without a login the screen toasts and never fills its adapter.
        assertTrue(ShadowToast.showedToast("未登录！"));
        settle(300);
        assertEquals(0, ((RecyclerView) ui.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void aFailedReadMarkSaysSoOnceAndARefreshWithoutAListEmptiesTheRows() throws Exception {
        loginAs("1");
        server.failing.add("apiContent/hidePushInfo");
        SystemMessageDetailsUI ui = open();
        RecyclerView rv = (RecyclerView) ui.findViewById(R.id.rv);
        // The rows still load although the read mark fails.
        waitForRowsAndOneFailedReadMark(rv, 10);
        refreshWithoutAListEmptiesTheRows(rv, ui.findViewById(R.id.swipy_refresh_layout));
    }
}
