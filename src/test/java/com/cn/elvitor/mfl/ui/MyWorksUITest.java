/*
 * Tests the list of the logged-in user's videos. The expected rows are read from the stub server's
 * articles table, filtered by UId. One test opens a row's detail screen, then shares the row
 * through a menu dialog and then a share-board dialog, and waits for the server's share count to
 * rise by one. Other tests cover a pull past the last page, which keeps the list, and a failing
 * load, which toasts.
 */
package com.cn.elvitor.mfl.ui;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.MainBannerEntity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mfl.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyWorksUITest extends MainTestBase {

    /** My videos, in the order the server holds them. */
    private List<JSONObject> myVideos(String uid) throws Exception {
        // Keeps the table's order, so index 0 should be the first row the screen shows.
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray all = server.table("articles");
        for (int i = 0; i < all.length(); i++) {
            if (uid.equals(all.getJSONObject(i).optString("UId"))) out.add(all.getJSONObject(i));
        }
        return out;
    }

    /**
     * Opens the screen with no intent and waits until the RecyclerView adapter holds the given
     * number of rows.
     */
    private MyWorksUI open(final int rows) throws Exception {
        final MyWorksUI ui = Robolectric.buildActivity(MyWorksUI.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((RecyclerView) ui.findViewById(R.id.rv)).getAdapter().getItemCount() == rows;
            }
        });
        return ui;
    }

    // My videos; a row's share button opens the share dialog, and a share is counted
    @Test
    public void listsMyVideosAndSharesOne() throws Exception {
        loginAs("2");
        List<JSONObject> mine = myVideos("2");
        MyWorksUI ui = open(mine.size());
        RecyclerView rv = (RecyclerView) ui.findViewById(R.id.rv);
        // Waits until the first video's text is drawn, so child 0 exists and is that video.
        waitForText(rv, mine.get(0).getString("content"));
        View row = rv.getChildAt(0);
        // The pl button starts a screen whose entity extra should carry the same articleId.
        row.findViewById(R.id.pl).performClick();
        assertEquals(mine.get(0).getString("articleId"), ((MainBannerEntity) nextStarted().getSerializableExtra("entity")).getArticleId());

        row.findViewById(R.id.fx).performClick();
        // The share button opens a support AlertDialog offering 分享 and 取消.
        ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("分享", items.getAdapter().getItem(0));
        assertEquals("取消", items.getAdapter().getItem(1));
        items.performItemClick(null, 0, 0);
        // Idling the main looper lets the share board show after 分享 is picked.
        shadowOf(Looper.getMainLooper()).idle();
        // The board is a framework AlertDialog, so it is read through ShadowAlertDialog, unlike
        // the first menu.
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("分享到", shadowOf(board).getTitle());
        shadowOf(board).clickOnItem(0);
        final String articleId = mine.get(0).getString("articleId");
        final int shares = mine.get(0).getInt("shareCount");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The share must reach the server and raise that video's shareCount by exactly
                // one.
                return server.find("articles", "articleId", articleId).optInt("shareCount") == shares + 1;
            }
        });
    }

    // a pull up past my last video says so and keeps the list
    @Test
    public void pullUpPastTheEndKeepsTheList() throws Exception {
        loginAs("2");
        int n = myVideos("2").size();
        MyWorksUI ui = open(n);
        // A BOTTOM pull asks for the next page, and the user has no more videos.
        pull(ui.findViewById(R.id.swipy_refresh_layout), SwipyRefreshLayoutDirection.BOTTOM);
        waitForToast("没有更多数据了");
        // The row count is unchanged, so the list was kept.
        assertEquals(n, ((RecyclerView) ui.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    // a failed call toasts
    @Test
    public void failedCallToasts() throws Exception {
        // This endpoint throws, so the list request fails; it is routed before the screen opens so
        // that the first load hits it.
        server.route("apiContent/articlePersonalListGet", new StubServer.Endpoint() {
            public Object handle(StubServer.Req req) {
                throw new IllegalStateException("down");
            }
        });
        loginAs("2");
        Robolectric.buildActivity(MyWorksUI.class).setup();
        waitForToast("请求失败！");
    }
}
