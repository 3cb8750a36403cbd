package com.cn.elvitor.mfl.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.model.AttenionEntity;
import com.cn.elvitor.mfl.model.SearchEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FansUITest extends VideoTest {

    private FansUI open(String type, String uid, String fromType) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansUI.class)
                .putExtra("type", type).putExtra("uid", uid).putExtra("fromType", fromType);
        return Robolectric.buildActivity(FansUI.class, intent).setup().get();
    }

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
        assertEquals("画画猫", text(list.getAdapter().getView(1, null, list), R.id.name));
        list.performItemClick(null, 1, 1);
        Intent profile = shadowOf(mine).getNextStartedActivity();
        assertEquals(UserInfoUI.class.getName(), profile.getComponent().getClassName());
        assertEquals("3", profile.getStringExtra("type"));
        assertEquals("3", ((SearchEntity) profile.getSerializableExtra("entity")).getUId());
        FansUI his = open("3", "3", "2");
        assertEquals("他的关注", his.getHeader().titleText.getText().toString());
        assertEquals("小萌;", names((ListView) his.findViewById(R.id.list), 1));
    }

    @Test
    public void friendsAreTheMutualFollowsAndOpenTheirProfiles() throws Exception {
        loginAs("1");
        FriendUI ui = Robolectric.buildActivity(FriendUI.class, new Intent(RuntimeEnvironment.getApplication(), FriendUI.class))
                .setup().get();
        RecyclerView rv = (RecyclerView) ui.findViewById(R.id.rv);
        waitCount(rv, 1);
        android.view.View cell = row(rv, 0);
        assertEquals("大熊", text(cell, R.id.name));
        assertEquals("36", text(cell, R.id.sex));
        cell.findViewById(R.id.head_layout).performClick();
        Intent profile = shadowOf(ui).getNextStartedActivity();
        assertEquals("2", profile.getStringExtra("type"));
        assertEquals("2", ((AttenionEntity) profile.getSerializableExtra("entity")).getUId());
    }

    @Test
    public void aFailedCallIsToldAndLeavesTheListEmpty() throws Exception {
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
