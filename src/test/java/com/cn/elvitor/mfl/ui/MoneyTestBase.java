package com.cn.elvitor.mfl.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.elvitor.mfl.AppTest;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import mfl.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the money screens' tests: open, follow a started screen, read texts and list rows, pull to refresh. */
public abstract class MoneyTestBase extends AppTest {

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen the activity started last, with the intent it started it with. */
    protected <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected void waitText(final Activity a, final int id, final String value) throws Exception {
        waitFor(() -> value.equals(text(a, id)));
    }

    /** Waits until the list shows this many rows. */
    protected ListView list(Activity a, int id, final int rows) throws Exception {
        final ListView list = (ListView) a.findViewById(id);
        waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static void click(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /** Pulls the screen's refresh layout in that direction, as a swipe would, and lets its delay pass. */
    protected void pull(Activity a, int id, SwipyRefreshLayoutDirection direction) throws Exception {
        Field f = SwipyRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) f.get(a.findViewById(id))).onRefresh(direction);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** Delivers a pay result to WXPayEntryActivity the way WeChat's channel does, and waits until the screen closes. */
    /** A pull-down refresh answered without a list leaves the screen's list empty. */
    protected void refreshWithoutAListEmpties(Activity a, String endpoint) throws Exception {
        server.route(endpoint, req -> StubServer.reply("1", "获取成功", null));
        pull(a, R.id.swipy_refresh_layout, SwipyRefreshLayoutDirection.TOP);
        assertEquals(0, list(a, R.id.list, 0).getCount());
    }

    protected WXPayEntryActivity payAnswer(int errCode) throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        final WXPayEntryActivity ui = open(WXPayEntryActivity.class, intent);
        waitFor(ui::isFinishing);
        return ui;
    }
}
