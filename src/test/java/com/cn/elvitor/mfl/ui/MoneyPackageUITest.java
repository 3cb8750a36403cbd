/*
 * Drives the wallet screen against the stub server. One test reads both balances and clicks each
 * entry, checking which screen or extra it starts, then fills more balances on the server and
 * follows the account entry. One test pauses and resumes to show the balances are fetched again.
 * One test stops the server to show a failed load leaves the balance empty.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;

import com.cn.elvitor.mfl.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MoneyPackageUITest extends MoneyTestBase {

    @Test
    public void walletShowsTheBalancesAndOpensEachScreen() throws Exception {
        loginAs("1");
        MoneyPackageUI ui = open(MoneyPackageUI.class, new Intent());
        // Balances arrive asynchronously, so this waits for the coin text before reading the other
        // balance.
        waitText(ui, R.id.my_jb, "500");
        assertEquals("200", text(ui, R.id.my_mb));

        ui.findViewById(R.id.sdlw_layout).performClick();
        // The gift entry passes the logged-in user's id, "1", as userId.
        assertEquals("1", shadowOf(ui).getNextStartedActivity().getStringExtra("userId"));
        ui.findViewById(R.id.czjl_layout).performClick();
        assertEquals(RechargeRecordUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
        ui.findViewById(R.id.xfjl_layout).performClick();
        assertEquals(ShopHostory.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
        ui.findViewById(R.id.button).performClick();
        // The recharge button passes the coin balance shown on screen, "500", as the extra ye.
        assertEquals("500", shadowOf(ui).getNextStartedActivity().getStringExtra("ye"));
        ui.findViewById(R.id.txjl_layout).performClick();
        assertEquals("功能正在开发中!", ShadowToast.getTextOfLatestToast());
        // The withdrawal entry only toasts, so no screen is started.
        assertNull(shadowOf(ui).getNextStartedActivity());

        // 我的账户: every balance the server holds for the user
        server.user("1").put("usermoney", 120).put("tomoney", 30).put("usermbCount", 7).put("sysmbCount", 193);
        // The server values set just above are new, so matching them below shows the account
        // screen reads them from the server.
        ui.findViewById(R.id.wdzh_layout).performClick();
        MyAccountUI account = follow(ui, MyAccountUI.class);
        waitText(account, R.id.jb_numbs, "500");
        assertEquals("200", text(account, R.id.mb_numbs));
        assertEquals("120", text(account, R.id.cz_numbs));
        assertEquals("30", text(account, R.id.sy_numbs));
        assertEquals("193", text(account, R.id.xt_numbs));
        assertEquals("7", text(account, R.id.mb_sy_numbs));
    }

    @Test
    public void balancesAreFetchedAgainOnResume() throws Exception {
        loginAs("2");
        // The controller is kept, instead of using open, so the test can pause and resume the same
        // activity.
        ActivityController<MoneyPackageUI> c = Robolectric.buildActivity(MoneyPackageUI.class, new Intent()).setup();
        waitText(c.get(), R.id.my_jb, "100");
        // The server's values change after the first load; only a new request can bring 90 and 45
        // to the screen.
        server.user("2").put("money", 90).put("mbCount", 45);
        c.pause().resume();
        waitText(c.get(), R.id.my_jb, "90");
        assertEquals("45", text(c.get(), R.id.my_mb));
    }

    @Test
    public void failedCallShowsNoBalances() throws Exception {
        loginAs("1");
        // With the server stopped, the first load fails and should toast 请求失败.
        server.stop();
        MoneyPackageUI ui = open(MoneyPackageUI.class, new Intent());
        waitForToast("请求失败");
        // Nothing was filled in, so the coin text stays empty.
        assertEquals("", text(ui, R.id.my_jb));
        // Assigns a fresh server to the shared field, because the one used by later tests was
        // stopped above.
        server = mfl.server.StubServer.start();
    }
}
