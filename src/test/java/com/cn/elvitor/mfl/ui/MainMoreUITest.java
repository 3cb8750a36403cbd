/*
 * Tests of MainMoreUI's tabbed video grids against the stub server. Every tab fragment carries a
 * "type" argument, and grid finds a tab's RecyclerView by it; the pager position is type minus
 * one. Loads run after a 2-second delay, so tests call passDelay after each tab switch or pull
 * before waiting for row counts. The tests cover paging to the end, the hot tab's order, opening a
 * video from the current row, and how an error answer, or a success answer without a list, affects
 * the spinner, the rows and the loading view.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.MainMoreAllAdapter;
import com.cn.elvitor.mfl.model.MainBannerEntity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import mfl.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainMoreUITest extends NoticeTestBase {

    /** The grid of the tab of this type (1 全部 ... 6 户外). */
    static RecyclerView grid(MainMoreUI ui, int type) {
        // Each fragment of the activity is expected to have arguments; when no tab of the type
        // exists, null is returned.
        for (Fragment f : ui.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("type") == type) return (RecyclerView) f.getView().findViewById(R.id.pullToRefreshRV);
        }
        return null;
    }

    static String title(RecyclerView rv, int position) {
        return ((TextView) row(rv, position).findViewById(R.id.title)).getText().toString();
    }

    /** Lets the lists' 2-second delay before each load pass. */
    static void passDelay() {
        // 2100 ms is 100 ms past the 2 s delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    @Test
    public void tabsListVideosOfTheirKindPagedAndAVideoOpens() throws Exception {
        MainMoreUI ui = Robolectric.buildActivity(MainMoreUI.class).setup().get();
        RecyclerView all = grid(ui, 1);
        waitForCount(all, 12);
        assertEquals("变个魔术，快来看看！", title(all, 0));

        // Pager item 4 holds the type 5 tab, the same type-minus-one mapping as 热门 (item 2, type
        // 3).
        ui.findViewById(R.id.mb_layout).performClick(); // 萌宝: tag 2
        assertEquals(4, ((ViewPager) ui.findViewById(R.id.more_vp)).getCurrentItem());
        passDelay();
        RecyclerView mb = grid(ui, 5);
        waitForCount(mb, 4);
        assertEquals("登山看云，快来看看！", title(mb, 0));

        // The grid's parent is the SwipyRefreshLayout; a bottom pull asks for the next page, and
        // with all 12 rows already shown it only toasts and leaves the count at 12.
        pull(((android.view.View) all.getParent()), SwipyRefreshLayoutDirection.BOTTOM);
        passDelay();
        waitForToast("没有更多数据啦！");
        assertEquals(12, all.getAdapter().getItemCount());

        row(mb, 1).findViewById(R.id.panrent_layout).performClick();
        Intent play = started(ui);
        assertEquals(PlayVoidUI.class.getName(), play.getComponent().getClassName());
        // Row 1 of the 萌宝 grid carries the entity of article 108.
        assertEquals("108", ((MainBannerEntity) play.getSerializableExtra("entity")).getArticleId());
    }

    @Test
    public void hotListsTheMostPlayedFirstAndRecommendedOnlyRecommended() throws Exception {
        MainMoreUI ui = Robolectric.buildActivity(MainMoreUI.class).setup().get();
        ((ViewPager) ui.findViewById(R.id.more_vp)).setCurrentItem(2); // 热门
        passDelay();
        RecyclerView hot = grid(ui, 3);
        waitForCount(hot, 12);
        // The first hot row shows the highest play count, 120.
        assertEquals("120", ((TextView) row(hot, 0).findViewById(R.id.numbs)).getText().toString());
        ui.findViewById(R.id.tj_layout).performClick(); // 推荐
        passDelay();
        waitForCount(grid(ui, 2), 6);
    }

    @Test
    public void afterARemovedVideoARowOpensItsOwn() throws Exception {
        MainMoreUI ui = Robolectric.buildActivity(MainMoreUI.class).setup().get();
        RecyclerView all = grid(ui, 1);
        waitForCount(all, 12);
        String second = title(all, 1);
        ((MainMoreAllAdapter) all.getAdapter()).removeData(0);
        row(all, 0).findViewById(R.id.panrent_layout).performClick();
        assertEquals(second, ((MainBannerEntity) started(ui).getSerializableExtra("entity")).getName());
    }

    @Test
    public void anAnswerWithAnErrorOrWithoutAListStopsTheSpinnerAndTheLoadingAndEmptiesTheGrid() throws Exception {
        // The recommended list fails from the start, so the 推荐 tab's first load below gets an
        // error.
        server.route("apiContent/articleRecommendListGet", r -> StubServer.reply("0", "失败", null));
        MainMoreUI ui = Robolectric.buildActivity(MainMoreUI.class).setup().get();
        RecyclerView all = grid(ui, 1);
        waitForCount(all, 12);
        final SwipyRefreshLayout swipy = (SwipyRefreshLayout) all.getParent();
        server.route("apiContent/articlePositionListGet", r -> StubServer.reply("0", "失败", null));
        // The spinner is shown by hand; an error answer to the top pull must stop it and keep the
        // 12 rows.
        swipy.setRefreshing(true);
        pull(swipy, SwipyRefreshLayoutDirection.TOP);
        passDelay();
        waitFor(() -> !swipy.isRefreshing());
        assertEquals(12, all.getAdapter().getItemCount());

        // A success code with no list must empty the grid.
        server.route("apiContent/articlePositionListGet", r -> StubServer.reply("1", "获取成功", null));
        pull(swipy, SwipyRefreshLayoutDirection.TOP);
        passDelay();
        settle(500);
        assertNull(all.findViewHolderForAdapterPosition(0)); // no row stands for the emptied list

        ui.findViewById(R.id.tj_layout).performClick(); // 推荐, first load
        passDelay();
        // The tab's root is two parents above the grid and holds load_view, which must go GONE
        // even though the first load failed.
        final View tj = (View) grid(ui, 2).getParent().getParent();
        waitFor(() -> tj.findViewById(R.id.load_view).getVisibility() == View.GONE);
    }
}
