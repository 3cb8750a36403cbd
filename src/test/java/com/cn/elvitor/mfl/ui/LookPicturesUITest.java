/*
 * Tests LookPicturesUI, which hosts a LookAllFragment with jx and zx grids and one LookFragment
 * per type, shown by tapping its tab layout. fragmentView picks the fragment by an argument key
 * and value, and title and count read the adapter, not the laid-out views. The tests cover paging
 * by bottom pull and by the more button, opening PlayLookUI, routed failures and empty or
 * unreadable answers counted by calls, a refresh answered with null, and a recycled cell losing
 * its picture.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.LookEntity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import mfl.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class LookPicturesUITest extends StoryScreens {

    private static String title(GridView grid, int position) {
        return ((LookEntity) grid.getAdapter().getItem(position)).getTitle();
    }

    private static int count(GridView grid) {
        return grid.getAdapter().getCount();
    }

    @Test
    public void tabsListTheSetsOfEachKindPagedAndASetOpensTheReader() throws Exception {
        LookPicturesUI ui = Robolectric.buildActivity(LookPicturesUI.class).setup().get();
        // The all-kinds fragment is looked up with "none" as key and value.
        View all = fragmentView(ui, LookAllFragment.class, "none", "none");
        final GridView jx = (GridView) all.findViewById(R.id.jx_grid);
        final GridView zx = (GridView) all.findViewById(R.id.zx_grid);
        // The first page of each grid holds six sets.
        waitFor(() -> count(jx) == 6 && count(zx) == 6);
        assertEquals("水果认一认", title(jx, 0));
        assertEquals("好吃的点心", title(zx, 0));
        assertEquals(View.VISIBLE, all.findViewById(R.id.sv).getVisibility());

        ui.findViewById(R.id.shp_layout).performClick();
        // The shp_layout tab shows the fragment with typeId 1.
        View food = fragmentView(ui, LookFragment.class, "typeId", 1);
        final GridView grid = (GridView) food.findViewById(R.id.grid);
        waitFor(() -> count(grid) == 12);
        pull((SwipyRefreshLayout) food.findViewById(R.id.swipy_refresh_layout), SwipyRefreshLayoutDirection.BOTTOM);
        // A bottom pull appends the next page, taking 12 sets to 14 with 月饼 last.
        waitFor(() -> count(grid) == 14 && title(grid, 13).equals("月饼"));

        ui.findViewById(R.id.zwp_layout).performClick();
        final GridView plants = (GridView) fragmentView(ui, LookFragment.class, "typeId", 3).findViewById(R.id.grid);
        waitFor(() -> count(plants) == 2);
        assertEquals("花园里的花", title(plants, 0));
        // With a null view, position 1 must open PlayLookUI with set id 4018.
        plants.performItemClick(null, 1, 1);
        Intent reader = started(ui);
        assertEquals(PlayLookUI.class.getName(), reader.getComponent().getClassName());
        assertEquals("4018", reader.getStringExtra("id"));
    }

    @Test
    public void moreBringsTheNextSixAndAfterAShortPageStartsOver() throws Exception {
        LookPicturesUI ui = Robolectric.buildActivity(LookPicturesUI.class).setup().get();
        View all = fragmentView(ui, LookAllFragment.class, "none", "none");
        final GridView jx = (GridView) all.findViewById(R.id.jx_grid);
        waitFor(() -> count(jx) == 6);
        all.findViewById(R.id.more_jx).performClick();
        // The second page is short, with 4 sets starting at 饺子, so the next press starts over at
        // the first page.
        waitFor(() -> count(jx) == 4 && title(jx, 0).equals("饺子"));
        all.findViewById(R.id.more_jx).performClick();
        waitFor(() -> count(jx) == 6 && title(jx, 0).equals("水果认一认"));
    }

    @Test
    public void aFailedLoadSaysSoOnceOnEachTab() throws Exception {
        server.failing.add("apiContent/SelectedOrVIPStories");
        server.failing.add("apiContent/KnowPicType");
        LookPicturesUI ui = Robolectric.buildActivity(LookPicturesUI.class).setup().get();
        View all = fragmentView(ui, LookAllFragment.class, "none", "none");
        waitForToast("请求失败");
        ui.findViewById(R.id.shp_layout).performClick();
        View food = fragmentView(ui, LookFragment.class, "typeId", 1);
        settle(500);
        // Two calls for the all-kinds grids and one for the type tab show that the failures were
        // not retried, and the views stay visible.
        assertEquals(2, (int) server.calls.get("apiContent/SelectedOrVIPStories"));
        assertEquals(1, (int) server.calls.get("apiContent/KnowPicType"));
        assertEquals(View.VISIBLE, all.findViewById(R.id.sv).getVisibility());
        assertEquals(View.VISIBLE, food.findViewById(R.id.grid).getVisibility());
    }

    @Test
    public void anEmptyOrUnreadableFirstPageIsAskedForOnce() throws Exception {
        // Answers an empty list when allId is "0" and an unreadable "{" otherwise.
        server.route("apiContent/SelectedOrVIPStories", r -> r.p("allId").equals("0") ? StubServer.reply("1", "", new JSONArray()) : "{");
        View all = fragmentView(Robolectric.buildActivity(LookPicturesUI.class).setup().get(), LookAllFragment.class, "none", "none");
        settle(500);
        assertEquals(2, (int) server.calls.get("apiContent/SelectedOrVIPStories"));
        assertEquals(View.VISIBLE, all.findViewById(R.id.sv).getVisibility());
    }

    @Test
    public void aRefreshAnsweredWithNullStopsTheSpinner() throws Exception {
        LookPicturesUI ui = Robolectric.buildActivity(LookPicturesUI.class).setup().get();
        ui.findViewById(R.id.zwp_layout).performClick();
        final GridView grid = (GridView) fragmentView(ui, LookFragment.class, "typeId", 3).findViewById(R.id.grid);
        waitFor(() -> count(grid) == 2);
        // The refresh gets the literal body "null".
        server.route("apiContent/KnowPicType", r -> "null");
        SwipyRefreshLayout layout = (SwipyRefreshLayout) fragmentView(ui, LookFragment.class, "typeId", 3).findViewById(R.id.swipy_refresh_layout);
        // Forced on, so the assertion proves that handling the answer turned the spinner off.
        layout.setRefreshing(true);
        pull(layout, SwipyRefreshLayoutDirection.TOP);
        settle(500);
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void aSetWithoutPictureShowsNoneInARecycledCell() throws Exception {
        LookPicturesUI ui = Robolectric.buildActivity(LookPicturesUI.class).setup().get();
        ui.findViewById(R.id.zwp_layout).performClick();
        View plants = fragmentView(ui, LookFragment.class, "typeId", 3);
        final GridView grid = (GridView) plants.findViewById(R.id.grid);
        waitFor(() -> grid.getChildCount() == 2);
        // the picture the cell shows for the set before
        ((ImageView) grid.getChildAt(0).findViewById(R.id.img)).setImageResource(R.drawable.ic_launcher);
        // Blanks the picture of set 4017, the first cell, so the refresh rebinds that cell without
        // a picture.
        server.find("pictureSets", "id", "4017").put("contentAdress", "");
        pull((SwipyRefreshLayout) plants.findViewById(R.id.swipy_refresh_layout), SwipyRefreshLayoutDirection.TOP);
        settle(500);
        // The cell must clear its image rather than keep the earlier drawable.
        assertNull(((ImageView) grid.getChildAt(0).findViewById(R.id.img)).getDrawable());
    }
}
