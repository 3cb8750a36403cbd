/*
 * Tests the fun tab of MainActivity, PlayFragmentUI, which the qw_layout button brings up.
 * openPlay waits until the tab's scroll view is visible. rows slices the server's seed tables in
 * stored order. titles and shown turn expected rows and a grid's child views into title lists, so
 * each check compares the server's data with what a grid draws. Tests cover the banner, the three
 * tiles and the story and picture-set grids with the screens they open. They also cover load
 * failures, an unreadable reply and the more buttons that page by six.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.PlayJXGridListEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import mfl.server.StubServer;

import static org.junit.Assert.assertEquals;

public class PlayFragmentUITest extends MainTestBase {

    private View openPlay() throws Exception {
        MainActivity main = openMain();
        main.findViewById(R.id.qw_layout).performClick();
        View play = tab(main, PlayFragmentUI.class).getView();
        waitFor(visible(play.findViewById(R.id.sv)));
        return play;
    }

    /** The server's records of the table whose field has the value (null: all), in order. */
    private List<JSONObject> rows(String table, String field, String value) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray all = server.table(table);
        for (int i = 0; i < all.length(); i++) {
            // With field null every row is kept. Otherwise value is compared with equals, so it
            // must not be null, and a missing field reads as "" through optString.
            if (field == null || value.equals(all.getJSONObject(i).optString(field))) out.add(all.getJSONObject(i));
        }
        return out;
    }

    private static List<String> titles(List<JSONObject> rows, int from, int to) throws Exception {
        List<String> out = new ArrayList<String>();
        // Stops at the end of rows, so a short last page yields fewer than six titles.
        for (int i = from; i < to && i < rows.size(); i++) out.add(rows.get(i).getString("title"));
        return out;
    }

    private static List<String> shown(View grid) {
        List<String> out = new ArrayList<String>();
        // Only the grid's laid-out children are read, each through its R.id.name text.
        for (int i = 0; i < ((ViewGroup) grid).getChildCount(); i++) {
            out.add(((TextView) ((ViewGroup) grid).getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return out;
    }

    // the picture-set banner, the three tiles, the story and picture grids, each opening its screen;
    // a story without its picture list (shufflingic) is shown like the others
    @Test
    public void funTabShowsBannerTilesStoriesAndPictures() throws Exception {
        // The first story loses its picture list before the tab loads, and must still be shown
        // first.
        rows("stories", "nhid", "0").get(0).remove("shufflingic");
        View play = openPlay();
        List<JSONObject> stories = rows("stories", "nhid", "0");
        List<JSONObject> sets = rows("pictureSets", null, null);
        JSONObject banner = rows("pictureSets", "banner", "1").get(0);
        waitForText(play.findViewById(R.id.grid_jxgs), stories.get(0).getString("title"));
        assertEquals(titles(stories, 0, 6), shown(play.findViewById(R.id.grid_jxgs)));
        assertEquals(titles(sets, 0, 6), shown(play.findViewById(R.id.grid_sztj)));
        waitForText(play.findViewById(R.id.play_vp), banner.getString("title"));

        GridView tiles = (GridView) play.findViewById(R.id.play_grid);
        Class<?>[] screens = {HearUI.class, LookPicturesUI.class, DrawingUI.class};
        for (int i = 0; i < 3; i++) {
            // Tiles 0, 1 and 2 should start HearUI, LookPicturesUI and DrawingUI in that order.
            tiles.performItemClick(tiles.getChildAt(i), i, i);
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        click((GridView) play.findViewById(R.id.grid_jxgs));
        Intent audio = nextStarted();
        assertEquals(PlayAudioUI.class.getName(), audio.getComponent().getClassName());
        // The first story cell passes its entity, whose id must match the first row's stroysId.
        assertEquals(stories.get(0).getString("stroysId"), ((PlayJXGridListEntity) audio.getSerializableExtra("entity")).getStroysId());
        click((GridView) play.findViewById(R.id.grid_sztj));
        Intent look = nextStarted();
        assertEquals(PlayLookUI.class.getName(), look.getComponent().getClassName());
        // The first picture-set cell passes the set's id as the "id" string extra.
        assertEquals(sets.get(0).getString("id"), look.getStringExtra("id"));
    }

    // the banner, stories or pictures failing to load: 请求失败！, each asked once, the loading view goes
    @Test
    public void failedLoadSaysSoOnceAndStopsLoading() throws Exception {
        server.failing.add("apiContent/KnowPicType");
        server.failing.add("apiContent/SelectedOrVIPStories_story");
        MainActivity main = openMain();
        main.findViewById(R.id.qw_layout).performClick();
        waitForToast("请求失败！");
        settle(500);
        // KnowPicType is counted twice because both the banner and the picture sets use it, each
        // asked once.
        assertEquals(2, (int) server.calls.get("apiContent/KnowPicType"));
        assertEquals(1, (int) server.calls.get("apiContent/SelectedOrVIPStories_story"));
        // The loading view must be hidden even though every load failed.
        assertEquals(View.GONE, tab(main, PlayFragmentUI.class).getView().findViewById(R.id.load_view).getVisibility());
    }

    @Test
    public void anUnreadableFirstPageIsAskedForOnce() throws Exception {
        server.route("apiContent/SelectedOrVIPStories_story", new StubServer.Endpoint() {
            @Override
            public Object handle(StubServer.Req req) {
                // The data is a lone "[" that cannot be parsed, and the count below checks the
                // page is not asked for again.
                return StubServer.reply("2", "", "[");
            }
        });
        openPlay();
        settle(1000);
        assertEquals(1, (int) server.calls.get("apiContent/SelectedOrVIPStories_story"));
    }

    private static void click(GridView grid) {
        grid.performItemClick(grid.getChildAt(0), 0, 0);
    }

    // each more button brings the next six, and after a short page starts again from the first
    @Test
    public void moreButtonsPageOnAndWrapAround() throws Exception {
        View play = openPlay();
        final List<JSONObject> stories = rows("stories", "nhid", "0");
        View grid = play.findViewById(R.id.grid_jxgs);
        // Pages start at 6, 12 and so on while stories remain. With 14 stories, for example, the
        // pages start at 6 and 12, and the second shows only 2 titles.
        for (int from = 6; from < stories.size(); from += 6) {
            play.findViewById(R.id.more_tj).performClick();
            waitForText(grid, stories.get(from).getString("title"));
            assertEquals(titles(stories, from, from + 6), shown(grid));
        }
        // One more click after the last page goes back to the first six.
        play.findViewById(R.id.more_tj).performClick();
        waitForText(grid, stories.get(0).getString("title"));
        assertEquals(titles(stories, 0, 6), shown(grid));

        List<JSONObject> sets = rows("pictureSets", null, null);
        // Picture sets page the same way: one click shows sets 6 to 11.
        play.findViewById(R.id.more_sztj).performClick();
        waitForText(play.findViewById(R.id.grid_sztj), sets.get(6).getString("title"));
        assertEquals(titles(sets, 6, 12), shown(play.findViewById(R.id.grid_sztj)));
    }
}
