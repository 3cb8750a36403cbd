/*
 * Exercises the fans/follows list screen (FansUI) and the friends grid (FriendUI) under
 * Robolectric against the inherited stub server. Each test logs in, builds the activity from an
 * intent, waits until the adapter fills, then reads rows, taps cells and checks the extras of the
 * next started activity. Several tests rewrite the server's routes or tables first to drive
 * pictureless users, unreadable or empty answers and failed calls. The last test stops the server
 * and restarts it in a finally block, so the inherited field points at a running server again even
 * when an assertion fails.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.adapter.FriendAdapter;
import com.cn.elvitor.mfl.model.AttenionEntity;
import com.cn.elvitor.mfl.model.SearchEntity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import mfl.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class FansUITest extends VideoTest {

    /**
     * Builds FansUI with the three extras and runs it through setup, so the list's first load has
     * already been started when the activity is returned. The tests pass "100"/"1"/"1" for the own
     * fans screen and "3"/"3"/"2" for another user's follows.
     */
    private FansUI open(String type, String uid, String fromType) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansUI.class)
                .putExtra("type", type).putExtra("uid", uid).putExtra("fromType", fromType);
        return Robolectric.buildActivity(FansUI.class, intent).setup().get();
    }

    /**
     * Blocks until the adapter holds exactly count items, then joins each item's nickname with a
     * trailing ";", so two users give "大熊;画画猫;". Because the check is equality, a list that grows
     * past count keeps the wait going.
     */
    private String names(final ListView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == count;
            }
        });
        String names = "";
        for (int i = 0; i < count; i++) names += ((SearchEntity) list.getAdapter().getItem(i)).getNickName() + ";";
        return names;
    }

    @Test
    public void fansAndFollowsOfMeOrAnotherUserOpenTheirProfiles() throws Exception {
        loginAs("1");
        FansUI mine = open("100", "1", "1");
        assertEquals("我的粉丝", mine.getHeader().titleText.getText().toString());
        ListView list = (ListView) mine.findViewById(R.id.list);
        assertEquals("大熊;画画猫;", names(list, 2));
        // getView with a null convertView builds a fresh row, so the row's text can be checked
        // without laying out the ListView.
        assertEquals("画画猫", text(list.getAdapter().getView(1, null, list), R.id.name));
        // The view argument is null, so the click listener must work from the position alone;
        // position 1 is 画画猫, whose profile carries uid "3".
        list.performItemClick(null, 1, 1);
        Intent profile = shadowOf(mine).getNextStartedActivity();
        assertEquals(UserInfoUI.class.getName(), profile.getComponent().getClassName());
        assertEquals("3", profile.getStringExtra("type"));
        assertEquals("3", ((SearchEntity) profile.getSerializableExtra("entity")).getUId());
        // Opening uid 3 with fromType "2" switches the title to another user's follows, and the
        // list shows that user's single follow.
        FansUI his = open("3", "3", "2");
        assertEquals("他的关注", his.getHeader().titleText.getText().toString());
        assertEquals("小萌;", names((ListView) his.findViewById(R.id.list), 1));
    }

    @Test
    public void friendsAreTheMutualFollowsAndOpenTheirProfiles() throws Exception {
        loginAs("1");
        // Friends are the users who both follow and are followed by user 1; with the stub data
        // only 大熊 qualifies at first.
        FriendUI ui = Robolectric.buildActivity(FriendUI.class, new Intent(RuntimeEnvironment.getApplication(), FriendUI.class))
                .setup().get();
        RecyclerView rv = (RecyclerView) ui.findViewById(R.id.rv);
        waitCount(rv, 1);
        android.view.View cell = row(rv, 0);
        assertEquals("大熊", text(cell, R.id.name));
        assertEquals("36", text(cell, R.id.sex));
        // The tap target is head_layout inside the cell, and the profile intent carries an
        // AttenionEntity rather than FansUI's SearchEntity.
        cell.findViewById(R.id.head_layout).performClick();
        Intent profile = shadowOf(ui).getNextStartedActivity();
        assertEquals("2", profile.getStringExtra("type"));
        assertEquals("2", ((AttenionEntity) profile.getSerializableExtra("entity")).getUId());
    }

    private FriendUI friends() {
        return Robolectric.buildActivity(FriendUI.class, new Intent(RuntimeEnvironment.getApplication(), FriendUI.class))
                .setup().get();
    }

    /**
     * Returns the resource id the head ImageView's drawable came from, or 0 when it has none, so a
     * test can tell the placeholder resource apart from a picture left over from an earlier
     * binding.
     */
    private static int picture(android.view.View row) {
        ImageView head = (ImageView) row.findViewById(R.id.head);
        return head.getDrawable() == null ? 0 : shadowOf(head.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aRowOrCellBoundAgainToAUserWithoutAPictureShowsTheLayoutsAndTheCellTappedOpensItsFriend() throws Exception {
        loginAs("1");
        // Gives user 2 a picture while user 3 keeps none, so rebinding a row from 2 to 3 must
        // replace the image.
        server.user("2").put("headIcon", "https://api.example:8080/app/media/cover1.png");
        // Adding a follow from 1 to 3 makes 画画猫 a second mutual friend.
        server.table("follows").put(new org.json.JSONObject().put("fromUId", "1").put("toUId", "3"));
        // fans of 1: 大熊 (a picture), then 画画猫 (none), in one recycled row
        ListView fans = (ListView) open("100", "1", "1").findViewById(R.id.list);
        names(fans, 2);
        // The row built for position 0 (大熊, with a picture) is passed back as convertView for
        // position 1, so the adapter must reset the image to the my_play placeholder instead of
        // keeping 大熊's picture.
        assertEquals(R.mipmap.my_play, picture(fans.getAdapter().getView(1, fans.getAdapter().getView(0, null, fans), fans)));
        // friends of 1: 大熊, then 画画猫
        FriendUI ui = friends();
        RecyclerView rv = (RecyclerView) ui.findViewById(R.id.rv);
        waitCount(rv, 2);
        // One holder bound to position 0 and then to position 1 checks the same rebinding rule for
        // the RecyclerView adapter.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, 0);
        rv.getAdapter().bindViewHolder(holder, 1);
        assertEquals(R.mipmap.my_play, picture(holder.itemView));
        // once cell 0 is removed, a tap on 画画猫's cell, not yet bound again, opens 画画猫
        android.view.View second = row(rv, 1);
        ((FriendAdapter) rv.getAdapter()).removeData(0);
        second.findViewById(R.id.head_layout).performClick();
        // After removeData(0), position 1 no longer exists in the data, yet the entity must still
        // carry uid 3, the user the cell was bound to.
        assertEquals("3", ((AttenionEntity) shadowOf(ui).getNextStartedActivity().getSerializableExtra("entity")).getUId());
    }

    /** Pulls the friends down and waits the 2 s the screen waits, and for the answer. */
    private void refresh(SwipyRefreshLayout swipy) throws Exception {
        // The count is read before the pull so that the wait below reacts only to the new request.
        // It assumes the first load has already recorded a call for this route, because a missing
        // count would fail when it is unboxed.
        final int before = server.calls.get("apiUser/userFriendList");
        MainTestBase.pull(swipy, SwipyRefreshLayoutDirection.TOP);
        // The main looper is paused, so the clock is advanced by 2 s for the delayed reload to
        // run. settle then lets the answer be applied on the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> server.calls.get("apiUser/userFriendList") > before);
        settle(300);
    }

    @Test
    public void aFriendsRefreshThatCannotBeReadEmptiesTheGridAndAnEmptyAnswerStopsTheSpinner() throws Exception {
        loginAs("1");
        FriendUI ui = friends();
        RecyclerView rv = (RecyclerView) ui.findViewById(R.id.rv);
        waitCount(rv, 1);
        // A one-element array lets the anonymous endpoint read an answer the test swaps later. The
        // first answer has errcode "0" and only an error message, which must empty the grid.
        final String[] answer = {"{\"errcode\":\"0\",\"errmsg\":\"登录已过期\"}"};
        server.route("apiUser/userFriendList", new StubServer.Endpoint() {
            public Object handle(StubServer.Req r) {
                return answer[0];
            }
        });
        SwipyRefreshLayout swipy = (SwipyRefreshLayout) ui.findViewById(R.id.swipy_refresh_layout);
        refresh(swipy);
        assertEquals(0, rv.getChildCount());
        answer[0] = "";
        // The spinner is forced on before the empty answer, so the assertion proves the screen
        // turned it off rather than it never being on.
        swipy.setRefreshing(true);
        refresh(swipy);
        assertFalse(swipy.isRefreshing());
    }

    @Test
    public void aFansRefreshThatCannotBeReadEmptiesTheList() throws Exception {
        loginAs("1");
        FansUI mine = open("100", "1", "1");
        ListView list = (ListView) mine.findViewById(R.id.list);
        names(list, 2);
        // The answer has errcode "0" but "details" is a plain string instead of a list, which the
        // screen cannot read as fans.
        server.route("apiUser/userFansList", r -> "{\"errcode\":\"0\",\"details\":\"x\"}");
        MainTestBase.pull((SwipyRefreshLayout) mine.findViewById(R.id.swipy_refresh_layout), SwipyRefreshLayoutDirection.TOP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The first call is the initial load, so a count of 2 means the refresh's request has been
        // answered.
        waitFor(() -> server.calls.get("apiUser/userFansList") == 2);
        settle(300);
        // Laying out the ListView makes its child count follow the adapter after the refresh, so 0
        // children means the list was emptied.
        list.layout(0, 0, 480, 800);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void aFailedCallIsToldAndLeavesTheListEmpty() throws Exception {
        // With the server stopped, the request made during open fails, which must show a toast and
        // leave the adapter empty.
        server.stop();
        try {
            FansUI ui = open("101", "1", "2");
            waitForToast("请求失败！");
            assertEquals(0, ((ListView) ui.findViewById(R.id.list)).getAdapter().getCount());
        } finally {
            server = mfl.server.StubServer.start();
        }
    }
}
