/*
 * Covers search. SearchUI shows hot nickname tags to a logged-in user and starts SearchFinishUI
 * with the chosen or typed text as extra "name". SearchFinishUI lists matching users, falls back
 * to story titles when no user matches, and pages title results. results builds a result screen
 * and returns once its list has rows. nick reads a row's nickname through the adapter.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.customview.YhFlowLayout;
import com.cn.elvitor.mfl.model.SearchEntity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class SearchUITest extends NoticeTestBase {

    private SearchFinishUI results(Intent intent) throws Exception {
        SearchFinishUI ui = Robolectric.buildActivity(SearchFinishUI.class, intent).setup().get();
        final ListView list = (ListView) ui.findViewById(R.id.list);
        // Returns only after the first rows arrive, so a search with no hits cannot pass this
        // wait.
        waitFor(() -> list.getAdapter().getCount() > 0);
        return ui;
    }

    private static String nick(SearchFinishUI ui, int i) {
        ListView list = (ListView) ui.findViewById(R.id.list);
        // Asking the adapter for a new row view means the list need not be laid out.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void aHotNicknameFindsItsUserWhoseRowOpensTheProfile() throws Exception {
        loginAs("1");
        SearchUI ui = Robolectric.buildActivity(SearchUI.class).setup().get();
        final YhFlowLayout tags = (YhFlowLayout) ui.findViewById(R.id.bq_layout);
        // The seeded data yields three tags; the first is the most played nickname.
        waitFor(() -> tags.getChildCount() == 3);
        assertEquals("大熊", ((TextView) tags.getChildAt(0)).getText().toString()); // the most played
        tags.getChildAt(0).performClick();
        Intent search = started(ui);
        assertEquals("大熊", search.getStringExtra("name"));

        SearchFinishUI found = results(search);
        ListView list = (ListView) found.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("大熊", nick(found, 0));
        // performItemClick with a null view is enough to fire the list's item listener.
        list.performItemClick(null, 0, 0);
        Intent profile = started(found);
        assertEquals(UserInfoUI.class.getName(), profile.getComponent().getClassName());
        // The profile gets type "3" and the whole search entity, whose UId "2" is the owner of
        // that nickname.
        assertEquals("3", profile.getStringExtra("type"));
        assertEquals("2", ((SearchEntity) profile.getSerializableExtra("entity")).getUId());
    }

    @Test
    public void noMatchingUserFallsBackToTheTitleSearch() throws Exception {
        SearchFinishUI found = results(new Intent(RuntimeEnvironment.getApplication(), SearchFinishUI.class).putExtra("name", "日落"));
        assertEquals(1, ((ListView) found.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("大熊", nick(found, 0)); // the author of 海边日落
    }

    @Test
    public void loggedOutShowsNoTagsAndTheSearchKeySearchesTheTrimmedText() throws Exception {
        SearchUI ui = Robolectric.buildActivity(SearchUI.class).setup().get();
        EditText et = (EditText) ui.findViewById(R.id.search_et);
        et.setText("  小萌 ");
        // Triggers the search IME action; the padded input must reach the next screen trimmed.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("小萌", started(ui).getStringExtra("name"));
        settle(300);
        // Without a login no tags are added, even after settling.
        assertEquals(0, ((YhFlowLayout) ui.findViewById(R.id.bq_layout)).getChildCount());
    }

    @Test
    public void titleResultsLoadTheirNextPage() throws Exception {
        SearchFinishUI found = results(new Intent(RuntimeEnvironment.getApplication(), SearchFinishUI.class).putExtra("name", "快来看看"));
        final ListView list = (ListView) found.findViewById(R.id.list);
        assertEquals(10, list.getAdapter().getCount());
        // A bottom pull asks for the second page of title results.
        pull(found.findViewById(R.id.swipy_refresh_layout), SwipyRefreshLayoutDirection.BOTTOM);
        MainMoreUITest.passDelay();
        // Ten rows on the first page plus the remaining two make 12.
        waitFor(() -> list.getAdapter().getCount() == 12);
    }
}
