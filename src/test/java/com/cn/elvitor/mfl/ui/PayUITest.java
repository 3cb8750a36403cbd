/*
 * Checks the recharge screen against the stub server. Each test logs a user in and opens PayUI
 * with a balance of 500 passed as the "ye" extra. The pay helper then picks a package from the
 * grid, chooses a pay way and presses the pay button. The newest row of the server's payOrders
 * table is read back to check the order that was made. Neither WeChat nor Alipay ends paid here,
 * so the order's status stays "0" and the user's money stays at 500.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.widget.GridView;

import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.tools.UserInfoUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayUITest extends MoneyTestBase {

    /** PayUI as the wallet opens it, with a package picked and the pay way chosen. */
    private PayUI pay(int position, int way) {
        PayUI ui = open(PayUI.class, new Intent().putExtra("ye", "500"));
        ((GridView) ui.findViewById(R.id.grid)).performItemClick(null, position, position);
        ui.findViewById(way).performClick();
        ui.findViewById(R.id.button).performClick();
        return ui;
    }

    private JSONObject lastOrder() throws Exception {
        // Orders are appended, so the last row belongs to the latest pay; an empty table would
        // make the index -1 and throw.
        JSONArray orders = server.table("payOrders");
        return orders.getJSONObject(orders.length() - 1);
    }

    @Test
    public void weChatRechargeMakesAnOrderThatStaysUnpaid() throws Exception {
        loginAs("1");
        // Clearing the stored id first lets the wait below see the id of this order rather than
        // one left from earlier.
        UserInfoUtils.getInstance().setOrderId(null);
        PayUI ui = pay(2, R.id.wx);
        assertEquals("账户：小萌", text(ui, R.id.zh));
        assertEquals("余额：500 金币", text(ui, R.id.ye));
        waitFor(() -> UserInfoUtils.getInstance().getOrderId() != null);
        JSONObject order = lastOrder();
        assertEquals(order.getString("orderId"), UserInfoUtils.getInstance().getOrderId());
        assertEquals("1", order.getString("UId"));
        assertEquals("800", order.getString("rmbCount"));
        // The WeChat way is recorded as paytype "1"; the Alipay test expects "2".
        assertEquals("1", order.getString("paytype"));
        // no WeChat app here: the request is not sent, nothing is opened
        settle(200);
        assertNull(shadowOf(ui).getNextStartedActivity());
        assertFalse(ui.isFinishing());

        // had WeChat answered "paid", the status check finds the order unpaid
        payAnswer(0);
        assertFalse(ShadowToast.showedToast("充值成功！"));
        assertFalse(ShadowToast.showedToast("充值失败!"));
        // The order and the balance are unchanged by the answer: status "0", money still 500.
        assertEquals("0", order.getString("status"));
        assertEquals(500, server.user("1").getInt("money"));
    }

    @Test
    public void alipayRechargeEndsUnpaid() throws Exception {
        loginAs("1");
        PayUI ui = pay(0, R.id.zfb);
        waitForToast("支付失败");
        JSONObject order = lastOrder();
        assertEquals("100", order.getString("rmbCount"));
        assertEquals("2", order.getString("paytype"));
        assertEquals("0", order.getString("status"));
        assertEquals(500, server.user("1").getInt("money"));
        assertFalse(ui.isFinishing());
    }

    @Test
    public void rechargeWithoutAPackageIsRefused() throws Exception {
        loginAs("1");
        PayUI ui = open(PayUI.class, new Intent().putExtra("ye", "500"));
        ui.findViewById(R.id.button).performClick();
        assertTrue(ShadowToast.showedToast("请先选择充值金额"));
        settle(200);
        // No order is made for the refused click, so the table keeps its count of 2.
        assertEquals(2, server.table("payOrders").length());
    }
}
