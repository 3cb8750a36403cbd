/*
 * Runs ResponserChain with HTTP, database and shared-preference steps. It checks the order they
 * run in, how each result is judged and when the chain stops. A chain is built from a listener and
 * steps, must report ready() before go(), and the test thread polls isAlive() until the chain's
 * work ends. Step adds its name to ran when excute returns and keeps the JSON passed to doNext.
 * The listener adds name=success to seen, so the two lists show what ran and what was reported.
 */
package com.cn.elvitor.mfl.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResponserChainTest {

    /** Steps that ran (excute returned), and what the listener saw: "name=success". */
    private final List<String> ran = new Vector<String>();
    private final List<String> seen = new Vector<String>();

    /** A step that answers the given text after sleeping ms. */
    private class Step extends DBResponser<String> {
        final String name;
        final String reply;
        final long ms;
        /**
         * Milliseconds the chain allows excute; the time-out test lowers it to 1000.
         */
        int timeout = 60000;
        /**
         * The JSON handed to doNext; it stays null when the chain never reaches this step.
         */
        JSONObject prev;

        Step(String name, int weight, String key, String reply, long ms) {
            super(weight, key);
            this.name = name;
            this.reply = reply;
            this.ms = ms;
        }

        @Override
        public int timeOut() {
            return timeout;
        }

        @Override
        public void doNext(JSONObject ob) {
            prev = ob;
        }

        @Override
        public String excute() {
            try {
                // The sleep lets a step outlast its time-out; an interrupt only ends the sleep
                // early.
                Thread.sleep(ms);
            } catch (InterruptedException e) {
            }
            ran.add(name);
            return reply;
        }
    }

    private ResponserChain.responserChainListener listener(final boolean goOn) {
        return new ResponserChain.responserChainListener() {
            @Override
            public boolean onExcuteChainCallBack(boolean success, Responser<?> res, JSONObject obj) {
                seen.add((res instanceof Step ? ((Step) res).name : res.ResponserKey) + "=" + success);
                // Returning false makes the chain stop after this step, as the second half of the
                // stop test shows.
                return goOn;
            }
        };
    }

    private static void waitEnd(ResponserChain chain) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Gives up after 10 s so a stuck chain fails the test instead of hanging it.
        while (chain.isAlive()) {
            if (System.currentTimeMillis() > end) fail("chain still alive after 10 s");
            Thread.sleep(20);
        }
    }

    private void run(boolean goOn, Responser<?>... steps) throws Exception {
        ResponserChain chain = new ResponserChain(listener(goOn), steps);
        assertTrue(chain.ready());
        chain.go();
        waitEnd(chain);
    }

    // A caller's log-in, database and preference steps, given out of order
    @Test
    public void stepsRunByWeightAndEachResultReachesTheListener() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        HTTPResponser<String> login = new HTTPResponser<String>(1, "login") {
            @Override
            public String excute() {
                // t is what onNext later returns, so the listener sees tok1 for this step.
                t = "tok1";
                return "{\"success\":true,\"token\":\"tok1\"}";
            }
        };
        DBResponser<String> save = new DBResponser<String>(2, "db") {
            String token;

            @Override
            public void doNext(JSONObject ob) {
                token = ob.optString("token");
            }

            @Override
            public String excute() {
                DBUtils.getInstance().create(DBUtilsTest.Note.class);
                DBUtils.getInstance().delete(DBUtilsTest.Note.class, "", null);
                t = token;
                // insert's status string becomes the reply, and under the "db" key SUCESS counts
                // as success.
                return DBUtils.getInstance().insert(DBUtilsTest.Note.class, new DBUtilsTest.Note("1", token, "0"));
            }
        };
        ShareResponser<String> remember = new ShareResponser<String>(3) {
            @Override
            public String excute() {
                context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("token", "tok1").commit();
                return "{}";
            }
        };
        final List<Object> results = new Vector<Object>();
        // The steps are passed as share, database, log-in, but their weights 3, 2 and 1 make them
        // run log-in first.
        ResponserChain chain = new ResponserChain(new ResponserChain.responserChainListener() {
            @Override
            public boolean onExcuteChainCallBack(boolean success, Responser<?> res, JSONObject obj) {
                results.add(res.resType() + ":" + success + ":" + res.onNext());
                return true;
            }
        }, remember, save, login);
        assertTrue(chain.ready());
        chain.go();
        waitEnd(chain);

        // The share step never sets t, so its onNext gives null.
        assertEquals(Arrays.asList("HTTP:true:tok1", "DATABASE:true:tok1", "SHARE:true:null"), results);
        List<DBUtilsTest.Note> rows = DBUtils.getInstance().select("note_id", "1", null, DBUtilsTest.Note.class);
        assertEquals("tok1", rows.get(0).title);
        assertEquals("tok1", UserInfoUtils.getInstance().getToken(context));
        // A chain that has already run is no longer ready.
        assertFalse(chain.ready());
    }

    /**
     * Runs one step with the given key and reply and tells whether the listener was told success.
     */
    private boolean judged(String key, String reply) throws Exception {
        seen.clear();
        run(true, new Step("s", 1, key, reply, 0));
        assertEquals(1, seen.size());
        return seen.get(0).equals("s=true");
    }

    @Test
    public void successIsJudgedByTheStepKey() throws Exception {
        // Under "login" a reply needs "success":true. Under "db" it must be SUCESS. Any other key
        // accepts even FAILED, but not "401" or an empty reply.
        assertTrue(judged("login", "{\"success\":true}"));
        assertFalse(judged("login", "{\"success\":false}"));
        assertFalse(judged("login", "{\"token\":\"x\"}"));
        assertTrue(judged("db", DBUtils.SUCESS));
        assertFalse(judged("db", DBUtils.FAILED));
        assertTrue(judged("other", DBUtils.FAILED));
        assertFalse(judged("other", "401"));
        assertFalse(judged("other", ""));
    }

    @Test
    public void aFailingStepOrARefusingListenerStopsTheChain() throws Exception {
        Step next = new Step("b", 2, "x", "{}", 0);
        // Step a fails under the "db" key, so b never runs and its doNext is never called.
        run(true, new Step("a", 1, "db", DBUtils.FAILED, 0), next);
        assertEquals(Arrays.asList("a=false"), seen);
        assertEquals(Arrays.asList("a"), ran);
        assertNull(next.prev);

        seen.clear();
        ran.clear();
        // The listener refuses to go on after a succeeds, so b does not run.
        run(false, new Step("a", 1, "x", "{}", 0), new Step("b", 2, "x", "{}", 0));
        assertEquals(Arrays.asList("a=true"), seen);
        assertEquals(Arrays.asList("a"), ran);
    }

    @Test
    public void stepsSharingAKeyAllRunByWeightAndAddedStepsJoinTheOrder() throws Exception {
        Step c = new Step("c", 3, "db", DBUtils.SUCESS, 0);
        // c with weight 3 is passed before a with weight 1, yet a runs first.
        ResponserChain chain = new ResponserChain(listener(true), c, new Step("a", 1, "db", "{\"result\":\"0\",\"n\":1}", 0));
        assertTrue(chain.ready());
        // A ready chain accepts b and places it by weight 2 between a and c.
        assertTrue(chain.addResponseToLase(new Step("b", 2, "db", DBUtils.SUCESS, 0)));
        chain.go();
        waitEnd(chain);
        assertEquals(Arrays.asList("a=true", "b=true", "c=true"), seen);
        assertEquals(Arrays.asList("a", "b", "c"), ran);
        assertEquals(0, c.prev.optInt("result"));
        // Once the chain has run it refuses further steps.
        assertFalse(chain.addResponseToLase(new Step("d", 4, "db", DBUtils.SUCESS, 0)));
    }

    @Test
    public void aStepPastItsTimeOutFailsAndItsLateResultIsDropped() throws Exception {
        Step quick = new Step("a", 1, "db", DBUtils.SUCESS, 0);
        quick.timeout = 1000;
        Step slow = new Step("c", 3, "x", "{}", 2200);
        slow.timeout = 1000;
        // b outlasts a's time-out, but only its own counts
        run(true, quick, new Step("b", 2, "db", DBUtils.SUCESS, 2200), slow);
        assertEquals(Arrays.asList("a=true", "b=true", "c=false"), seen);
        // Waits until c's late excute has returned, then checks that seen gained nothing from it.
        long end = System.currentTimeMillis() + 5000;
        while (!ran.contains("c") && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals(Arrays.asList("a=true", "b=true", "c=false"), seen);
    }

    @Test
    public void anHTTPStepWithoutNetworkFailsWithoutRunning() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Mobile and Wi-Fi are both marked disconnected, so the device has no network.
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        HTTPResponser<String> call = new HTTPResponser<String>(1, "call") {
            @Override
            public String excute() {
                ran.add("call");
                return "{}";
            }
        };
        // The HTTP step fails before excute runs, and b is never reached.
        run(true, call, new Step("b", 2, "x", "{}", 0));
        assertEquals(Arrays.asList("call=false"), seen);
        assertTrue(ran.isEmpty());
    }
}
