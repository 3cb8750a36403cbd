package com.cn.elvitor.mfl.ui;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.elvitor.mfl.AppTest;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.MainBannerEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the video area's tests: the video as the lists hand it on, rows, popups, dialogs. */
public abstract class VideoTest extends AppTest {

    /** The video as the lists hand it on: the article item with UId as id and content as name. */
    MainBannerEntity entity(String articleId) {
        JSONObject a = server.articleItem(server.find("articles", "articleId", articleId));
        MainBannerEntity e = new MainBannerEntity();
        e.setId(a.optString("UId"));
        e.setName(a.optString("content"));
        e.setArticleId(articleId);
        e.setNickName(a.optString("nickName"));
        e.setPlayCount(a.optString("playCount"));
        e.setPraiseCount(a.optString("praiseCount"));
        e.setPubtime(a.optString("pubtime"));
        e.setShowPic(a.optString("showPic"));
        e.setVideoAddr(a.optString("videoAddr"));
        return e;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    void waitText(final Activity a, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(a, id));
            }
        });
    }

    void waitCount(final RecyclerView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    /** The row the list shows at the position, as a finger taps it; where the list has not laid it out, one bound into a fresh holder. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder shown = list.findViewHolderForAdapterPosition(position);
        if (shown != null) return shown.itemView;
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Scrolls the page to its end, as a finger would, and checks the list's last row is laid out and on screen. */
    void assertLastRowReachedByScrolling(RecyclerView list) throws Exception {
        View page = list;
        while (!(page instanceof android.widget.ScrollView || page instanceof android.support.v4.widget.NestedScrollView)) {
            org.junit.Assert.assertTrue("list inside a scrolling page", page.getParent() instanceof View);
            page = (View) page.getParent();
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        page.scrollBy(0, 100000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View last = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        org.junit.Assert.assertNotNull("last row laid out", last);
        android.graphics.Rect onScreen = new android.graphics.Rect();
        org.junit.Assert.assertTrue("last row on screen", last.getGlobalVisibleRect(onScreen) && onScreen.height() == last.getHeight());
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks an item of the latest list dialog (share board, menus). */
    static void pick(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView();
        list.performItemClick(null, which, which);
    }

    /** The open gift sheet, once the host has shown the balances. */
    View sheet() throws Exception {
        final View sheet = popup().getContentView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(sheet, R.id.jb_tv).length() > 0;
            }
        });
        return sheet;
    }

    /** In the open gift sheet: picks a gift, taps a quantity button (0: none), sends. */
    void sendGift(int gift, int countButton) throws Exception {
        View sheet = sheet();
        row((RecyclerView) sheet.findViewById(R.id.grid), gift).findViewById(R.id.layout).performClick();
        if (countButton != 0) sheet.findViewById(countButton).performClick();
        sheet.findViewById(R.id.zs).performClick();
    }

    /** The last gift recorded: articleId|toUId|itemId|count|fromUId. */
    String lastGift() {
        JSONArray gifts = server.table("gifts");
        JSONObject g = gifts.optJSONObject(gifts.length() - 1);
        return g.optString("articleId") + "|" + g.optString("toUId") + "|" + g.optString("itemId") + "|"
                + g.optString("count") + "|" + g.optString("fromUId");
    }
}
