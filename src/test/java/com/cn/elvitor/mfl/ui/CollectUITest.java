/*
 * Robolectric tests of CollectUI, which shows the logged-in user's favourites in a RecyclerView,
 * run against the stub server. Helpers from VideoTest (waitCount, row, text, sendGift, pick,
 * lastGift) drive the rows and their pop-ups. The first test takes one row through like, gift,
 * share, removal and the play and head buttons, checking both the row's text and the server's
 * tables. The other tests check the list after a removal once two pages are shown, one toast and
 * one call for each failed request, and scrolling to the last row on a phone-sized screen.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cn.elvitor.mfl.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CollectUITest extends VideoTest {

    @Test
    public void favouritesAreListedLikedGivenToSharedAndRemoved() throws Exception {
        loginAs("1");
        // Adds article 104 to user 1's favourites. Together with the seeded entry for 103, the
        // list holds two rows.
        server.table("favorites").put(new org.json.JSONObject().put("userId", "1").put("articleId", "104"));
        CollectUI ui = Robolectric.buildActivity(CollectUI.class, new Intent(RuntimeEnvironment.getApplication(), CollectUI.class))
                .setup().get();
        RecyclerView list = (RecyclerView) ui.findViewById(R.id.rv);
        waitCount(list, 2);
        assertEquals("吉他弹唱，快来看看！", text(row(list, 0), R.id.content));
        final View row = row(list, 1);
        assertEquals("海边日落，快来看看！", text(row, R.id.content));
        row.findViewById(R.id.dz).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "4".equals(text(row, R.id.dz));
            }
        });
        // The like also reached the server: article 103's praiseCount is now "4", matching the
        // row.
        assertEquals("4", server.find("articles", "articleId", "103").optString("praiseCount"));
        // the gift button of row 1 (by 大熊) sends the gift picked, 棒棒糖, not the row's index
        row.findViewById(R.id.numbs).performClick();
        sendGift(2, 0);
        waitForToast("赠送成功");
        assertEquals("|2|3|1|1", lastGift());
        row.findViewById(R.id.fx).performClick();
        // Two picks in a row on the fx menu lead to the QQ share toast, and the shareCount checked
        // below shows the share was counted.
        pick(0);
        pick(2);
        waitForToast("QQ 分享成功啦");
        row.findViewById(R.id.fx).performClick();
        // The same fx button with item 1 picked removes the favourite instead of sharing it.
        pick(1);
        waitForToast("取消收藏成功");
        waitCount(list, 1);
        assertEquals(1, server.table("favorites").length());
        assertEquals("1", server.find("articles", "articleId", "103").optString("shareCount"));
        row(list, 0).findViewById(R.id.pl).performClick();
        Intent play = shadowOf(ui).getNextStartedActivity();
        assertEquals(PlayVoidUI.class.getName(), play.getComponent().getClassName());
        row(list, 0).findViewById(R.id.head).performClick();
        // Clicking the remaining row's head starts an activity whose "type" extra is "1".
        assertEquals("1", shadowOf(ui).getNextStartedActivity().getStringExtra("type"));
    }

    /**
     * Builds CollectUI with an explicit intent and runs it through setup, so the screen is resumed
     * and shown before the tests use it.
     */
    private CollectUI open() {
        return Robolectric.buildActivity(CollectUI.class, new Intent(RuntimeEnvironment.getApplication(), CollectUI.class))
                .setup().get();
    }

    @Test
    public void removingAFavouriteAfterTwoPagesShowsTheListFromTheFirstPage() throws Exception {
        loginAs("1");
        for (int a = 101; a <= 112; a++) { // 12 with the seed's 103: pages of 10 and 2
            if (a != 103) server.table("favorites").put(new org.json.JSONObject().put("userId", "1").put("articleId", "" + a));
        }
        CollectUI ui = open();
        RecyclerView list = (RecyclerView) ui.findViewById(R.id.rv);
        waitCount(list, 10);
        // A pull from the bottom loads the second page of 2.
        MainTestBase.pull(ui.findViewById(R.id.swipy_refresh_layout), SwipyRefreshLayoutDirection.BOTTOM);
        waitCount(list, 12);
        // Removing a favourite after two pages must reload from the first page, so the count goes
        // to 10 rather than 11.
        row(list, 0).findViewById(R.id.fx).performClick();
        pick(1);
        waitForToast("取消收藏成功");
        waitCount(list, 10);
    }

    @Test
    public void failedGiftListAndGiftCallsAreToldAndNotSentAgain() throws Exception {
        loginAs("1");
        server.failing.add("apiContent/goodsListGet");
        open();
        waitForToast("请求失败");
        // settle leaves time for a repeat request. The count of 1 shows the failed gift list was
        // not asked for again.
        settle(300);
        assertEquals(1, (int) server.calls.get("apiContent/goodsListGet"));
        server.failing.remove("apiContent/goodsListGet");
        server.failing.add("apiContent/giftGivingUser");
        // A second screen opens with the gift list endpoint working and the giving call failing.
        RecyclerView list = (RecyclerView) open().findViewById(R.id.rv);
        waitCount(list, 1);
        // Waiting for the second gift-list call makes sure the new screen has asked for the list
        // before a gift is sent.
        waitFor(() -> server.calls.get("apiContent/goodsListGet") == 2);
        settle(300); // the gift list's answer
        row(list, 0).findViewById(R.id.numbs).performClick();
        sendGift(2, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.calls.containsKey("apiContent/giftGivingUser");
            }
        });
        settle(500);
        // Only one giving call reaches the server, although the call failed.
        assertEquals(1, (int) server.calls.get("apiContent/giftGivingUser"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's page, taller than the first rows
    public void everyFavouriteIsReachedByScrollingThePage() throws Exception {
        loginAs("1");
        for (String a : new String[]{"101", "102", "104"}) {
            server.table("favorites").put(new org.json.JSONObject().put("userId", "1").put("articleId", a));
        }
        CollectUI ui = Robolectric.buildActivity(CollectUI.class, new Intent(RuntimeEnvironment.getApplication(), CollectUI.class))
                .setup().get();
        RecyclerView list = (RecyclerView) ui.findViewById(R.id.rv);
        waitCount(list, 4);
        // The fourth row must become reachable by scrolling the list on this taller screen.
        assertLastRowReachedByScrolling(list);
    }
}
