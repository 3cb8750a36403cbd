/*
 * Robolectric tests that drive the launcher and MainActivity through the app's own code against a
 * StubServer, whose tables (articles, follows, appVersion, rewards, driveTokens) the tests read
 * for expected values or edit beforehand. Server edits come before openMain, because the screen's
 * requests go out while the activity is set up. Each test then advances the main looper or waits
 * on a condition. It checks started activities and services, dialogs, toasts, and the process-wide
 * singletons GiftTimeUtils and LoadUtils, which MainTestBase resets before every test.
 */
package com.cn.elvitor.mfl.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.service.UpdataService;
import com.cn.elvitor.mfl.tools.GiftTimeUtils;
import com.cn.elvitor.mfl.tools.LoadUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import mfl.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends MainTestBase {

    /**
     * Read on each call, so no field keeps an application from an earlier test.
     */
    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    // the launcher (WelecomUI) opens MainActivity after 3 s; its home tab shows the server's videos
    @Test
    public void launcherOpensMainActivityWhoseHomeTabShowsTheServersVideos() throws Exception {
        // Resolved from the manifest, so the assertion below proves WelecomUI is the declared
        // launcher entry.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(WelecomUI.class.getName(), launch.getComponent().getClassName());
        WelecomUI splash = Robolectric.buildActivity(WelecomUI.class, launch).setup().get();
        // 2900 ms stays 100 ms short of the 3 s delay, so nothing may have started yet; the next
        // 200 ms brings the total to 3100 ms, past the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Building MainActivity from the very intent the splash started keeps any extras it
        // passed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // the newest video is in the banner and in its section
        String content = server.table("articles").getJSONObject(server.table("articles").length() - 1).getString("content");
        waitForText(tab(main, HomeFragmentUI.class).getView(), content);
        assertEquals(0, ((ViewPager) main.findViewById(R.id.main_vp)).getCurrentItem());
    }

    // each tab by tap and by swipe; selecting it loads its data
    @Test
    public void tabsByTapAndBySwipeLoadTheirData() throws Exception {
        // User 1 owns the follows row and the userPrice this test reads.
        loginAs("1");
        MainActivity main = openMain();
        ViewPager vp = (ViewPager) main.findViewById(R.id.main_vp);
        main.findViewById(R.id.gz_layout).performClick();
        assertEquals(1, vp.getCurrentItem());
        // A tap must both move the pager and colour that tab's label with top_bg.
        assertEquals(main.getResources().getColor(R.color.top_bg), ((TextView) main.findViewById(R.id.gwc)).getCurrentTextColor());
        // The follows row with fromUId 1 gives a toUId, and that user's nickName is what the
        // attention tab must list.
        String followed = server.user(server.find("follows", "fromUId", "1").getString("toUId")).getString("nickName");
        waitForText(tab(main, AttentionFragmentUI.class).getView(), followed);
        // a swipe to the left brings 趣玩, which loads on its first showing
        vp.beginFakeDrag();
        // A negative drag of 60% of the width passes the halfway point, so the pager settles on
        // the next page (1 to 2) instead of snapping back.
        vp.fakeDragBy(-vp.getWidth() * 0.6f);
        vp.endFakeDrag();
        // 500 ms lets the settle scroll end before the current item is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, vp.getCurrentItem());
        waitFor(visible(tab(main, PlayFragmentUI.class).getView().findViewById(R.id.sv)));
        main.findViewById(R.id.wd_layout).performClick();
        assertEquals(3, vp.getCurrentItem());
        // The label joins 萌票, a space and the number, e.g. a userPrice of 30 reads "萌票 30".
        waitForText(tab(main, MyFragmentUI.class).getView(), "萌票 " + server.user("1").getInt("userPrice"));
        main.findViewById(R.id.fx_layout).performClick();
        assertEquals(0, vp.getCurrentItem());
    }

    // a server version other than 1.1.0 offers the update; 下载 starts UpdataService, which
    // downloads the file from the server and hands it to the installer
    @Test
    public void newerServerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // The row's content becomes the dialog message checked below.
        server.table("appVersion").getJSONObject(0).put("version", "1.2.0").put("content", "新版本说明");
        // With storage already granted, the positive button starts the service directly; the test
        // further down covers the ungranted path.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openMain();
        final AlertDialog dialog = waitForAlert("版本更新");
        assertEquals("新版本说明", shadowOf(dialog).getMessage());
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(UpdataService.class.getName(), service.getComponent().getClassName());
        assertEquals(server.table("appVersion").getJSONObject(0).getString("url"), service.getStringExtra("url"));
        // Robolectric does not run a started service by itself, so the test builds UpdataService
        // from the captured intent and calls startCommand to perform the download.
        Robolectric.buildService(UpdataService.class, service).create().startCommand(0, 1);
        // A one-element array lets the anonymous Callable hand back the intent it found, since it
        // may only capture final locals.
        final Intent[] install = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                install[0] = nextStarted();
                return install[0] != null;
            }
        });
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // the installer is handed the downloaded file, byte for byte what the server serves
        java.io.File apk = new java.io.File(install[0].getData().getPath());
        // The row's package field is the body the server serves for the url, so equal bytes prove
        // the installer got the downloaded file.
        assertEquals(server.table("appVersion").getJSONObject(0).getString("package"), new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void sameVersionShowsNoUpdate() throws Exception {
        openMain();
        settle(1000);
        // After a second of settling, with the table's version left as is, no framework alert
        // exists.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutStoragePermissionTheDownloadAsksForItFirst() throws Exception {
        // An older server version is offered as well.
        server.table("appVersion").getJSONObject(0).put("version", "1.0.9");
        MainActivity main = openMain();
        tap(waitForAlert("版本更新").getButton(DialogInterface.BUTTON_POSITIVE));
        // Without storage permission, the positive button only shows this toast and starts no
        // service.
        assertTrue(ShadowToast.showedToast("请允许权限进行下载安装"));
        assertNull(shadowOf(app()).getNextStartedService());
        // The result is delivered directly with request code 110; -1 is PERMISSION_DENIED and 0 is
        // PERMISSION_GRANTED, so only the second call starts UpdataService.
        main.onRequestPermissionsResult(110, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertTrue(ShadowToast.showedToast("没有安装权限"));
        assertNull(shadowOf(app()).getNextStartedService());
        main.onRequestPermissionsResult(110, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals(UpdataService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void failedDownloadInstallsNothing() throws Exception {
        // This url names a file the test expects the download to fail for.
        Intent service = new Intent(app(), UpdataService.class).putExtra("url", "https://api.app.example:8080/app/download/none.apk");
        Robolectric.buildService(UpdataService.class, service).create().startCommand(0, 1);
        // After 1.5 s of settling, the failed download has started no installer activity.
        settle(1500);
        assertNull(nextStarted());
    }

    // the level rTimeCount gives sets the countdown PlayVoidUI reads
    @Test
    public void rewardLevelSetsTheGiftCountdown() throws Exception {
        loginAs("1");
        openMain();
        waitFor(giftTimeSet());
        // A level of 300000 ms is expected; reading it a little later still gives a value above
        // 290000.
        long left = Long.parseLong(GiftTimeUtils.getInstance().getTime());
        assertTrue(left > 290000 && left <= 300000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten seconds of looper time must lower the remaining time by at least 9000 ms, which
        // leaves a 1000 ms margin for tick timing.
        assertTrue(Long.parseLong(GiftTimeUtils.getInstance().getTime()) <= left - 9000);
    }

    @Test
    public void noRewardLeftStartsNoCountdown() throws Exception {
        // A rewards row with claimed 3 for user 1 leaves no reward, so the time is set to "1" and
        // stays "1" after 5 s, proving no countdown runs.
        server.table("rewards").put(new JSONObject().put("userId", "1").put("claimed", 3));
        loginAs("1");
        openMain();
        waitFor(giftTime("1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("1", GiftTimeUtils.getInstance().getTime());
    }

    // after a login the level is asked again, and its countdown replaces the running one
    @Test
    public void aLevelAfterALoginReplacesTheRunningCountdown() throws Exception {
        loginAs("1");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(giftTimeSet());
        // From here on, rTimeCount answers a current of "0" instead of the first level.
        server.route("apiContent/rTimeCount", new StubServer.Endpoint() {
            public Object handle(StubServer.Req req) throws Exception {
                return StubServer.reply("1", "", new JSONObject().put("current", "0"));
            }
        });
        // setIsLogin(2) marks a fresh login, and pause then resume makes onResume ask for the
        // level again; the flag reads 1 afterwards, so it is consumed once.
        LoadUtils.getInstance().setIsLogin(2);
        main.pause().resume();
        waitFor(giftTime("0"));
        // Three idle seconds show that the old countdown no longer overwrites the time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("0", GiftTimeUtils.getInstance().getTime());
        assertEquals(1, LoadUtils.getInstance().getIsLogin());
    }

    /**
     * True once any value replaces the "" that freshProcessState writes.
     */
    private static Callable<Boolean> giftTimeSet() {
        return new Callable<Boolean>() {
            public Boolean call() {
                return !GiftTimeUtils.getInstance().getTime().isEmpty();
            }
        };
    }

    /**
     * Exact string match, so "0" and "1" stand for distinct outcomes.
     */
    private static Callable<Boolean> giftTime(final String time) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return time.equals(GiftTimeUtils.getInstance().getTime());
            }
        };
    }

    // on resume the device token reaches the server and the tag the push stand-in
    @Test
    public void resumeSendsTheDeviceTokenAndTagsThePush() throws Exception {
        loginAs("2");
        openMain();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // freshProcessState put DEVICE_ID in as ANDROID_ID, so the saved driveToken for
                // user 2 must equal it.
                JSONObject t = server.find("driveTokens", "userId", "2");
                return t != null && DEVICE_ID.equals(t.optString("driveToken"));
            }
        });
        assertEquals("1", server.find("driveTokens", "userId", "2").getString("driveType"));
        // The push tag is the same device id.
        assertTrue(JPushInterface.getTags().contains(DEVICE_ID));
    }

    // the device token or the reward level failing: 请求失败！, each asked once
    @Test
    public void failedTokenOrLevelSaysSoOnce() throws Exception {
        // Every call to these two endpoints fails.
        server.failing.add("apiContent/saveDriveToken");
        server.failing.add("apiContent/rTimeCount");
        openMain();
        waitForToast("请求失败！");
        // After 500 ms more, each endpoint has still been called once, so a failure is not
        // retried.
        settle(500);
        assertEquals(1, (int) server.calls.get("apiContent/saveDriveToken"));
        assertEquals(1, (int) server.calls.get("apiContent/rTimeCount"));
    }

    // back asks whether to leave; 取消 stays
    @Test
    public void backAsksWhetherToQuit() throws Exception {
        MainActivity main = openMain();
        // A true return means the back key was consumed rather than closing the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // This is a support-library dialog, which ShadowAlertDialog does not record, so it is read
        // through ShadowDialog and its title view found by the appcompat id.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否退出应用", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    // publishing needs a login; then 选择上传方式 opens MakeVoidUI with type 1 or 2
    @Test
    public void publishWhenLoggedOutIsRefused() throws Exception {
        MainActivity main = openMain();
        // Logged out, the publish button only toasts and opens no dialog.
        main.findViewById(R.id.gl).performClick();
        assertTrue(ShadowToast.showedToast("你还未登录!不能发表视频哦!"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void publishOffersRecordingOrAFileAndOpensMakeVoidUI() throws Exception {
        loginAs("1");
        // With both permissions granted, positive (type 1) and negative (type 2) open MakeVoidUI
        // without a request.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity main = openMain();
        main.findViewById(R.id.gl).performClick();
        tap(waitForAlert("选择上传方式").getButton(DialogInterface.BUTTON_POSITIVE));
        assertMakeVoid("1");
        main.findViewById(R.id.gl).performClick();
        // The second dialog is already showing after the click, so no wait is needed.
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertMakeVoid("2");
    }

    @Test
    public void publishWithoutPermissionsAsksAndGoesOnOnlyWhenGranted() throws Exception {
        loginAs("1");
        MainActivity main = openMain();
        main.findViewById(R.id.gl).performClick();
        tap(waitForAlert("选择上传方式").getButton(DialogInterface.BUTTON_NEGATIVE));
        // Without permissions, the app starts the system's permission request activity, which
        // Robolectric records under this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().getAction());
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Request code 201 carries storage only for the file choice (type 2); 200 carries storage
        // and camera for recording (type 1), where one -1 among the results blocks it.
        main.onRequestPermissionsResult(201, storage, new int[]{-1});
        assertNull(nextStarted());
        main.onRequestPermissionsResult(201, storage, new int[]{0});
        assertMakeVoid("2");
        main.onRequestPermissionsResult(200, new String[]{storage[0], Manifest.permission.CAMERA}, new int[]{0, -1});
        assertNull(nextStarted());
        main.onRequestPermissionsResult(200, new String[]{storage[0], Manifest.permission.CAMERA}, new int[]{0, 0});
        assertMakeVoid("1");
    }

    /** A dialog button's click reaches its listener through the main looper. */
    private static void tap(android.view.View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertMakeVoid(String type) {
        // Each call takes the next started activity off the queue, so consecutive calls check
        // consecutive launches.
        Intent intent = nextStarted();
        assertEquals(MakeVoidUI.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
    }

    private AlertDialog waitForAlert(final String title) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                // String.valueOf turns a missing title into "null", so a dialog without a title
                // never matches.
                return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
