/*
 * Drives HearUI, which has a banner carousel, two recycler lists held in jx and zx, a bottom bar
 * and a grid of hall tiles, against the stub server's stories. open builds the activity and stores
 * the views in fields, and played reads the story id from the entity of the last started activity.
 * The tests tap the banner, the bottom bar, list cells, the change buttons and a tile, and compare
 * story ids, titles and item counts. Others strip pictures from the stories or route failing and
 * empty answers, then count the calls made.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.PlayJXGridListEntity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import mfl.server.StubServer;

import static org.junit.Assert.assertEquals;

public class HearUITest extends StoryScreens {

    /**
     * Set by open and read by played and the tests, so each test calls open (or assigns ui) before
     * using them.
     */
    private HearUI ui;
    private RecyclerView jx, zx;

    private void open() throws Exception {
        ui = Robolectric.buildActivity(HearUI.class).setup().get();
        jx = (RecyclerView) ui.findViewById(R.id.hear_rv);
        zx = (RecyclerView) ui.findViewById(R.id.zxgs_rv);
        // Waiting for both first titles and for jx's full first page of 9 keeps the tests from
        // reading half-loaded lists.
        waitFor(() -> "小红帽".equals(cell(jx, 0)) && "三只小猪".equals(cell(zx, 0)) && jx.getAdapter().getItemCount() == 9);
    }

    private String played() {
        return ((PlayJXGridListEntity) started(ui).getSerializableExtra("entity")).getStroysId();
    }

    @Test
    public void bannerListsNextPageAndHallTile() throws Exception {
        open();
        // the banner's page shown first is the first banner story; a tap plays it
        ViewPager pager = (ViewPager) ((ViewGroup) ui.findViewById(R.id.cb)).getChildAt(0);
        // The first child of the carousel's ViewPager is the page shown first.
        View page = pager.getChildAt(0);
        assertEquals("小红帽", ((TextView) page.findViewById(R.id.tv_banner)).getText().toString());
        page.performClick();
        assertEquals("3001", played());
        // the bottom bar plays the first 专享 story
        assertEquals("三只小猪", ((TextView) ui.findViewById(R.id.song_name)).getText().toString());
        ui.findViewById(R.id.bottom_layout).performClick();
        assertEquals("3002", played());
        // 换一换 brings page 2 of 9
        ui.findViewById(R.id.jx_hyh).performClick();
        waitFor(() -> "春晓".equals(cell(jx, 0)));
        // Page 2 of the stub data holds only 4 stories.
        assertEquals(4, jx.getAdapter().getItemCount());
        // The second zx cell plays story 3004.
        zx.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("3004", played());
        // the third tile is the hall 经典诗词
        GridView grid = (GridView) ui.findViewById(R.id.hear_grid);
        // Child and position 2 are the third tile, which opens CompetitiveUI with the hall's name
        // and type "3".
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent hall = started(ui);
        assertEquals(CompetitiveUI.class.getName(), hall.getComponent().getClassName());
        assertEquals("经典诗词", hall.getStringExtra("name"));
        assertEquals("3", hall.getStringExtra("type"));
    }

    @Test
    public void nextPagePastTheEndWrapsToPageOneAndTheBottomBarFollows() throws Exception {
        open();
        ui.findViewById(R.id.jx_hyh).performClick();
        waitFor(() -> "春晓".equals(cell(jx, 0)));
        // A second press after the short page 2 brings back page 1 with its full 9 items.
        ui.findViewById(R.id.jx_hyh).performClick();
        waitFor(() -> "小红帽".equals(cell(jx, 0)) && jx.getAdapter().getItemCount() == 9);
        ui.findViewById(R.id.zx_hyh).performClick();
        waitFor(() -> "咏鹅".equals(cell(zx, 0)));
        // The bottom bar's song name follows the first zx story after the zx change.
        assertEquals("咏鹅", ((TextView) ui.findViewById(R.id.song_name)).getText().toString());
    }

    @Test
    public void storiesWithoutPicturesAreListed() throws Exception {
        JSONArray stories = server.table("stories");
        // Removes the picture field from every stubbed story before opening, so the banner must
        // build pages without pictures.
        for (int i = 0; i < stories.length(); i++) stories.getJSONObject(i).remove("shufflingic");
        open();
        ViewGroup pager = (ViewGroup) ((ViewGroup) ui.findViewById(R.id.cb)).getChildAt(0);
        // The banner fills asynchronously, so the test waits for a page before reading it.
        waitFor(() -> pager.getChildCount() > 0);
        assertEquals("小红帽", ((TextView) pager.getChildAt(0).findViewById(R.id.tv_banner)).getText().toString());
    }

    @Test
    public void anEmptyOrUnreadablePageOneAndAFailedBannerAreAskedForOnce() throws Exception {
        server.failing.add("apiContent/Storysarticle");
        // The story route answers errcode "2" when nhid is "0" and an empty list otherwise.
        server.route("apiContent/SelectedOrVIPStories_story", r -> r.p("nhid").equals("0") ? "{\"errcode\":\"2\"}" : StubServer.reply("2", "", new JSONArray()));
        ui = Robolectric.buildActivity(HearUI.class).setup().get();
        waitForToast("请求失败");
        settle(500);
        // Exactly one banner call and two story-list calls show that neither the failure nor the
        // empty or unreadable answers caused a repeat request.
        assertEquals(1, (int) server.calls.get("apiContent/Storysarticle"));
        assertEquals(2, (int) server.calls.get("apiContent/SelectedOrVIPStories_story"));
    }
}
