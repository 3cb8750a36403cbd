/*
 * Tests the event list (ActivityUI with type "4") against the stub server as user 2, using
 * waitForCount, row, started and pull from NoticeTestBase. The first test follows an event with a
 * web address into WebViewUI and fetches that page over HTTP. It also checks that an event without
 * one only toasts. The second test makes the read-mark call fail and checks that a pull to refresh
 * rebinds the rows from fresh server data.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.elvitor.mfl.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityUITest extends NoticeTestBase {

    @Test
    public void anEventWithAWebAddressOpensItsPageAndOneWithoutSaysSo() throws Exception {
        loginAs("2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityUI.class).putExtra("type", "4");
        ActivityUI ui = Robolectric.buildActivity(ActivityUI.class, intent).setup().get();
        RecyclerView rv = (RecyclerView) ui.findViewById(R.id.list);
        waitForCount(rv, 3);
        assertEquals("新人发布视频送萌豆", ((TextView) row(rv, 0).findViewById(R.id.name)).getText().toString());

        row(rv, 0).findViewById(R.id.llayout).performClick();
        Intent web = started(ui);
        assertEquals(WebViewUI.class.getName(), web.getComponent().getClassName());
        // Built from the very intent the click started, so its "url" extra is exactly what the web
        // view loads.
        WebViewUI page = Robolectric.buildActivity(WebViewUI.class, web).setup().get();
        assertEquals("https://content.example:8080/app/activity/23.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        // the page at that address, as the web view fetches it: the event's own title and content
        String html = new com.squareup.okhttp.OkHttpClient().newCall(new com.squareup.okhttp.Request.Builder()
                .url(web.getStringExtra("url")).build()).execute().body().string();
        assertTrue(html.contains("<h1>新人发布视频送萌豆</h1>") && html.contains("首次发布视频即送50萌豆"));

        // The second event has no detail address, so the click toasts and starts no screen.
        row(rv, 1).findViewById(R.id.llayout).performClick();
        assertEquals("暂无活动详细内容", ShadowToast.getTextOfLatestToast());
        assertNull(started(ui));
    }

    @Test
    public void aFailedReadMarkSaysSoOnceAndARefreshShowsItsOwnRows() throws Exception {
        loginAs("2");
        // Makes the stub server fail calls to this path.
        server.failing.add("apiContent/hidePushInfo");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityUI.class).putExtra("type", "4");
        ActivityUI ui = Robolectric.buildActivity(ActivityUI.class, intent).setup().get();
        RecyclerView rv = (RecyclerView) ui.findViewById(R.id.list);
        waitForRowsAndOneFailedReadMark(rv, 3);

        for (int i = 0; i < 3; i++) { // each event's picture shown
            ((ImageView) row(rv, i).findViewById(R.id.img)).setImageDrawable(new ColorDrawable(0xffff0000));
        }
        // Clears the picture address of event 23 on the server, which the first row showed, before
        // refreshing.
        server.find("pushes", "id", "23").put("photoAdress", "");
        pull(ui.findViewById(R.id.swipy_refresh_layout), SwipyRefreshLayoutDirection.TOP);
        settle(500);
        // A null drawable shows the refreshed first row dropped the red picture set before the
        // pull.
        assertNull(((ImageView) row(rv, 0).findViewById(R.id.img)).getDrawable());

        refreshWithoutAListEmptiesTheRows(rv, ui.findViewById(R.id.swipy_refresh_layout));
    }
}
