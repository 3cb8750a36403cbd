/*
 * Tests the video page PlayVoidUI against the stub server. open starts it with entity(articleId)
 * and waits for the scroll view and for the follow count and gift line, both of which come from
 * server replies. Tests cover the counts on the card, likes, follows, comments and replies, and
 * the gift sheet with its balance checks. They also cover sharing, the header menu, failed calls
 * and the timed reward on djs. article reads the server's row for a video so its counters can be
 * checked after each action.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.PlaySayExAdapter;
import com.cn.elvitor.mfl.model.MainBannerEntity;
import com.cn.elvitor.mfl.tools.GiftTimeUtils;
import com.cn.elvitor.mfl.tools.UserInfoUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import mfl.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayVoidUITest extends VideoTest {

    private PlayVoidUI open(String articleId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVoidUI.class);
        intent.putExtra("entity", entity(articleId));
        final PlayVoidUI ui = Robolectric.buildActivity(PlayVoidUI.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // All three must hold; the texts are empty until the gift and follow replies
                // arrive.
                return ui.findViewById(R.id.play_voide_sv).getVisibility() == View.VISIBLE
                        && text(ui, R.id.gz_tv).length() > 0 && text(ui, R.id.lw).length() > 0;
            }
        });
        return ui;
    }

    private JSONObject article(String id) {
        return server.find("articles", "articleId", id);
    }

    @Test
    public void videoPageShowsTheCardCountsAPlayALikeAndFollows() throws Exception {
        loginAs("1");
        PlayVoidUI ui = open("101");
        assertEquals("大熊", text(ui, R.id.name));
        assertEquals("10 播放", text(ui, R.id.player_num));
        assertEquals("萌票:12", text(ui, R.id.mp_tv));
        assertEquals("该用户收到了1个礼物", text(ui, R.id.lw));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Opening records a play: the 10 plays shown become 11 stored.
                return "11".equals(article("101").optString("playCount"));
            }
        });
        // a like counts once
        ui.findViewById(R.id.up_num).performClick();
        // The like raises the count from 1 to 2.
        waitText(ui, R.id.up_num, "2");
        ui.findViewById(R.id.up_num).performClick();
        waitForToast("您已经赞过了");
        assertEquals("2", text(ui, R.id.up_num));
        assertEquals("2", article("101").optString("praiseCount"));
        // user 1 follows the author 2 (seed); the button shows 2's fans
        assertEquals("1", text(ui, R.id.gz_tv));
        ui.findViewById(R.id.gz_tv).performClick();
        // A tap while following unfollows, so the fan count drops from 1 to 0; the next tap
        // follows again.
        waitText(ui, R.id.gz_tv, "0");
        assertTrue(ShadowToast.showedToast("已取消关注"));
        ui.findViewById(R.id.gz_tv).performClick();
        waitText(ui, R.id.gz_tv, "1");
        assertTrue(ShadowToast.showedToast("关注成功"));
        ui.findViewById(R.id.head).performClick();
        Intent next = shadowOf(ui).getNextStartedActivity();
        assertEquals(UserInfoUI.class.getName(), next.getComponent().getClassName());
        // The avatar opens UserInfoUI with type "1" and the author, 2, as entity.
        assertEquals("1", next.getStringExtra("type"));
        assertEquals("2", ((MainBannerEntity) next.getSerializableExtra("entity")).getId());
    }

    @Test
    public void loggedOutTheActionsAskForALogIn() throws Exception {
        PlayVoidUI ui = open("101");
        // Without a login the reward button reads 未登陆.
        assertEquals("未登陆", text(ui, R.id.djs));
        ui.findViewById(R.id.up_num).performClick();
        assertTrue(ShadowToast.showedToast("你还未登录!登录之后才能点赞哦!"));
        ui.findViewById(R.id.gz_tv).performClick();
        assertTrue(ShadowToast.showedToast("你还未登录!登录之后才能关注用户哦!"));
        ui.findViewById(R.id.send).performClick();
        assertTrue(ShadowToast.showedToast("你还未登录!登录之后才能赠送礼物哦!"));
        EditText et = (EditText) ui.findViewById(R.id.send_et);
        et.setText("好看");
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(ShadowToast.showedToast("登录之后才能发表评论哦！"));
        menu(ui, 0);
        assertTrue(ShadowToast.showedToast("请先登录！"));
        settle(200);
        // Each count still holds only its seed: one like, one comment, one favourite.
        assertEquals("1", article("101").optString("praiseCount"));
        assertEquals(1, server.table("comments").length());
        assertEquals(1, server.table("favorites").length());
    }

    @Test
    public void commentsAreListedPostedAndRepliedTo() throws Exception {
        loginAs("1");
        PlayVoidUI ui = open("101");
        RecyclerView list = (RecyclerView) ui.findViewById(R.id.list);
        assertEquals("好可爱的小猫", text(row(list, 0), R.id.content));
        EditText et = (EditText) ui.findViewById(R.id.send_et);
        et.setText("  ");
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Whitespace alone counts as no text.
        assertTrue(ShadowToast.showedToast("输入内容才能发表评论哦！"));
        et.setText("真棒 100%+1");
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitCount(list, 2);
        assertEquals("真棒 100%+1", text(row(list, 0), R.id.content));
        // The server holds the form-encoded text, with the space as +, % as %25 and + as %2B. It
        // is row 1 because the seed comment is row 0, while the list shows the newest first.
        assertEquals("%E7%9C%9F%E6%A3%92+100%25%2B1", server.table("comments").getJSONObject(1).optString("content"));
        // a reply to one's own comment (row 0) is refused; a reply to 画画猫 (row 1) goes out
        row(list, 0).performClick();
        et.setText("谢谢");
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(ShadowToast.showedToast("不能自己回复自己哦！"));
        row(list, 1).performClick();
        // Tapping another user's row puts their name in the hint.
        assertEquals("@画画猫", et.getHint().toString());
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitCount(list, 3);
        assertEquals("@画画猫：谢谢", text(row(list, 0), R.id.content));
        // The reply is stored with RId "3", and the hint returns to its default afterwards.
        assertEquals("3", server.table("comments").getJSONObject(2).optString("RId"));
        assertEquals("说点什么吧", et.getHint().toString());
    }

    @Test
    public void commentRowsShowTextThatDoesNotDecodeResetTheAvatarAndAnswerTheRowTapped() throws Exception {
        server.user("2").put("headIcon", "https://api.example:8080/app/media/cover1.png");
        // The content "100%" is not valid percent-encoding, and row 0 must show it as it is.
        server.table("comments").put(new JSONObject().put("id", "601").put("articleId", "101").put("UId", "2")
                .put("RId", "").put("content", "100%").put("createTime", "2026-12-03 12:00:00").put("type", "1"));
        PlayVoidUI ui = open("101");
        RecyclerView list = (RecyclerView) ui.findViewById(R.id.list);
        waitCount(list, 2);
        assertEquals("100%", text(row(list, 0), R.id.content));
        // a row bound to 大熊's comment (his picture), then to 画画猫's (none), shows the layout's picture
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        list.getAdapter().bindViewHolder(holder, 1);
        ImageView head = (ImageView) holder.itemView.findViewById(R.id.head);
        // A missing drawable counts as 0 and fails the check.
        assertEquals(R.mipmap.my_play, head.getDrawable() == null ? 0 : shadowOf(head.getDrawable()).getCreatedFromResId());
        // once row 0 is removed, a tap on 画画猫's row, not yet bound again, replies to 画画猫
        View second = row(list, 1);
        ((PlaySayExAdapter) list.getAdapter()).removeData(0);
        second.performClick();
        assertEquals("@画画猫", ((EditText) ui.findViewById(R.id.send_et)).getHint().toString());
    }

    @Test
    public void aCommentListAnsweredWithAnErrorShowsThePageAndTheMessage() throws Exception {
        server.route("apiContent/articleCommentGet", new StubServer.Endpoint() {
            public Object handle(StubServer.Req r) {
                // Code "0" with a message: the page still opens and the message is shown as a
                // toast.
                return StubServer.reply("0", "评论暂不可见", null);
            }
        });
        open("101");
        waitForToast("评论暂不可见");
    }

    @Test
    public void failedCallsAreToldAndNotSentAgain() throws Exception {
        String[] endpoints = {"apiContent/goodsListGet", "apiContent/rTimeCount", "apiUser/isUserFollow",
                "apiContent/articleCommentSend", "apiContent/articlePraise", "apiUser/addUserFollow"};
        for (String e : endpoints) server.failing.add(e);
        loginAs("1");
        PlayVoidUI ui = open("101");
        waitForToast("请求失败");
        EditText et = (EditText) ui.findViewById(R.id.send_et);
        et.setText("好看");
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ui.findViewById(R.id.up_num).performClick();
        ui.findViewById(R.id.gz_tv).performClick();
        settle(500);
        // Each endpoint is called once: failures are reported, not retried.
        for (String e : endpoints) assertEquals(e, 1, (int) server.calls.get(e));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's page, taller than the first rows
    public void everyCommentIsReachedByScrollingThePage() throws Exception {
        for (int i = 0; i < 5; i++) {
            // Five extra comments with ids 600 to 604 plus the seed make the six rows awaited
            // below.
            server.table("comments").put(new JSONObject().put("id", "60" + i).put("articleId", "101").put("UId", "3")
                    .put("RId", "").put("content", "c" + i).put("createTime", "2026-12-03 12:00:00").put("type", "1"));
        }
        PlayVoidUI ui = open("101");
        RecyclerView list = (RecyclerView) ui.findViewById(R.id.list);
        waitCount(list, 6);
        assertLastRowReachedByScrolling(list);
    }

    @Test
    public void giftSheetSendsAGiftToTheVideoAndRefusesWhatTheBalanceCannotPay() throws Exception {
        loginAs("1");
        PlayVoidUI ui = open("101");
        ui.findViewById(R.id.send).performClick();
        View sheet = sheet();
        assertEquals("500", text(sheet, R.id.jb_tv));
        assertEquals("200", text(sheet, R.id.md_tv));
        sheet.findViewById(R.id.zs).performClick();
        assertTrue(ShadowToast.showedToast("请先选择礼品！"));
        // 跑车 (100 金币) x 10 is more than 500
        sendGift(3, R.id.shi);
        assertTrue(ShadowToast.showedToast("你的金币余额不足！"));
        assertTrue(popup().isShowing());
        // 玫瑰 (10 金币) x 10
        sendGift(1, R.id.shi);
        assertFalse(popup().isShowing());
        waitText(ui, R.id.lw, "该用户收到了11个礼物");
        assertTrue(ShadowToast.showedToast("赠送成功"));
        assertEquals("101|2|2|10|1", lastGift());
        assertEquals(400, server.user("1").optInt("money"));
        assertEquals(200, server.user("2").optInt("money"));
        // the recharge button, and the video's received gifts
        ui.findViewById(R.id.send).performClick();
        sheet().findViewById(R.id.cz).performClick();
        Intent pay = shadowOf(ui).getNextStartedActivity();
        assertEquals(PayUI.class.getName(), pay.getComponent().getClassName());
        // The recharge screen gets the balance after the gift, "400", as a string.
        assertEquals("400", pay.getStringExtra("ye"));
        ui.findViewById(R.id.lw_layout).performClick();
        Intent received = shadowOf(ui).getNextStartedActivity();
        assertEquals(ReceiveGiftUI.class.getName(), received.getComponent().getClassName());
        // The received-gifts screen is opened with the article id as "userId".
        assertEquals("101", received.getStringExtra("userId"));
        final ListView gifts = (ListView) Robolectric.buildActivity(ReceiveGiftUI.class, received).setup().get().findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return gifts.getAdapter().getCount() == 2;
            }
        });
        assertEquals("玫瑰 x10", text(gifts.getAdapter().getView(0, null, gifts), R.id.name) + " "
                + text(gifts.getAdapter().getView(0, null, gifts), R.id.numbs));
    }

    @Test
    public void shareReachesTheShareServiceAndTheServerCountsIt() throws Exception {
        loginAs("1");
        PlayVoidUI ui = open("101");
        ui.findViewById(R.id.share_btn).performClick();
        // Item 0 of the share board is the one the toast names WEIXIN.
        pick(0);
        waitForToast("WEIXIN 分享成功啦");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(article("101").optString("shareCount"));
            }
        });
        // Sharing leaves the article id in the shared UserInfoUtils instance.
        assertEquals("101", UserInfoUtils.getInstance().getArticleId());
    }

    @Test
    public void menuCollectsTheVideoOnceReportsAndBlacklistsTheAuthor() throws Exception {
        loginAs("2");
        PlayVoidUI ui = open("102");
        menu(ui, 0);
        waitForToast("收藏成功");
        menu(ui, 0);
        waitForToast("已经收藏过了");
        // The seed row plus one: the second collect adds nothing.
        assertEquals(2, server.table("favorites").length());
        menu(ui, 3);
        waitForToast("已加入黑名单");
        JSONObject black = server.table("blacklist").getJSONObject(server.table("blacklist").length() - 1);
        // User 2 blacklists video 102's author, user 1.
        assertEquals("2>1", black.optString("userId") + ">" + black.optString("toUId"));
        menu(ui, 2);
        Intent report = shadowOf(ui).getNextStartedActivity();
        assertEquals(ReportUI.class.getName(), report.getComponent().getClassName());
        // The report screen gets the author's id, "1".
        assertEquals("1", report.getStringExtra("id"));
    }

    /** The header menu; a tap after a pick only clears the old menu, so it is tapped again. */
    private void menu(PlayVoidUI ui, int item) {
        ui.getHeader().rightImageBtn.performClick();
        if (!popup().isShowing()) ui.getHeader().rightImageBtn.performClick();
        ListView list = (ListView) popup().getContentView().findViewById(R.id.pop_list);
        // Menu items by position: 0 collects, 2 reports, 3 blacklists.
        list.performItemClick(null, item, item);
    }

    @Test
    public void rewardIsClaimedAfterEachCountdownAndPaidOnce() throws Exception {
        // A short first countdown lets the 4 seconds idled below end it.
        GiftTimeUtils.getInstance().setTime("3000");
        loginAs("1");
        PlayVoidUI ui = open("101");
        settle(300); // rTimeCount gives slot 1
        assertFalse("领取".equals(text(ui, R.id.djs)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("领取", text(ui, R.id.djs));
        ui.findViewById(R.id.djs).performClick();
        waitForToast("领取成功，获得10萌豆");
        // The first claim adds 10: 200 becomes 210.
        assertEquals(210, server.user("1").optInt("sysmbCount"));
        ui.findViewById(R.id.djs).performClick();
        waitForToast("该萌豆已领取");
        assertEquals(210, server.user("1").optInt("sysmbCount"));
        // the next countdown (15 min) ends on the same page: 领取 pays slot 2
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        assertEquals("领取", text(ui, R.id.djs));
        ui.findViewById(R.id.djs).performClick();
        waitForToast("领取成功，获得20萌豆");
        // The second slot adds 20: 210 becomes 230.
        assertEquals(230, server.user("1").optInt("sysmbCount"));
        // The timer setting lives in a shared instance, so it is reset for other tests.
        GiftTimeUtils.getInstance().setTime("");
    }
}
