/*
 * Tests the "my" tab of the main screen. Once logged in, it should show the user's name and counts
 * taken from the stub server, and each shortcut should open its screen. When logged out, every
 * shortcut should toast a login request and start nothing, and the avatar should open the login
 * screen. Expected counts are computed from the stub server's own tables, not hard-coded.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.view.View;

import com.cn.elvitor.mfl.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MyFragmentUITest extends MainTestBase {

    /**
     * The order matters: it lines up index by index with the screens array in the shortcut test,
     * and the first two entries are the fans and follows shortcuts.
     */
    private static final int[] SHORTCUTS = {R.id.fs, R.id.gz, R.id.jb_layout, R.id.jf_layout, R.id.sc_layout,
            R.id.hy_layout, R.id.rw_layout, R.id.sx_layout, R.id.xx_layout, R.id.sz_layout};

    /**
     * Opens the main screen, clicks the wd_layout tab and returns that tab fragment's root view.
     */
    private View openMy() {
        MainActivity main = openMain();
        main.findViewById(R.id.wd_layout).performClick();
        return tab(main, MyFragmentUI.class).getView();
    }

    /**
     * Counts the rows in a stub table whose field, read as a string, equals value. For example,
     * follows rows with toUId "1" are user 1's fans.
     */
    private int count(String table, String field, String value) throws Exception {
        int n = 0;
        for (int i = 0; i < server.table(table).length(); i++) {
            if (value.equals(server.table(table).getJSONObject(i).optString(field))) n++;
        }
        return n;
    }

    // my name and the counts the server holds for me
    @Test
    public void myCountsFromTheServer() throws Exception {
        loginAs("1");
        View my = openMy();
        // The counts load asynchronously, so the test waits for the 萌票 text before checking the
        // other texts.
        waitForText(my, "萌票 " + server.user("1").getInt("userPrice"));
        assertTrue(texts(my).contains("粉丝 " + count("follows", "toUId", "1")));
        assertTrue(texts(my).contains("关注 " + count("follows", "fromUId", "1")));
        assertTrue(texts(my).contains(server.user("1").getString("nickName")));
    }

    // each shortcut opens its screen
    @Test
    public void eachShortcutOpensItsScreen() throws Exception {
        loginAs("1");
        View my = openMy();
        Class<?>[] screens = {FansUI.class, FansUI.class, MoneyPackageUI.class, MyWorksUI.class, CollectUI.class,
                FriendUI.class, TaskUI.class, MessageUI.class, SystemMessageUI.class, SettingUI.class};
        for (int i = 0; i < SHORTCUTS.length; i++) {
            my.findViewById(SHORTCUTS[i]).performClick();
            Intent intent = nextStarted();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // The first two shortcuts both open FansUI, told apart by type "100" (fans) or "101"
            // (follows), with the user id "1".
            if (i < 2) {
                assertEquals(i == 0 ? "100" : "101", intent.getStringExtra("type"));
                assertEquals("1", intent.getStringExtra("uid"));
            }
        }
        my.findViewById(R.id.head).performClick();
        assertEquals(MyUserInfoUI.class.getName(), nextStarted().getComponent().getClassName());
    }

    // logged out: zero counts, every shortcut asks for a login, the avatar opens LoginUI
    @Test
    public void loggedOutShortcutsAskForALogin() throws Exception {
        View my = openMy();
        assertTrue(texts(my).containsAll(java.util.Arrays.asList("点击头像登录", "粉丝 0", "关注 0", "萌票 0")));
        for (int id : SHORTCUTS) {
            // Clears earlier toasts, so showedToast checks only this click.
            ShadowToast.reset();
            my.findViewById(id).performClick();
            assertTrue(ShadowToast.showedToast("请先登录!"));
            // A null here means the click started no screen.
            assertNull(nextStarted());
        }
        my.findViewById(R.id.head).performClick();
        assertEquals(LoginUI.class.getName(), nextStarted().getComponent().getClassName());
    }
}
