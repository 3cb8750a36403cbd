/*
 * Drives the story audio player PlayAudioUI under Robolectric with a stub server. Each test sets
 * up login, favourites or failing endpoints, then opens the activity with a story entity. It waits
 * for the player and the server counters, then clicks the play, loop, next, favourite, like, share
 * and playlist controls. Checks cover the screen, the MediaPlayer shadow's state and the server's
 * tables. The controller is kept so close() can tear the activity down after each test.
 */
package com.cn.elvitor.mfl.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cn.elvitor.mfl.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

import android.media.MediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayAudioUITest extends StoryScreens {

    /**
     * Null until open runs; close() skips teardown then.
     */
    private ActivityController<PlayAudioUI> controller;
    private PlayAudioUI ui;

    /** The device plays every story's file: a minute of sound. */
    @Before
    public void media() {
        // Each data source reports a 60000 ms duration with no preparation delay, which is why the
        // seek bar's maximum is 60000.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void close() {
        // Pausing, stopping and destroying in this order takes the activity through its normal
        // lifecycle, so it can let its player go.
        if (controller != null) controller.pause().stop().destroy();
    }

    private void open(String storyId) throws Exception {
        // The story row becomes a serializable entity under "entity", which the activity reads as
        // it starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayAudioUI.class).putExtra("entity", story(storyId));
        controller = Robolectric.buildActivity(PlayAudioUI.class, intent).setup();
        ui = controller.get();
    }

    private String text(int id) {
        return ((TextView) ui.findViewById(id)).getText().toString();
    }

    private JSONObject stored(String id) {
        // Returns the server's own row, so changes made by the activity show up here as strings
        // through optString.
        return server.find("stories", "stroysId", id);
    }

    @Test
    public void playsAndCountsThePlayPausesSeeksAndReplays() throws Exception {
        open("3001");
        // the player starts on a worker thread; the seek bar is set up after, on the main thread
        waitFor(() -> ui.player != null && ui.player.isPlaying() && ui.findViewById(R.id.sb).isEnabled()
                && stored("3001").optString("playCount").equals("101"));
        assertEquals("小红帽", text(R.id.title));
        ui.findViewById(R.id.bofang).performClick();
        assertFalse(ui.player.isPlaying());
        SeekBar bar = (SeekBar) ui.findViewById(R.id.sb);
        assertEquals(60000, bar.getMax());
        // The listener is called directly with fromUser true, as a drag would; 30000 ms should
        // show as "00:30".
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30000, true);
        waitFor(() -> text(R.id.bf_sj).equals("00:30") && bar.getProgress() == 30000);
        MediaPlayer first = ui.player;
        // Loop makes a new player that restarts from 00:00, checked by assertNotSame.
        ui.findViewById(R.id.xh).performClick();
        waitFor(() -> ui.player.isPlaying() && text(R.id.bf_sj).equals("00:00"));
        assertNotSame(first, ui.player);
    }

    @Test
    public void favouriteJoinsTheFavouritesAndThePlaylistSheetSwitchesTrack() throws Exception {
        // User 1 already has 3005 saved, and 3005 loses its picture list, so the playlist must
        // cope with a story that has none.
        server.table("storyFavorites").put(new JSONObject().put("userId", "1").put("storyId", "3005"));
        stored("3005").remove("shufflingic");
        loginAs("1");
        open("3001");
        ui.findViewById(R.id.sc).performClick();
        waitForToast("收藏成功");
        // Row 0 is the seeded favourite, so the new one for 3001 is row 1.
        assertEquals("3001", server.table("storyFavorites").getJSONObject(1).getString("storyId"));
        settle(300);
        ui.findViewById(R.id.liebiao).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rv = (RecyclerView) sheet.getContentView().findViewById(R.id.rv);
        layout(rv);
        // The sheet lists 3005 then 3001, so row 0 is 小马过河 and row 1 is 小红帽.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("小红帽", cell(rv, 1));
        // A tap on another track switches to it, starts it and closes the sheet.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("小马过河", text(R.id.title));
        assertTrue(ui.player.isPlaying());
        assertFalse(sheet.isShowing());
        // the track already playing is left alone
        MediaPlayer playing = ui.player;
        ui.findViewById(R.id.liebiao).performClick();
        sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        rv = (RecyclerView) sheet.getContentView().findViewById(R.id.rv);
        layout(rv);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertSame(playing, ui.player);
        assertTrue(sheet.isShowing());
        // once only
        ui.findViewById(R.id.sc).performClick();
        waitForToast("你已经收藏过了");
        // Still two rows: the seed and the first favourite.
        assertEquals(2, server.table("storyFavorites").length());
    }

    @Test
    public void likeRaisesTheCountOnceAndShareIsCounted() throws Exception {
        loginAs("2");
        open("3002");
        String likes = stored("3002").optString("praiseCount");
        ui.findViewById(R.id.dz).performClick();
        waitForToast("点赞成功");
        // A like raises the stored count by one; the second like is refused and leaves it.
        String raised = String.valueOf(Integer.parseInt(likes) + 1);
        assertEquals(raised, text(R.id.dz));
        assertEquals(raised, stored("3002").optString("praiseCount"));
        ui.findViewById(R.id.dz).performClick();
        waitForToast("你已经赞过了");
        assertEquals(raised, stored("3002").optString("praiseCount"));

        ui.findViewById(R.id.fx).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the share board is the one the toast names WEIXIN_CIRCLE; the stored
        // shareCount is then expected to read "2".
        shadowOf(board).clickOnItem(1);
        waitForToast("WEIXIN_CIRCLE 分享成功啦");
        waitFor(() -> stored("3002").optString("shareCount").equals("2"));
    }

    @Test
    public void loopAndNextLetTheLastPlayerGoAndAStoryWithoutPicturesPlays() throws Exception {
        // Favourites are 3001 then 3005, so next from 3001 goes to 3005 (小马过河).
        server.table("storyFavorites").put(new JSONObject().put("userId", "1").put("storyId", "3001"))
                .put(new JSONObject().put("userId", "1").put("storyId", "3005"));
        stored("3005").remove("shufflingic");
        loginAs("1");
        open("3001");
        // Next needs the favourites list, so the test waits for that call before pressing.
        waitFor(() -> ui.player != null && ui.player.isPlaying() && server.calls.get("apiContent/getColloctAuido") != null);
        settle(300);
        ui.findViewById(R.id.bofang).performClick();
        MediaPlayer first = ui.player;
        ui.findViewById(R.id.xh).performClick();
        // Loop releases the old player, which the shadow reports as END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = ui.player;
        ui.findViewById(R.id.bofang).performClick();
        ui.findViewById(R.id.xyq).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        assertEquals("小马过河", text(R.id.title));
        assertTrue(ui.player.isPlaying());
    }

    @Test
    public void failedCallsAreReportedAndNotSentAgain() throws Exception {
        String[] calls = {"apiContent/getColloctAuido", "apiContent/ClickColloctAuido", "apiContent/savePraiseCount"};
        // Each endpoint fails. The first is asked while the page opens and the other two by the
        // clicks below.
        for (String c : calls) server.failing.add(c);
        loginAs("2");
        open("3002");
        waitForToast("请求失败");
        ui.findViewById(R.id.sc).performClick();
        ui.findViewById(R.id.dz).performClick();
        settle(500);
        // A count of exactly 1 for each shows that no failed call is sent again.
        for (String c : calls) assertEquals(c, 1, (int) server.calls.get(c));
    }

    @Test
    public void withoutLoginNothingIsStoredAndThePlaylistIsEmpty() throws Exception {
        // Nobody logs in, so each action below should be refused with its toast.
        open("3001");
        ui.findViewById(R.id.sc).performClick();
        assertTrue(ShadowToast.showedToast("你没有登录,不能收藏哦！"));
        ui.findViewById(R.id.dz).performClick();
        assertTrue(ShadowToast.showedToast("你没有登录,不能点赞哦！"));
        ui.findViewById(R.id.xyq).performClick();
        assertTrue(ShadowToast.showedToast("播放列表无歌曲！请登录后收藏"));
        settle(300);
        assertEquals(0, server.table("storyFavorites").length());
        // The seeded praise count of 5 is unchanged.
        assertEquals("5", stored("3001").optString("praiseCount"));
    }

    @Test
    public void aFileThatCannotBePlayedIsReportedAndTheNextOnePlays() throws Exception {
        // the server has no such file
        ShadowMediaPlayer.addException(DataSource.toDataSource(story("3003").getMusicAddress()), new IOException("404"));
        server.table("storyFavorites").put(new JSONObject().put("userId", "1").put("storyId", "3003"))
                .put(new JSONObject().put("userId", "1").put("storyId", "3001"));
        loginAs("1");
        open("3003");
        waitForToast("播放失败");
        // After the failure no player is kept.
        assertNull(ui.player);
        waitFor(() -> server.calls.get("apiContent/getColloctAuido") != null);
        settle(300);
        // 3003 is followed by 3001 in the favourites, so next plays 小红帽.
        ui.findViewById(R.id.xyq).performClick();
        assertEquals("小红帽", text(R.id.title));
        assertTrue(ui.player.isPlaying());
    }
}
