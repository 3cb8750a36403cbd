/*
 * Drives the received-gift screens against the stub server. ReceiveGiftUI lists the gifts of a
 * user or a video grouped by kind, and a row click opens MyReceiveGiftUI, which lists who sent
 * that kind. Each test logs in, then opens a screen with its extras. Failures are injected by
 * adding an endpoint path to server.failing. server.calls counts requests per path, so the tests
 * can check how often a failing path was called.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.ReceiveGiftEntity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ReceiveGiftUITest extends MoneyTestBase {

    @Test
    public void myGiftsByTypeThenWhoSentOneType() throws Exception {
        loginAs("1");
        // The extra "userId" carries a user id here; with the viewer's own id "1", the header uses
        // the own-gifts wording.
        ReceiveGiftUI ui = open(ReceiveGiftUI.class, new Intent().putExtra("userId", "1"));
        assertEquals("我收到的礼物", text(ui, R.id.header_title));
        ListView list = list(ui, R.id.list, 2);
        assertEquals("萌豆", text(row(list, 0), R.id.name));
        assertEquals("x10", text(row(list, 0), R.id.numbs));
        View roses = row(list, 1);
        assertEquals("玫瑰", text(roses, R.id.name));
        assertEquals("x4", text(roses, R.id.numbs));

        // Clicking the roses row at position 1 opens the senders of that one gift kind, and the
        // new screen's title becomes the gift name.
        click(list, 1);
        MyReceiveGiftUI senders = follow(ui, MyReceiveGiftUI.class);
        assertEquals("玫瑰", text(senders, R.id.header_title));
        list = list(senders, R.id.list, 2);
        assertEquals("画画猫", text(row(list, 0), R.id.name));
        assertEquals("x1", text(row(list, 0), R.id.numbs));
        // The two senders' counts, x1 and x3, add up to the x4 shown on the roses row of the
        // previous screen.
        assertEquals("大熊", text(row(list, 1), R.id.name));
        assertEquals("x3", text(row(list, 1), R.id.numbs));
        assertEquals("2026-12-03 09:00:00", text(row(list, 1), R.id.time));
    }

    @Test
    public void aVideosGiftsStayTheVideosOnRefresh() throws Exception {
        loginAs("2");
        // PlayVoidUI passes the video's id under "userId"
        ReceiveGiftUI ui = open(ReceiveGiftUI.class, new Intent().putExtra("userId", "102"));
        // With a video's id the header switches to the other-user wording instead of the own-gifts
        // one.
        assertEquals("用户收到的礼物", text(ui, R.id.header_title));
        ListView list = list(ui, R.id.list, 1);
        assertEquals("x3", text(row(list, 0), R.id.numbs));
        click(list, 0);
        MyReceiveGiftUI senders = follow(ui, MyReceiveGiftUI.class);
        list(senders, R.id.list, 1);
        // A top pull reloads the senders. The list must still hold the video's single sender, so
        // the refresh keeps the id passed in rather than the logged-in user "2".
        pull(senders, R.id.swipy_refresh_layout, SwipyRefreshLayoutDirection.TOP);
        settle(300);
        list = list(senders, R.id.list, 1);
        assertEquals("大熊", text(row(list, 0), R.id.name));
    }

    @Test
    public void aFailedLoadToastsOnce() throws Exception {
        loginAs("1");
        // The gift-list path fails for both opens. Each open must toast, and the count of 2 after
        // settling means one request per open and no retry.
        server.failing.add("apiContent/giftArticleListGet2_1");
        open(ReceiveGiftUI.class, new Intent().putExtra("userId", "1"));
        waitForToast("请求失败");
        // Clears the recorded toasts so the second wait cannot match the first screen's toast.
        ShadowToast.reset();
        open(ReceiveGiftUI.class, new Intent().putExtra("userId", "102"));
        waitForToast("请求失败");
        settle(500);
        assertEquals(2, (int) server.calls.get("apiContent/giftArticleListGet2_1"));
    }

    @Test
    public void aGiftsSendersFailOnceAndARefreshWithoutThemEmptiesTheList() throws Exception {
        loginAs("1");
        ReceiveGiftEntity rose = new ReceiveGiftEntity();
        rose.setItemId("2");
        rose.setGoodsName("玫瑰");
        // MyReceiveGiftUI can also be opened directly with a serialized entity; item id "2"
        // selects the gift kind.
        MyReceiveGiftUI mine = open(MyReceiveGiftUI.class, new Intent().putExtra("entity", rose).putExtra("userId", "1"));
        list(mine, R.id.list, 2);
        SwipyRefreshLayout spinner = (SwipyRefreshLayout) mine.findViewById(R.id.swipy_refresh_layout);
        server.failing.add("apiContent/giftReceivedListGet1_2");
        // The spinner is set refreshing by hand, so the assertion below shows that the failure
        // path turns it off.
        spinner.setRefreshing(true);
        pull(mine, R.id.swipy_refresh_layout, SwipyRefreshLayoutDirection.TOP);
        waitForToast("请求失败");
        assertFalse(spinner.isRefreshing());

        MyReceiveGiftUI video = open(MyReceiveGiftUI.class, new Intent().putExtra("entity", rose).putExtra("userId", "102"));
        list(video, R.id.list, 1);
        // For a video id the senders come from a different path than for a user id, so each
        // variant is failed and counted on its own.
        refreshWithoutAListEmpties(video, "apiContent/giftArticleListGet2_2");
        server.failing.add("apiContent/giftArticleListGet2_2");
        pull(video, R.id.swipy_refresh_layout, SwipyRefreshLayoutDirection.TOP);
        settle(500);
        // Both counts include the first load of each screen: the received list has that load plus
        // one failed refresh, and the article list has its load, the helper's refresh and the
        // failed pull.
        assertEquals(2, (int) server.calls.get("apiContent/giftReceivedListGet1_2"));
        assertEquals(3, (int) server.calls.get("apiContent/giftArticleListGet2_2"));
    }
}
