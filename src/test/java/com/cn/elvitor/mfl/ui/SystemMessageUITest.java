/*
 * Robolectric tests of SystemMessageUI's list of message categories. With user 2 logged in, four
 * rows show their unread counts. Tapping the first row opens SystemMessageDetailsUI, and opening
 * it writes the read marks. Pausing and resuming the list then hides that row's badge while the
 * other rows keep their counts. Logged out, the screen toasts and its list stays empty.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.tools.UserInfoUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SystemMessageUITest extends NoticeTestBase {

    /**
     * Asks the adapter for a view with no recycled one, so the row reflects the adapter's current
     * data even where the ListView has not laid it out.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void categoriesShowUnreadCountsAndReadingOneClearsItsBadge() throws Exception {
        loginAs("2");
        ActivityController<SystemMessageUI> controller = Robolectric.buildActivity(SystemMessageUI.class).setup();
        SystemMessageUI ui = controller.get();
        final ListView list = (ListView) ui.findViewById(R.id.list);
        // The categories arrive only after setup, so the test waits for all four rows before
        // reading any.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("系统消息", text(row(list, 0), R.id.title));
        assertEquals("12", text(row(list, 0), R.id.numbs));
        assertEquals("您有新消息", text(row(list, 0), R.id.content));
        assertEquals("2026-11-12 09:00:00", text(row(list, 0), R.id.time));
        assertEquals("3", text(row(list, 1), R.id.numbs)); // 视频提醒: the videos of 小萌, whom 大熊 follows
        assertEquals("1", text(row(list, 2), R.id.numbs)); // 评论 on 大熊's video
        assertEquals("3", text(row(list, 3), R.id.numbs)); // 活动
        assertEquals(2, UserInfoUtils.getInstance().getIsHaveMessage());

        list.performItemClick(row(list, 0), 0, 0);
        Intent next = started(ui);
        assertEquals(SystemMessageDetailsUI.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("type"));
        // The details screen is built from that very intent, and opening it is what writes the
        // read marks: 12, the first row's count.
        Robolectric.buildActivity(SystemMessageDetailsUI.class, next).setup();
        waitFor(() -> server.table("noticeReads").length() == 12);

        // Pausing and resuming makes the list load again; only the read category loses its badge,
        // while 活动 still shows 3.
        controller.pause().resume();
        waitFor(() -> row(list, 0).findViewById(R.id.numbs).getVisibility() == View.GONE);
        assertEquals("暂无新消息", text(row(list, 0), R.id.content));
        assertEquals("3", text(row(list, 3), R.id.numbs));
    }

    @Test
    public void loggedOutAsksNothing() throws Exception {
        SystemMessageUI ui = Robolectric.buildActivity(SystemMessageUI.class).setup().get();
        assertTrue(ShadowToast.showedToast("未登陆！"));
        // The pause gives any pending work time to run, so an empty list here means nothing filled
        // it.
        settle(300);
        assertEquals(0, ((ListView) ui.findViewById(R.id.list)).getAdapter().getCount());
    }
}
