/*
 * Tests the picture-card reader PlayLookUI, opened with a picture-set id. Each card read aloud is
 * logged under tag "tts" as "nannan: " plus the card's name. spoken() returns the last such line,
 * and press clicks a button and waits until that line names the expected card. Tests cover moving
 * forward and back, loading the next page, the end of a set, a failed load and an empty page.
 */
package com.cn.elvitor.mfl.ui;

import android.content.Intent;

import com.cn.elvitor.mfl.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import mfl.server.StubServer;

import static org.junit.Assert.assertEquals;

public class PlayLookUITest extends StoryScreens {

    private PlayLookUI ui;

    /** What the speech stand-in was last given to say. */
    private static String spoken() {
        List<ShadowLog.LogItem> said = ShadowLog.getLogsForTag("tts");
        // Returns "" when nothing has been logged, so an empty log never matches a card.
        return said.isEmpty() ? "" : said.get(said.size() - 1).msg;
    }

    private void open(String setId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayLookUI.class).putExtra("id", setId);
        ui = Robolectric.buildActivity(PlayLookUI.class, intent).setup().get();
    }

    private void press(int id, final String card) throws Exception {
        ui.findViewById(id).performClick();
        waitFor(() -> spoken().equals("nannan: " + card));
    }

    @Test
    public void cardsGoForwardAndBackAndTheNextPageLoadsAtTheEnd() throws Exception {
        open("4001");
        // Set 4001 starts on 苹果.
        waitFor(() -> spoken().equals("nannan: 苹果"));
        press(R.id.xyq, "香蕉");
        press(R.id.syq, "苹果");
        // back from the first card goes to the last card loaded (12 a page)
        press(R.id.syq, "柠檬");
        // Next from 柠檬, the last card loaded, brings the next page in: 荔枝 then 蓝莓.
        press(R.id.xyq, "荔枝");
        press(R.id.xyq, "蓝莓");
        // Clearing the log makes the play press wait for a new 蓝莓 line instead of matching the old
        // one.
        ShadowLog.clear();
        press(R.id.play, "蓝莓");
    }

    @Test
    public void pastTheLastCardTheReaderSaysSoAndStartsOver() throws Exception {
        open("4017");
        waitFor(() -> spoken().equals("nannan: 玫瑰"));
        press(R.id.xyq, "向日葵");
        press(R.id.xyq, "竹子");
        press(R.id.xyq, "荷花");
        // Set 4017 has four cards; one more next gives a toast instead of a card.
        ui.findViewById(R.id.xyq).performClick();
        waitForToast("没有更多数据了！");
        // Play then reads the first card again.
        press(R.id.play, "玫瑰");
    }

    @Test
    public void aFailedLoadSaysSoOnceAndTheButtonsWaitForCards() throws Exception {
        server.failing.add("apiContent/KnowPicTypeData");
        open("4001");
        waitForToast("请求失败");
        ui.findViewById(R.id.syq).performClick();
        ui.findViewById(R.id.play).performClick();
        ui.findViewById(R.id.xyq).performClick();
        settle(500);
        // Only one request: the buttons pressed without cards do not load again.
        assertEquals(1, (int) server.calls.get("apiContent/KnowPicTypeData"));
    }

    @Test
    public void nextWhileAPageLoadsOrAfterAnEmptyPageStaysOnTheLastCard() throws Exception {
        open("4017");
        waitFor(() -> spoken().equals("nannan: 玫瑰"));
        press(R.id.syq, "荷花");
        // From here the server answers with an empty list.
        server.route("apiContent/KnowPicTypeData", r -> StubServer.reply("1", "", new JSONArray()));
        ui.findViewById(R.id.xyq).performClick();
        ui.findViewById(R.id.xyq).performClick();
        settle(500);
        // Cleared so the press below waits for a fresh line.
        ShadowLog.clear();
        press(R.id.syq, "荷花");
    }
}
