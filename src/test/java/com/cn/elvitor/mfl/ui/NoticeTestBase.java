package com.cn.elvitor.mfl.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cn.elvitor.mfl.AppTest;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import mfl.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the notice area's tests: pulling a list, reaching a list's rows. */
public abstract class NoticeTestBase extends AppTest {

    /** Pulls the list down (TOP: refresh) or up (BOTTOM: next page), as a swipe would. */
    protected static void pull(View swipy, SwipyRefreshLayoutDirection direction) throws Exception {
        Field f = SwipyRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) f.get(swipy)).onRefresh(direction);
    }

    /** Waits until the list holds this many items. */
    protected void waitForCount(final RecyclerView rv, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter().getItemCount() == count;
            }
        });
    }

    /** The list gets its rows, and the failing read mark (hidePushInfo) is told once, not sent again. */
    protected void waitForRowsAndOneFailedReadMark(RecyclerView rv, int count) throws Exception {
        waitForCount(rv, count);
        waitForToast("请求失败");
        settle(500);
        assertEquals(1, (int) server.calls.get("apiContent/hidePushInfo"));
    }

    /** A refresh answered without a list leaves no row standing. */
    protected void refreshWithoutAListEmptiesTheRows(RecyclerView rv, View swipy) throws Exception {
        server.route("apiContent/getInfoPushMenu_2", r -> StubServer.reply("1", "获取成功", null));
        pull(swipy, SwipyRefreshLayoutDirection.TOP);
        settle(500);
        assertNull(rv.findViewHolderForAdapterPosition(0));
    }

    /** The view of one row, laid out. */
    protected static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The screen the activity started last, or null. */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
