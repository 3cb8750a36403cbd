package com.cn.elvitor.mfl.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cn.elvitor.mfl.AppTest;
import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.PlayJXGridListEntity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the story and picture screens' tests. */
abstract class StoryScreens extends AppTest {

    /** The title shown in the story cell at this position, or null while it is not laid out. */
    static String cell(RecyclerView rv, int position) {
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        return h == null ? null : ((TextView) h.itemView.findViewById(R.id.name)).getText().toString();
    }

    /** The story as the lists hand it to the player. */
    PlayJXGridListEntity story(String id) {
        JSONObject o = server.find("stories", "stroysId", id);
        PlayJXGridListEntity e = new PlayJXGridListEntity();
        e.setStroysId(id);
        e.setTitle(o.optString("title"));
        e.setStoryAuthor(o.optString("storyAuthor"));
        e.setCoverPic(o.optString("coverPic"));
        e.setMusicAddress(o.optString("musicAddress"));
        e.setMp3Time(o.optString("mp3Time"));
        e.setPlayCount(o.optString("playCount"));
        e.setPraiseCount(o.optString("praiseCount"));
        e.setShareCount(o.optString("shareCount"));
        ArrayList<String> bg = new ArrayList<String>();
        JSONArray a = o.optJSONArray("shufflingic");
        for (int i = 0; i < a.length(); i++) bg.add(a.optString(i));
        e.setmBGList(bg);
        return e;
    }

    /** A pull on the list (TOP refreshes, BOTTOM loads the next page); the screen waits 2 s. */
    static void pull(SwipyRefreshLayout layout, SwipyRefreshLayoutDirection direction) throws Exception {
        Field f = SwipyRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh(direction);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    /** The view of the activity's fragment of this class whose argument key has this value ("none": no arguments). */
    static View fragmentView(FragmentActivity ui, Class<?> cls, String key, Object value) {
        for (Fragment f : ui.getSupportFragmentManager().getFragments()) {
            Object arg = f.getArguments() == null ? "none" : f.getArguments().get(key);
            if (cls.isInstance(f) && value.equals(arg)) return f.getView();
        }
        throw new AssertionError("no " + cls.getSimpleName() + " with " + key + " " + value);
    }

    static Intent started(Activity ui) {
        return shadowOf(ui).getNextStartedActivity();
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 320, 480);
    }
}
