/*
 * Tests ShopHostory, the order history. Each row sums up an order's goods, and a row click opens
 * ShopDetailsUI with that order's goods list. Refreshes rebuild the list from the userOrderListGet
 * reply. The last test replaces that route with an answer it can change, so one pull returns no
 * data and the next returns only a goods list.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cn.elvitor.mfl.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;

import mfl.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShopHostoryTest extends MoneyTestBase {

    @Test
    public void listsOrdersWithTheirGoodsAndOpensOnesDetail() throws Exception {
        loginAs("1");
        ShopHostory ui = open(ShopHostory.class, new Intent());
        ListView list = list(ui, R.id.list, 2);
        View beans = row(list, 0);
        // The row label joins the goods count and the goods name.
        assertEquals("x5萌豆", text(beans, R.id.lb));
        assertEquals("1萌豆", text(beans, R.id.money));
        assertEquals("2026-12-07 21:40:00", text(beans, R.id.time));

        click(list, 1);
        ShopDetailsUI details = follow(ui, ShopDetailsUI.class);
        assertEquals("棒棒糖", text(details, R.id.name));
        assertEquals("20", text(details, R.id.money));
        assertEquals("x1", text(details, R.id.numbs));
        assertEquals("20金币", text(details, R.id.spzj_money));
        assertEquals("20金币", text(details, R.id.sfk_money));
        assertEquals("5004", text(details, R.id.ddbh_money));
        // The detail shows the order number and the payment time in its own fields.
        assertEquals("2026-12-06 08:15:00", text(details, R.id.fksj_money));
    }

    @Test
    public void refreshingDoesNotRepeatRowsOrOrders() throws Exception {
        loginAs("1");
        ShopHostory ui = open(ShopHostory.class, new Intent());
        list(ui, R.id.list, 2);
        // Two refreshes in a row; neither may add to the rows from the first load.
        pull(ui, R.id.swipy_refresh_layout, SwipyRefreshLayoutDirection.TOP);
        pull(ui, R.id.swipy_refresh_layout, SwipyRefreshLayoutDirection.TOP);
        settle(300);
        ListView list = list(ui, R.id.list, 2);
        click(list, 0);
        Intent detail = shadowOf(ui).getNextStartedActivity();
        // The detail receives the order's goods as the ArrayList extra "list". A size of 2 shows
        // the refreshes did not add the goods again.
        assertEquals(2, ((ArrayList<?>) detail.getSerializableExtra("list")).size());
    }

    @Test
    public void aRefreshWithoutDetailsOrOrdersShowsWhatItGot() throws Exception {
        loginAs("1");
        ShopHostory ui = open(ShopHostory.class, new Intent());
        ListView list = list(ui, R.id.list, 2);
        // The one-element array lets the route's lambda read an answer the test swaps later.
        final JSONObject[] answer = {StubServer.reply("1", "获取成功", null)};
        server.route("apiContent/userOrderListGet", req -> answer[0]);
        pull(ui, R.id.swipy_refresh_layout, SwipyRefreshLayoutDirection.TOP);
        // A success reply with no data empties the list instead of keeping the old rows.
        list(ui, R.id.list, 0);
        assertEquals(0, list.getCount());
        // The second answer holds only orderGoodsList with one entry, and the row is still built
        // from it.
        answer[0] = StubServer.reply("1", "获取成功", new JSONObject().put("orderGoodsList",
                new JSONArray().put(new JSONObject().put("name", "萌豆").put("count", "5"))));
        pull(ui, R.id.swipy_refresh_layout, SwipyRefreshLayoutDirection.TOP);
        assertEquals("x5萌豆", text(row(list(ui, R.id.list, 1), 0), R.id.lb));
    }
}
