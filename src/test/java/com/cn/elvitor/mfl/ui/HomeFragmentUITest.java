/*
 * Tests the home tab of MainActivity against the stub server's articles table. The banner shows
 * the newest article, the list shows the four SECTIONS headers in order, and the shortcut grid has
 * four entries. Taps open PlayVoidUI, MainMoreUI, SearchUI or the shortcut's screen. A reload on
 * resume happens only after LoadUtils' flag is set, and failed calls drop sections. newest treats
 * the last matching row of the table as the newest, and pageShowing finds the banner page that is
 * actually on screen.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.MainBannerEntity;
import com.cn.elvitor.mfl.tools.LoadUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mfl.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeFragmentUITest extends MainTestBase {

    /**
     * The expected header order; sectionTitles filters the list's texts down to these.
     */
    private static final List<String> SECTIONS = Arrays.asList("推荐", "萌宝", "才艺", "户外");

    /** The newest video the server holds whose field has the value (null: any). */
    private JSONObject newest(String field, String value) throws Exception {
        JSONArray all = server.table("articles");
        // Scans from the last index, so the last matching row counts as the newest. A field
        // missing from a row reads as "" through optString.
        for (int i = all.length() - 1; i >= 0; i--) {
            if (field == null || value.equals(all.getJSONObject(i).optString(field))) return all.getJSONObject(i);
        }
        // No match fails the test instead of returning null.
        throw new AssertionError();
    }

    private View openHome() throws Exception {
        // 户外 is the last section, so its text showing means the home list has loaded.
        View home = tab(openMain(), HomeFragmentUI.class).getView();
        waitForText(home, "户外");
        return home;
    }

    private static List<String> sectionTitles(View home) {
        List<String> titles = new ArrayList<String>(texts(home.findViewById(R.id.home_list)));
        // retainAll keeps the texts' order and drops everything that is not a section header, such
        // as video titles.
        titles.retainAll(SECTIONS);
        return titles;
    }

    // banner, sections and shortcuts from the server
    @Test
    public void homeShowsBannerSectionsAndShortcuts() throws Exception {
        View home = openHome();
        assertEquals(SECTIONS, sectionTitles(home));
        waitForText(home.findViewById(R.id.home_banner), newest(null, null).getString("content"));
        List<String> sections = texts(home.findViewById(R.id.home_list));
        // The newest recommended article appears in one section and the newest article tagged "2"
        // in another.
        assertTrue(sections.contains(newest("recommend", "1").getString("content")));
        assertTrue(sections.contains(newest("tagIds", "2").getString("content")));
        assertEquals(Arrays.asList("听故事", "看图识字", "画画", "更多视频"), texts(home.findViewById(R.id.home_grid)));
    }

    // a video opens PlayVoidUI, a section header MainMoreUI, search SearchUI, a shortcut its screen
    @Test
    public void homeEntriesOpenTheirScreens() throws Exception {
        View home = openHome();
        // Child 0 of home_list is the first section's row, whose grid_tj cells and layout_tj
        // header are tapped below.
        ViewGroup row = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_list)).getChildAt(0);
        ((GridView) row.findViewById(R.id.grid_tj)).getChildAt(0).findViewById(R.id.panrent_layout).performClick();
        Intent play = nextStarted();
        assertEquals(PlayVoidUI.class.getName(), play.getComponent().getClassName());
        assertEquals(newest("recommend", "1").getString("articleId"), ((MainBannerEntity) play.getSerializableExtra("entity")).getArticleId());

        row.findViewById(R.id.layout_tj).performClick();
        assertEquals(MainMoreUI.class.getName(), nextStarted().getComponent().getClassName());

        home.findViewById(R.id.header_right_layout).performClick();
        assertEquals(SearchUI.class.getName(), nextStarted().getComponent().getClassName());

        String newest = newest(null, null).getString("content");
        waitForText(home.findViewById(R.id.home_banner), newest);
        // The banner may hold several pages, so the test finds the shown TextView with the newest
        // content and taps its parent page.
        View page = (View) pageShowing(home.findViewById(R.id.home_banner), newest).getParent();
        page.performClick();
        assertEquals(newest(null, null).getString("articleId"),
                ((MainBannerEntity) nextStarted().getSerializableExtra("entity")).getArticleId());

        GridView shortcuts = (GridView) home.findViewById(R.id.home_grid);
        Class<?>[] screens = {HearUI.class, LookPicturesUI.class, DrawingUI.class, MainMoreUI.class};
        // Shortcut i must open screens[i], so the order of the array is the order of the grid.
        for (int i = 0; i < screens.length; i++) {
            shortcuts.performItemClick(shortcuts.getChildAt(i), i, i);
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    /**
     * Depth-first search returning the first shown TextView whose text equals text. isShown also
     * requires every ancestor to be visible. Returns null when none matches.
     */
    private static TextView pageShowing(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = pageShowing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    // the home reloads on resume only when LoadUtils' home flag is set (after a praise)
    @Test
    public void homeReloadsOnResumeOnlyWhenItsFlagIsSet() throws Exception {
        // The controller is kept so the test can drive pause and resume itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View home = tab(controller.get(), HomeFragmentUI.class).getView();
        waitForText(home, "户外");
        // Copies the newest recommended article with a new id and content, so a reload would show
        // a title that is not on screen yet.
        JSONObject added = new JSONObject(newest("recommend", "1").toString()).put("articleId", "199").put("content", "新的推荐视频");
        server.table("articles").put(added);
        controller.pause().resume();
        // With the flag unset, this resume must not reload; settle gives any reload time before
        // checking that the title is absent.
        settle(800);
        assertFalse(texts(home).contains("新的推荐视频"));
        LoadUtils.getInstance().setIsHomeLoad(2);
        controller.pause().resume();
        waitForText(home, "新的推荐视频");
        // After the flagged reload the flag reads 1, so the screen resets it.
        assertEquals(1, LoadUtils.getInstance().getIsHomeLoad());
    }

    // a section whose call fails is left out; a failed call toasts
    @Test
    public void failedCallsLeaveTheirPartOut() throws Exception {
        // One section route answers errcode "0" with a failure message, and the other throws so
        // that its call fails.
        server.route("apiContent/articleRecommendListGet", new StubServer.Endpoint() {
            public Object handle(StubServer.Req req) {
                return StubServer.reply("0", "失败", null);
            }
        });
        server.route("apiContent/articlePositionListGet", new StubServer.Endpoint() {
            public Object handle(StubServer.Req req) {
                throw new IllegalStateException("down");
            }
        });
        View home = openHome();
        waitForToast("请求失败！");
        // Only 推荐 is dropped; the other three headers stay in order.
        assertEquals(SECTIONS.subList(1, 4), sectionTitles(home));
    }
}
