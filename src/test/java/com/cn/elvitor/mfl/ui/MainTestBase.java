/*
 * A base for MainActivity tests: before each test it resets the LoadUtils flags and the
 * GiftTimeUtils time, which live in singletons and would otherwise carry over between tests, and
 * it fixes ANDROID_ID. Tests then open the activity with openMain and look up a tab's fragment
 * with tab. They gather on-screen text with texts, which waitForText checks for an exact entry.
 * Pulls and started activities are handled by pull and nextStarted.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.elvitor.mfl.AppTest;
import com.cn.elvitor.mfl.tools.GiftTimeUtils;
import com.cn.elvitor.mfl.tools.LoadUtils;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Opens MainActivity as WelecomUI does, and reads what its tabs show. */
public abstract class MainTestBase extends AppTest {

    /**
     * Written as ANDROID_ID below; tests compare the server's driveToken and the push tags with
     * it.
     */
    protected static final String DEVICE_ID = "a1b2c3d4e5f60718";

    @Before
    public void freshProcessState() {
        // the app's process-wide flags start anew, as in a new process
        LoadUtils l = LoadUtils.getInstance();
        l.setIsLogin(1);
        l.setIsFirstTime(1);
        l.setSecondTime(1);
        l.setThreeTime(1);
        l.setIsHomeLoad(1);
        l.setIsPlayLoad(1);
        // The empty string means no countdown has been set; giftTimeSet waits for it to change.
        GiftTimeUtils.getInstance().setTime("");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    protected MainActivity openMain() {
        // setup() carries the activity through create, start and resume, so requests made in those
        // steps are already under way on return.
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T tab(MainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The first fragment of the class is returned; a missing one throws AssertionError and
            // fails the test.
            if (cls.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The texts of the TextViews under the view. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        // Depth-first, a view's own text comes before its children's; a Button is a TextView and
        // so is included.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    protected void waitForText(final View view, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // contains compares whole strings, so a partial text does not match.
                return texts(view).contains(text);
            }
        });
    }

    protected static Callable<Boolean> visible(final View view) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        };
    }

    /** A pull on a SwipyRefreshLayout, as the user's finger gives it. */
    protected static void pull(View swipy, SwipyRefreshLayoutDirection direction) throws Exception {
        // The private mListener is called directly, with no touch events; if no listener is set,
        // the call throws NullPointerException.
        java.lang.reflect.Field f = SwipyRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) f.get(swipy)).onRefresh(direction);
    }

    /** The activity the app asked to start next (its class, its extras). */
    protected Intent nextStarted() {
        // Takes the intent off Robolectric's queue, returning null when none is left, so a second
        // call sees the next launch.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
