/*
 * Robolectric tests of CommentUI opened with type "3", which lists comments left on the logged-in
 * user's videos, each with its nested replies, checked against the stub server's comments and
 * articles tables. open builds the intent, and text reads a TextView's string by id. row,
 * waitForCount, started and the server's failing set come from the test base and the stub server.
 * The tests cover replying through the AlertDialog, showing text that contains a % sign unchanged,
 * and one toast and one call for each failed request.
 */
package com.cn.elvitor.mfl.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.MainBannerEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class CommentUITest extends NoticeTestBase {

    private CommentUI open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentUI.class).putExtra("type", "3");
        return Robolectric.buildActivity(CommentUI.class, intent).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void aCommentOnMyVideoIsRepliedToAndItsCoverOpensTheVideo() throws Exception {
        loginAs("2");
        CommentUI ui = open();
        final RecyclerView rv = (RecyclerView) ui.findViewById(R.id.rv);
        waitForCount(rv, 1);
        assertEquals("画画猫", text(row(rv, 0), R.id.name));
        assertEquals("好可爱的小猫", text(row(rv, 0), R.id.content));
        // voide_name joins the video author's nickname and the video's content with a full-width
        // colon.
        assertEquals("大熊：小猫跳舞，快来看看！", text(row(rv, 0), R.id.voide_name));

        row(rv, 0).findViewById(R.id.hf).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt)).setText(" 谢谢喜欢 ");
        // The positive button sends the reply. The shown reply has no surrounding spaces, so the
        // input is expected to be trimmed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The first row's nested ListView is looked up afresh on each poll. Its adapter can be
        // null until the replies arrive.
        waitFor(() -> {
            ListView replies = (ListView) row(rv, 0).findViewById(R.id.list);
            return replies.getAdapter() != null && replies.getAdapter().getCount() == 1;
        });
        ListView replies = (ListView) row(rv, 0).findViewById(R.id.list);
        assertEquals("大熊回复了画画猫：谢谢喜欢", text(replies.getAdapter().getView(0, null, replies), R.id.name));
        JSONArray comments = server.table("comments");
        JSONObject reply = comments.getJSONObject(comments.length() - 1);
        assertEquals("101", reply.getString("articleId"));
        assertEquals("2", reply.getString("UId"));
        // The stored reply ties article 101, its author "2", and RId "3", the commenter being
        // answered.
        assertEquals("3", reply.getString("RId"));

        row(rv, 0).findViewById(R.id.voide_img).performClick();
        Intent play = started(ui);
        assertEquals(PlayVoidUI.class.getName(), play.getComponent().getClassName());
        assertEquals("101", ((MainBannerEntity) play.getSerializableExtra("entity")).getArticleId());
    }

    @Test
    public void aCommentOrReplyThatDoesNotDecodeShowsAsStored() throws Exception {
        loginAs("2");
        // A "%" not followed by two hex digits is not a valid percent escape, so these texts
        // cannot be decoded and must show exactly as stored.
        server.find("comments", "id", "501").put("content", "满分100%");
        server.find("articles", "articleId", "101").put("content", "100%可爱");
        // Adds reply 502 from user 2 to user 3 on article 101, again with a bare "%".
        server.table("comments").put(new JSONObject().put("id", "502").put("articleId", "101").put("UId", "2")
                .put("RId", "3").put("content", "谢谢100%").put("createTime", "2026-12-02 13:00:00").put("type", "1"));
        CommentUI ui = open();
        RecyclerView rv = (RecyclerView) ui.findViewById(R.id.rv);
        waitForCount(rv, 1);
        assertEquals("满分100%", text(row(rv, 0), R.id.content));
        assertEquals("大熊：100%可爱", text(row(rv, 0), R.id.voide_name));
        ListView replies = (ListView) row(rv, 0).findViewById(R.id.list);
        assertEquals("大熊回复了画画猫：谢谢100%", text(replies.getAdapter().getView(0, null, replies), R.id.name));
    }

    @Test
    public void failedReadMarkAndReplySaySoOnce() throws Exception {
        loginAs("2");
        // Both the read-mark endpoint and the reply endpoint fail from the start.
        server.failing.add("apiContent/hidePushInfo");
        server.failing.add("apiContent/articleCommentSend");
        RecyclerView rv = (RecyclerView) open().findViewById(R.id.rv);
        waitForCount(rv, 1);
        // At this point no reply has been sent, so the toast comes from the failed hidePushInfo
        // call made while the list loads.
        waitForToast("请求失败");
        row(rv, 0).findViewById(R.id.hf).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt)).setText("谢谢");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.calls.containsKey("apiContent/articleCommentSend"));
        // settle leaves time for repeat requests. Each count staying at 1 shows neither failed
        // call was sent again.
        settle(500);
        assertEquals(1, (int) server.calls.get("apiContent/hidePushInfo"));
        assertEquals(1, (int) server.calls.get("apiContent/articleCommentSend"));
    }
}
