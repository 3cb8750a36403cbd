/*
 * Checks the recharge history screen against the stub server's payOrders table. Rows show time,
 * amount and coins, a row click opens RechargeRecordDetailsUI, and the swipe layout pages the
 * list. Pages hold ten records, so the paging test adds ten orders to the two already seeded for
 * user 1.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cn.elvitor.mfl.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RechargeRecordUITest extends MoneyTestBase {

    @Test
    public void listsTheUsersRecordsAndOpensOnesDetail() throws Exception {
        loginAs("1");
        RechargeRecordUI ui = open(RechargeRecordUI.class, new Intent());
        ListView list = list(ui, R.id.list, 2);
        View newest = row(list, 0);
        assertEquals("2026-12-02 12:30:00", text(newest, R.id.time));
        assertEquals("8元", text(newest, R.id.money));
        // The amount and the coin count of one record show here with units; the detail screen
        // below shows the same record as ￥8 and 800金币.
        assertEquals("+800金币", text(newest, R.id.jb));

        click(list, 0);
        RechargeRecordDetailsUI details = follow(ui, RechargeRecordDetailsUI.class);
        assertEquals("800金币", text(details, R.id.jbsl_tv));
        assertEquals("￥8", text(details, R.id.sxje_tv));
        assertEquals("支付宝", text(details, R.id.zffs_tv));
        assertEquals("ZFB202612020001", text(details, R.id.czdd_tv));
    }

    @Test
    public void pullingUpAppendsTheNextPageAndPullingDownStartsAgain() throws Exception {
        loginAs("1");
        // Ten added orders plus the two seeded ones make twelve: the first page shows 10 and a
        // bottom pull appends the last 2.
        for (int i = 10; i < 20; i++) {
            server.table("payOrders").put(new JSONObject().put("orderId", "WX2026110" + i).put("UId", "1").put("rmbCount", "100")
                    .put("moneyCount", "100").put("paytype", "1").put("status", "0").put("createTime", "2026-11-" + i + " 08:00:00"));
        }
        RechargeRecordUI ui = open(RechargeRecordUI.class, new Intent());
        list(ui, R.id.list, 10);
        pull(ui, R.id.swipy_refresh_layout, SwipyRefreshLayoutDirection.BOTTOM);
        ListView list = list(ui, R.id.list, 12);
        // Row 11, the last of 12, is the oldest added order, so the order holds across pages.
        assertEquals("2026-11-10 08:00:00", text(row(list, 11), R.id.time));
        // A top pull starts over at the first page and drops back to 10 rows instead of appending.
        pull(ui, R.id.swipy_refresh_layout, SwipyRefreshLayoutDirection.TOP);
        list(ui, R.id.list, 10);
    }

    @Test
    public void aRefreshWithoutRecordsEmptiesTheList() throws Exception {
        loginAs("1");
        RechargeRecordUI ui = open(RechargeRecordUI.class, new Intent());
        list(ui, R.id.list, 2);
        refreshWithoutAListEmpties(ui, "pay/wxpay/payOrderListGet");
    }
}
