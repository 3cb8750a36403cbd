/*
 * Robolectric tests of CompetitiveUI opened with the name "精品专区" and type "1". The screen holds
 * CompetitiveFragment pages that the rm_layout and tj_layout tabs switch between. fragmentView
 * from StoryScreens finds the page whose "classify" argument matches: "0" for the first tab and
 * "1" for the second. cell reads a row's text. The tests check the first tab's order and paging,
 * that the second tab loads only when chosen, that a failed load toasts once, and that an error
 * reply on refresh empties the list.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.PlayJXGridListEntity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import mfl.server.StubServer;

import static org.junit.Assert.assertEquals;

public class CompetitiveUITest extends StoryScreens {

    private CompetitiveUI open() {
        // The name extra becomes the header title, as the first test checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompetitiveUI.class)
                .putExtra("name", "精品专区").putExtra("type", "1");
        return Robolectric.buildActivity(CompetitiveUI.class, intent).setup().get();
    }

    @Test
    public void popularTabListsTheHallByPlaysPagedAndAStoryOpensThePlayer() throws Exception {
        CompetitiveUI ui = open();
        assertEquals("精品专区", ui.getHeader().titleText.getText().toString());
        View page = fragmentView(ui, CompetitiveFragment.class, "classify", "0");
        final RecyclerView rv = (RecyclerView) page.findViewById(R.id.rv);
        // Waiting on the first two titles checks their order as well as the data's arrival.
        waitFor(() -> "狼来了".equals(cell(rv, 0)) && "拔萝卜".equals(cell(rv, 1)));
        // The first page shows 12 stories, and one pull up brings the total to 14.
        assertEquals(12, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.load_view).getVisibility());
        pull((SwipyRefreshLayout) page.findViewById(R.id.sw), SwipyRefreshLayoutDirection.BOTTOM);
        waitFor(() -> rv.getAdapter().getItemCount() == 14);
        // going to 推荐 and back keeps both pages
        ui.findViewById(R.id.tj_layout).performClick();
        ui.findViewById(R.id.rm_layout).performClick();
        // settle gives any reload time to happen. The count still being 14 shows the page kept
        // both pages of rows.
        settle(300);
        assertEquals(14, rv.getAdapter().getItemCount());
        // The first row opens PlayAudioUI with story 3014, the story shown first.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent played = started(ui);
        assertEquals(PlayAudioUI.class.getName(), played.getComponent().getClassName());
        assertEquals("3014", ((PlayJXGridListEntity) played.getSerializableExtra("entity")).getStroysId());
    }

    @Test
    public void recommendedTabLoadsWhenChosenAndListsOnlyTheHallsRecommended() throws Exception {
        CompetitiveUI ui = open();
        final RecyclerView rv = (RecyclerView) fragmentView(ui, CompetitiveFragment.class, "classify", "1").findViewById(R.id.rv);
        // Until tj_layout is clicked, the second page has requested nothing, so it is still empty
        // after settle.
        settle(300);
        assertEquals(0, rv.getAdapter().getItemCount());
        ui.findViewById(R.id.tj_layout).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        // The RecyclerView is laid out so that cell can read the rows at positions 0 and 4.
        layout(rv);
        assertEquals("小红帽", cell(rv, 0));
        assertEquals("揠苗助长", cell(rv, 4));
    }

    @Test
    public void aFailedLoadSaysSoOnceAndStopsLoading() throws Exception {
        server.failing.add("apiContent/Storysarticle");
        View page = fragmentView(open(), CompetitiveFragment.class, "classify", "0");
        waitForToast("请求失败");
        settle(500);
        // settle leaves time for a repeat request. The single call shows none was made.
        assertEquals(1, (int) server.calls.get("apiContent/Storysarticle"));
        assertEquals(View.GONE, page.findViewById(R.id.load_view).getVisibility());
    }

    @Test
    public void aStoryWithoutPicturesIsListedAndAnErrorOnRefreshEmptiesTheList() throws Exception {
        // Removing shufflingic from story 3014 makes a story without pictures, which must still be
        // listed first.
        server.find("stories", "stroysId", "3014").remove("shufflingic");
        View page = fragmentView(open(), CompetitiveFragment.class, "classify", "0");
        final RecyclerView rv = (RecyclerView) page.findViewById(R.id.rv);
        waitFor(() -> "狼来了".equals(cell(rv, 0)));
        // From here on, every Storysarticle call answers code "1" with a message and no data.
        server.route("apiContent/Storysarticle", r -> StubServer.reply("1", "出错了", null));
        pull((SwipyRefreshLayout) page.findViewById(R.id.sw), SwipyRefreshLayoutDirection.TOP);
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
        // a scroll right after it finds only what the list holds
        rv.scrollBy(0, 300);
        // After the list has been emptied, a scroll must create no row views.
        assertEquals(0, rv.getChildCount());
    }
}
