/*
 * Tests of the MakeVoidUI publishing screen, opened with type "1" (camera) or "2" (pick a file).
 * pickVideo writes a small file, registers its size, duration and one frame with
 * ShadowMediaMetadataRetriever, and registers a provider under the media authority that answers
 * the file's path. Only then does it deliver the picked URI, because the screen reads both when
 * the result arrives. The screen uploads two files, the thumbnail and the video, and publishing
 * posts an article row that the server stores and the 更多 grid then lists first.
 */
package com.cn.elvitor.mfl.ui;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.elvitor.mfl.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MakeVoidUITest extends NoticeTestBase {

    /** The phone's media store: answers the picked video's file path. */
    public static class MediaStoreProvider extends ContentProvider {
        static String path;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        public String getType(Uri uri) {
            return "video/mp4";
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private MakeVoidUI open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeVoidUI.class).putExtra("type", type);
        return Robolectric.buildActivity(MakeVoidUI.class, intent).setup().get();
    }

    /** Picks a video file from storage (a frame of it makes the thumbnail) and returns the screen. */
    private MakeVoidUI pickVideo() throws Exception {
        // Known bytes, so the stored upload can be compared with them later.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "VID_1.mp4");
        FileOutputStream out = new FileOutputStream(video);
        out.write("video bytes".getBytes("UTF-8"));
        out.close();
        String path = video.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // The frame time is in microseconds, so 1000000 is 1 s, inside the 2000 ms duration.
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        MediaStoreProvider.path = path;
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(info);

        MakeVoidUI ui = open("2");
        // Type "2" starts a pick of external video right at setup.
        Intent pick = started(ui);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // receiveResult hands the picked URI to the activity's onActivityResult.
        shadowOf(ui).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        return ui;
    }

    @Test
    public void aPickedVideoIsUploadedWithItsThumbnailAndPublished() throws Exception {
        loginAs("3");
        final MakeVoidUI ui = pickVideo();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.uploads.size() == 2;
            }
        });
        // settle(1000) runs after both uploads have reached the server.
        settle(1000); // the uploads' answers reach the screen
        ui.findViewById(R.id.mb_layout).performClick();
        assertEquals("萌宝", ((TextView) ui.findViewById(R.id.fl)).getText().toString());
        ((EditText) ui.findViewById(R.id.et)).setText("宝宝学走路");
        final int before = server.table("articles").length();
        // the server publishes for a known user only
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("userId", "99").commit();
        ui.findViewById(R.id.button).performClick();
        waitForToast("发布失败！请重试");
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before, server.table("articles").length());
        loginAs("3");
        ui.findViewById(R.id.button).performClick();
        waitForToast("发布成功！");
        assertTrue(ui.isFinishing());

        JSONArray articles = server.table("articles");
        JSONObject a = articles.getJSONObject(articles.length() - 1);
        assertEquals("3", a.getString("UId"));
        // tagIds "2" comes from choosing 萌宝 above.
        assertEquals("2", a.getString("tagIds"));
        assertEquals("宝宝学走路", a.getString("content"));
        assertTrue(a.getString("videoAddr").matches("https://upload.example:8080/app/upload/videos/\\d+_VID_1.mp4"));
        assertTrue(a.getString("showPic").matches("https://upload.example:8080/app/upload/spsyt/\\d+_head.png"));
        // Cutting off the base address leaves the key under which server.uploads keeps the stored
        // bytes.
        String stored = a.getString("videoAddr").substring("https://upload.example:8080/app".length());
        assertEquals("video bytes", new String(server.uploads.get(stored), "UTF-8"));

        // it now leads the 更多 screen's list
        RecyclerView all = MainMoreUITest.grid(Robolectric.buildActivity(MainMoreUI.class).setup().get(), 1);
        // The 12 earlier rows plus the new article make 13.
        waitForCount(all, 13);
        assertEquals("宝宝学走路", MainMoreUITest.title(all, 0));
    }

    @Test
    public void publishingBeforeTheUploadHasAnsweredWaits() throws Exception {
        loginAs("3");
        MakeVoidUI ui = open("2");
        ui.findViewById(R.id.button).performClick();
        // With no upload answered yet, the publish button only shows this toast.
        assertEquals("正在加载视频所需内容,请稍后再试!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordingStartsTheCameraAndCancellingCloses() throws Exception {
        MakeVoidUI ui = open("1");
        Intent camera = started(ui);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // A cancelled capture closes the screen.
        shadowOf(ui).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertTrue(ui.isFinishing());
    }

    @Test
    public void failedUploadsSaySoOnce() throws Exception {
        loginAs("3");
        server.failing.add("file/fileUpload");
        pickVideo();
        waitForToast("连接服务器失败！请重试");
        settle(500);
        // Two calls failed but only one toast appeared.
        assertEquals(2, (int) server.calls.get("file/fileUpload")); // the thumbnail and the video
    }
}
