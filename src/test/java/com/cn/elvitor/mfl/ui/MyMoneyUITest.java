/*
 * Tests the coin screen and the received-gifts list. The coin value comes from the intent extra,
 * and the gift rows come from the stub server. A refresh answered without a list should empty the
 * gift list, and a failed refresh should toast once and not be sent again.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cn.elvitor.mfl.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MyMoneyUITest extends MoneyTestBase {

    @Test
    public void showsTheCoinsPassedAndOpensMyGifts() throws Exception {
        loginAs("1");
        // The coins come from the jb extra, not from the server.
        MyMoneyUI ui = open(MyMoneyUI.class, new Intent().putExtra("jb", "500"));
        assertEquals("500", text(ui, R.id.wdjb));
        ui.findViewById(R.id.wdlw_layout).performClick();
        MyGiftUI gifts = follow(ui, MyGiftUI.class);
        // Waits until the gift list holds three rows; row 0 is checked in full and row 2 only by
        // its kind.
        ListView list = list(gifts, R.id.list, 3);
        View newest = row(list, 0);
        assertEquals("大熊", text(newest, R.id.name));
        assertEquals("赠送萌豆", text(newest, R.id.zl));
        assertEquals("+10", text(newest, R.id.count));
        assertEquals("2026-12-05 18:20:00", text(newest, R.id.time));
        assertEquals("赠送玫瑰", text(row(list, 2), R.id.zl));
    }

    @Test
    public void aRefreshWithoutGiftsEmptiesTheListAndAFailedOneToastsOnce() throws Exception {
        loginAs("1");
        MyGiftUI ui = open(MyGiftUI.class, new Intent());
        list(ui, R.id.list, 3);
        // Makes the next refresh answer with no list, then checks that the list is empty.
        refreshWithoutAListEmpties(ui, "apiContent/giftReceivedListGet");
        server.failing.add("apiContent/giftReceivedListGet");
        pull(ui, R.id.swipy_refresh_layout, SwipyRefreshLayoutDirection.TOP);
        waitForToast("请求失败");
        settle(500);
        // Three calls are the first load, the empty refresh and the failed refresh, so the failed
        // one was not retried.
        assertEquals(3, (int) server.calls.get("apiContent/giftReceivedListGet"));
    }
}
