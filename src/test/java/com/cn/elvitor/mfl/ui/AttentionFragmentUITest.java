/*
 * Robolectric tests for the follows tab of MainActivity, checked against the stub server's tables.
 * Each test logs in or stays logged out, opens the tab by clicking gz_layout, and compares what
 * the views show with the server's rows. openAttention gives the tests one way into the tab, and
 * videosOf gives the order the grid is expected to show. count builds waiting conditions on the
 * grid adapter's size. Tests that pull the SwipyRefreshLayout idle the main looper for two seconds
 * before waiting, and the last test drives the two grid adapters directly with no screen.
 */
package com.cn.elvitor.mfl.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.cn.elvitor.mfl.DCBaseAdapter;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.AttentionGridAdapter;
import com.cn.elvitor.mfl.adapter.MainGridItemAdapter;
import com.cn.elvitor.mfl.model.MainBannerEntity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AttentionFragmentUITest extends MainTestBase {

    /**
     * Returns the root view of the AttentionFragmentUI fragment that tab() finds in the main
     * activity after gz_layout has been clicked.
     */
    private View openAttention() {
        MainActivity main = openMain();
        main.findViewById(R.id.gz_layout).performClick();
        return tab(main, AttentionFragmentUI.class).getView();
    }

    /** The videos of user uid, newest first, as the server holds them. */
    private JSONArray videosOf(String uid) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray all = server.table("articles");
        // The table is walked from its end, so the rows added last count as newest. For example,
        // with rows for uid "2" at indexes 1 and 4, out holds index 4 and then index 1.
        for (int i = all.length() - 1; i >= 0; i--) {
            if (uid.equals(all.getJSONObject(i).optString("UId"))) out.put(all.getJSONObject(i));
        }
        return out;
    }

    // the people I follow, their videos; more opens my follows; a video opens PlayVoidUI
    @Test
    public void followedPeopleAndTheirVideos() throws Exception {
        loginAs("1");
        View view = openAttention();
        // Waiting for the followed user's nickname shows that the follow list has loaded before
        // the grid is checked.
        waitForText(view, server.user("2").getString("nickName"));
        JSONArray videos = videosOf("2");
        waitForText(view.findViewById(R.id.grid), videos.getJSONObject(0).getString("content"));
        // The newest video of user 3 must not appear in this grid, while user 2's newest video
        // must.
        assertFalse(texts(view.findViewById(R.id.grid)).contains(videosOf("3").getJSONObject(0).getString("content")));
        // btn stays hidden while logged in. loggedOutShowsTheLoginButton checks the opposite case.
        assertEquals(View.GONE, view.findViewById(R.id.btn).getVisibility());

        view.findViewById(R.id.more).performClick();
        // nextStarted returns the intent of the activity the click started. The three extras are
        // compared as exact strings.
        Intent fans = nextStarted();
        assertEquals(FansUI.class.getName(), fans.getComponent().getClassName());
        assertEquals("101", fans.getStringExtra("type"));
        assertEquals("1", fans.getStringExtra("uid"));
        assertEquals("2", fans.getStringExtra("fromType"));

        GridView grid = (GridView) view.findViewById(R.id.grid);
        // Position 0 holds the newest video in videosOf order, so its articleId must reach the
        // player through the serialized entity.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(videos.getJSONObject(0).getString("articleId"),
                ((MainBannerEntity) nextStarted().getSerializableExtra("entity")).getArticleId());
    }

    // a pull up brings the next page of videos; a return to the screen and a pull down the first page again
    @Test
    public void pullUpPagesOnAndPullDownStartsAgain() throws Exception {
        // Appends six copies of user 2's newest video with new ids and texts. The waits below then
        // expect 10 rows on the first page and 12 after one pull up.
        for (int i = 0; i < 6; i++) {
            // Parsing the toString output builds a separate object, so putting articleId and
            // content leaves the template row in the table unchanged.
            server.table("articles").put(new JSONObject(videosOf("2").getJSONObject(0).toString())
                    .put("articleId", "30" + i).put("content", "更多的视频" + i));
        }
        loginAs("1");
        // The controller is kept here, unlike in openAttention, so the test can pause and resume
        // the activity later.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.gz_layout).performClick();
        View view = tab(main.get(), AttentionFragmentUI.class).getView();
        final GridView grid = (GridView) view.findViewById(R.id.grid);
        waitFor(count(grid, 10));
        pull(view.findViewById(R.id.swipy_refresh_layout), SwipyRefreshLayoutDirection.BOTTOM);
        // Two seconds of virtual time let the refresh's delayed work run on the main looper before
        // the count is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(count(grid, 12));
        // Pausing and resuming must bring the grid back from two pages (12) to the first page
        // (10).
        main.pause().resume();
        waitFor(count(grid, 10));
        pull(view.findViewById(R.id.swipy_refresh_layout), SwipyRefreshLayoutDirection.BOTTOM);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(count(grid, 12));
        // A pull from the top replaces both pages with the first page again.
        pull(view.findViewById(R.id.swipy_refresh_layout), SwipyRefreshLayoutDirection.TOP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(count(grid, 10));
    }

    /**
     * The condition is true only when the count equals n exactly, so a grid that overshoots never
     * satisfies the wait.
     */
    private static Callable<Boolean> count(final GridView grid, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == n;
            }
        };
    }

    // logged out, the tab says so and shows the login button, which opens LoginUI
    @Test
    public void loggedOutShowsTheLoginButton() throws Exception {
        // There is no loginAs call, so the tab opens with nobody logged in.
        View view = openAttention();
        assertTrue(ShadowToast.showedToast("你还未登录！"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.btn).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.sv).getVisibility());
        view.findViewById(R.id.btn).performClick();
        assertEquals(LoginUI.class.getName(), nextStarted().getComponent().getClassName());
        // a pull stops its spinner
        SwipyRefreshLayout swipy = (SwipyRefreshLayout) view.findViewById(R.id.swipy_refresh_layout);
        // The spinner is switched on by hand, so the later assertion shows that the pull's
        // handling switched it off.
        swipy.setRefreshing(true);
        pull(swipy, SwipyRefreshLayoutDirection.TOP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(swipy.isRefreshing());
    }

    // the follows or their videos failing to load: 请求失败！, asked once, the loading view and the spinner stop
    @Test
    public void failedLoadSaysSoOnceAndStopsLoading() throws Exception {
        server.failing.add("apiUser/userFollowList");
        server.failing.add("apiContent/articleFollowsListGet");
        loginAs("1");
        View view = openAttention();
        waitForToast("请求失败！");
        // settle leaves time for any repeat request, so the counts of 1 show that neither failed
        // call was sent again.
        settle(500);
        assertEquals(1, (int) server.calls.get("apiUser/userFollowList"));
        assertEquals(1, (int) server.calls.get("apiContent/articleFollowsListGet"));
        assertEquals(View.GONE, view.findViewById(R.id.load_view).getVisibility());
        SwipyRefreshLayout swipy = (SwipyRefreshLayout) view.findViewById(R.id.swipy_refresh_layout);
        swipy.setRefreshing(true);
        pull(swipy, SwipyRefreshLayoutDirection.TOP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle(500);
        assertFalse(swipy.isRefreshing());
        // The pull sends the video request a second time, and it fails again without leaving the
        // spinner on.
        assertEquals(2, (int) server.calls.get("apiContent/articleFollowsListGet"));
    }

    // a grid cell reused for a video without a cover or head icon keeps none of its last video's pictures
    @Test
    public void reusedCellShowsNoPictureOfItsLastVideo() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // A MainBannerEntity with no fields set stands for a video with neither a cover nor a head
        // icon.
        ArrayList<MainBannerEntity> bare = new ArrayList<MainBannerEntity>(Arrays.asList(new MainBannerEntity()));
        for (DCBaseAdapter<MainBannerEntity> adapter : Arrays.asList(new AttentionGridAdapter(a), new MainGridItemAdapter(a))) {
            adapter.setData(bare);
            // With no convertView, the adapter inflates a fresh cell.
            View cell = adapter.getView(0, null, null);
            ((ImageView) cell.findViewById(R.id.img)).setImageResource(R.mipmap.my_play);
            // Only MainGridItemAdapter gets a preset head picture, yet both adapters' head views
            // are checked for no drawable below.
            if (adapter instanceof MainGridItemAdapter) ((ImageView) cell.findViewById(R.id.head)).setImageResource(R.mipmap.my_play);
            // Passing the same cell back as convertView mimics grid recycling. Binding the bare
            // entity must clear the pictures set on the cell.
            adapter.getView(0, cell, null);
            assertNull(((ImageView) cell.findViewById(R.id.img)).getDrawable());
            assertNull(((ImageView) cell.findViewById(R.id.head)).getDrawable());
        }
    }
}
