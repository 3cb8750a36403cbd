/*
 * Robolectric tests of VideoRemindUI opened with type "2" for user 1. The list shows six video
 * reminders from followed users. Tapping a row opens PlayVoidUI with that video as a
 * MainBannerEntity, and six read marks reach the server. The second test makes the read-mark
 * endpoint fail, then checks the error is reported once and that a refresh answered without a list
 * empties the rows.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.MainBannerEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;

public class VideoRemindUITest extends NoticeTestBase {

    @Test
    public void remindersListTheFollowedUsersVideosAndOpenOne() throws Exception {
        loginAs("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoRemindUI.class).putExtra("type", "2");
        VideoRemindUI ui = Robolectric.buildActivity(VideoRemindUI.class, intent).setup().get();
        RecyclerView rv = (RecyclerView) ui.findViewById(R.id.rv);
        waitForCount(rv, 6);
        assertEquals("大熊", ((TextView) row(rv, 0).findViewById(R.id.name)).getText().toString());
        assertEquals("发布了视频：登山看云，快来看看！", ((TextView) row(rv, 0).findViewById(R.id.content)).getText().toString());

        row(rv, 0).findViewById(R.id.parent_layout).performClick();
        Intent play = started(ui);
        assertEquals(PlayVoidUI.class.getName(), play.getComponent().getClassName());
        MainBannerEntity video = (MainBannerEntity) play.getSerializableExtra("entity");
        assertEquals("111", video.getArticleId());
        // As in VideoTest.entity, the entity's id is the uploader's UId, here user 2.
        assertEquals("2", video.getId());
        waitFor(() -> server.table("noticeReads").length() == 6);
    }

    @Test
    public void aFailedReadMarkSaysSoOnceAndARefreshWithoutAListEmptiesTheRows() throws Exception {
        loginAs("1");
        // The endpoint fails from the start, before the screen marks its rows read.
        server.failing.add("apiContent/hidePushInfo");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoRemindUI.class).putExtra("type", "2");
        VideoRemindUI ui = Robolectric.buildActivity(VideoRemindUI.class, intent).setup().get();
        RecyclerView rv = (RecyclerView) ui.findViewById(R.id.rv);
        waitForRowsAndOneFailedReadMark(rv, 6);
        refreshWithoutAListEmptiesTheRows(rv, ui.findViewById(R.id.swipy_refresh_layout));
    }
}
