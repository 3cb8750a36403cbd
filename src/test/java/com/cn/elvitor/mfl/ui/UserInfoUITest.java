/*
 * Robolectric tests of the UserInfoUI profile screen and the OtherUserInfoUI details screen, using
 * VideoTest's helpers for rows, text, dialogs and the gift sheet. start() builds the profile's
 * intent as type "3" with a SearchEntity holding the user id, the nickname from the server and an
 * empty head icon. open() also waits until the fans count and the video list are filled. The tests
 * check both what the screen shows and what the server recorded for following, gifts, messages,
 * likes, shares, reports and the blacklist, logged in and out, and with failing endpoints.
 */
package com.cn.elvitor.mfl.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.LWAdapter;
import com.cn.elvitor.mfl.model.SearchEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import mfl.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserInfoUITest extends VideoTest {

    /** A user's profile as FansUI and SearchFinishUI open it (type 3, a SearchEntity). */
    private UserInfoUI start(String uid) {
        SearchEntity e = new SearchEntity();
        e.setUId(uid);
        e.setNickName(server.user(uid).optString("nickName"));
        e.setHeadIcon("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoUI.class)
                .putExtra("type", "3").putExtra("entity", e);
        return Robolectric.buildActivity(UserInfoUI.class, intent).setup().get();
    }

    /** The profile, once its counts and videos are shown. */
    private UserInfoUI open(String uid) throws Exception {
        final UserInfoUI ui = start(uid);
        // Both the fans text and at least one video must be shown; waiting on only one would let a
        // test read the other while it is still empty.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(ui, R.id.fs).length() > 0 && ((RecyclerView) ui.findViewById(R.id.list)).getAdapter().getItemCount() > 0;
            }
        });
        return ui;
    }

    @Test
    public void profileShowsCountsVideosFollowMessageGiftAndDetails() throws Exception {
        loginAs("1");
        // User 1 views user 2's profile, which holds six videos.
        UserInfoUI ui = open("2");
        assertEquals("大熊", text(ui.findViewById(R.id.top_layout), R.id.title));
        assertEquals("粉丝 1", text(ui, R.id.fs));
        assertEquals("关注 1", text(ui, R.id.gz));
        RecyclerView videos = (RecyclerView) ui.findViewById(R.id.list);
        assertEquals(6, videos.getAdapter().getItemCount());
        assertEquals("小猫跳舞，快来看看！", text(row(videos, 0), R.id.content));
        // 1 follows 2 (seed), once isUserFollow has answered (the button turns white): unfollow, follow
        final android.widget.TextView gz = (android.widget.TextView) ui.findViewById(R.id.gz_tv);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return gz.getCurrentTextColor() == 0xFFFFFFFF;
            }
        });
        // The first tap unfollows, since 1 follows 2: fans go from 1 to 0 with 已取消关注. The second
        // tap follows again and fans go back to 1.
        ui.findViewById(R.id.gz_layout).performClick();
        waitText(ui, R.id.fs, "粉丝 0");
        assertTrue(ShadowToast.showedToast("已取消关注"));
        ui.findViewById(R.id.gz_layout).performClick();
        waitText(ui, R.id.fs, "粉丝 1");
        // a gift to the user: 棒棒糖 (20 金币) x 1
        ui.findViewById(R.id.lw_layout).performClick();
        // Gift at grid position 2 with no quantity button, so the count stays at its default of 1.
        sendGift(2, 0);
        waitForToast("赠送成功");
        // In lastGift's format this reads as: no articleId, toUId 2, itemId 3, count 1, fromUId 1.
        assertEquals("|2|3|1|1", lastGift());
        // 480 after a 20-coin gift means user 1 held 500 before.
        assertEquals(480, server.user("1").optInt("money"));
        ui.findViewById(R.id.sx_layout).performClick();
        Intent chat = shadowOf(ui).getNextStartedActivity();
        assertEquals(MessageDetailsUI.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the profile's user as UId, the viewer as sUId and the nickname
        // as title.
        assertEquals("2|1|大熊", chat.getStringExtra("UId") + "|" + chat.getStringExtra("sUId") + "|" + chat.getStringExtra("title"));
        ui.findViewById(R.id.right).performClick();
        Intent details = shadowOf(ui).getNextStartedActivity();
        assertEquals(OtherUserInfoUI.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("uId"));
        ui.findViewById(R.id.fs).performClick();
        Intent fans = shadowOf(ui).getNextStartedActivity();
        assertEquals(FansUI.class.getName(), fans.getComponent().getClassName());
        assertEquals("2|1|3", fans.getStringExtra("uid") + "|" + fans.getStringExtra("fromType") + "|" + fans.getStringExtra("type"));
    }

    @Test
    public void videoRowLikesOnceSharesAndOpensTheVideo() throws Exception {
        // User 3 likes user 2's first video, and the like count on the row becomes "2".
        loginAs("3");
        UserInfoUI ui = open("2");
        RecyclerView videos = (RecyclerView) ui.findViewById(R.id.list);
        final android.view.View row = row(videos, 0);
        row.findViewById(R.id.dz).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "2".equals(text(row, R.id.dz));
            }
        });
        row.findViewById(R.id.fx).performClick();
        // Picks the second item of the share board; the toast names WEIXIN_CIRCLE, and the
        // server's shareCount for article 101 becomes "1".
        pick(1);
        waitForToast("WEIXIN_CIRCLE 分享成功啦");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(server.find("articles", "articleId", "101").optString("shareCount"));
            }
        });
        row.findViewById(R.id.pl).performClick();
        Intent play = shadowOf(ui).getNextStartedActivity();
        assertEquals(PlayVoidUI.class.getName(), play.getComponent().getClassName());
    }

    @Test
    public void giftSheetChecksTheMengbiBalanceAndAZeroCount() throws Exception {
        loginAs("3");
        UserInfoUI ui = open("2");
        ui.findViewById(R.id.lw_layout).performClick();
        // 萌豆, gift 0, is paid in 萌币, of which 3 has none
        sendGift(0, R.id.one);
        assertTrue(ShadowToast.showedToast("你的萌币余额不足！"));
        // After gd and its dialog's positive button, sending is refused with 礼物数量不能小于0！. The gifts
        // table keeps its 5 rows, so neither refused send was recorded.
        sheet().findViewById(R.id.gd).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        sheet().findViewById(R.id.zs).performClick();
        assertTrue(ShadowToast.showedToast("礼物数量不能小于0！"));
        settle(200);
        assertEquals(5, server.table("gifts").length());
    }

    @Test
    public void aUserWithoutVideosAnsweredNullIsShownAndFailedCallsAreToldOnce() throws Exception {
        // Replaces the video list endpoint with an answer of code "1" and null data, as for a user
        // without videos.
        server.route("apiContent/articlePersonalListGet", new StubServer.Endpoint() {
            public Object handle(StubServer.Req r) {
                return StubServer.reply("1", "", org.json.JSONObject.NULL);
            }
        });
        server.failing.add("apiContent/goodsListGet");
        server.failing.add("apiUser/userData");
        // start() rather than open(), since open() would wait for videos that never come.
        final UserInfoUI ui = start("3");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ui.findViewById(R.id.sv).getVisibility() == android.view.View.VISIBLE;
            }
        });
        waitForToast("请求失败！");
        settle(500);
        // Each failing endpoint is called once, so a failed load is not retried, and the toast
        // shows although both calls failed.
        assertEquals(1, (int) server.calls.get("apiContent/goodsListGet"));
        assertEquals(1, (int) server.calls.get("apiUser/userData"));
    }

    @Test
    public void aGiftCellTappedAfterTheGridChangedSendsItsGiftAndAFailedGiftIsNotSentAgain() throws Exception {
        loginAs("1");
        UserInfoUI ui = open("2");
        settle(300); // the gift list's answer
        ui.findViewById(R.id.lw_layout).performClick();
        RecyclerView grid = (RecyclerView) sheet().findViewById(R.id.grid);
        // The view for grid position 2 is taken before item 0 is removed. Tapping this now stale
        // cell must still send its own gift, the same itemId 3 as in the first test.
        android.view.View lollipop = row(grid, 2);
        ((LWAdapter) grid.getAdapter()).removeData(0);
        lollipop.findViewById(R.id.layout).performClick();
        sheet().findViewById(R.id.zs).performClick();
        waitForToast("赠送成功");
        assertEquals("|2|3|1|1", lastGift());
        server.failing.add("apiContent/giftGivingUser");
        ui.findViewById(R.id.lw_layout).performClick();
        sendGift(1, 0);
        waitForToast("请求失败！");
        settle(500);
        // Two calls are one earlier success and one failure, so the failed gift is not sent again.
        assertEquals(2, (int) server.calls.get("apiContent/giftGivingUser"));
    }

    @Test
    public void loggedOutProfileAsksForALogIn() throws Exception {
        // No loginAs here, so the profile still loads but each action is refused with its own
        // toast.
        UserInfoUI ui = open("2");
        ui.findViewById(R.id.gz_layout).performClick();
        assertTrue(ShadowToast.showedToast("你还未登录!登录之后才能关注用户哦!"));
        ui.findViewById(R.id.sx_layout).performClick();
        assertTrue(ShadowToast.showedToast("你还未登录!登录之后才能发私信哦!"));
        ui.findViewById(R.id.lw_layout).performClick();
        assertTrue(ShadowToast.showedToast("你还未登录!登录之后才能赠送礼物哦!"));
        // None of the three refused taps may start an activity.
        assertEquals(null, shadowOf(ui).getNextStartedActivity());
    }

    @Test
    public void otherUserDetailsReportAndBlacklist() throws Exception {
        loginAs("2");
        // User 2 views user 3's details.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherUserInfoUI.class).putExtra("uId", "3");
        OtherUserInfoUI ui = Robolectric.buildActivity(OtherUserInfoUI.class, intent).setup().get();
        waitText(ui, R.id.name, "画画猫");
        assertEquals("ID:3", text(ui, R.id.id));
        assertEquals("天秤座", text(ui, R.id.xz_tv));
        assertEquals("未填写", text(ui, R.id.gxqm_tv));
        assertEquals("未填写", text(ui, R.id.dq_tv));
        // The header's right button opens a list dialog: item 0 starts ReportUI for id 3, and item
        // 1 adds user 3 to the blacklist, which then holds 3 rows.
        ui.getHeader().rightImageBtn.performClick();
        pick(0);
        Intent report = shadowOf(ui).getNextStartedActivity();
        assertEquals(ReportUI.class.getName(), report.getComponent().getClassName());
        assertEquals("3", report.getStringExtra("id"));
        ui.getHeader().rightImageBtn.performClick();
        pick(1);
        waitForToast("已加入黑名单");
        assertEquals(3, server.table("blacklist").length());
    }
}
