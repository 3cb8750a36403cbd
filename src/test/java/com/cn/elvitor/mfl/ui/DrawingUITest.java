/*
 * Robolectric tests of DrawingUI's PaletteView board, run in native graphics mode so that strokes
 * paint real pixels that buildBitmap can return. open sets up the screen and keeps the board.
 * stroke sends a touch sequence, size picks an item in the popup a button opens, and pixel reads
 * the board's bitmap. The tests check colour, width and the effect of the other buttons on the
 * picture, that saving writes a JPEG to the public pictures directory, and when back finishes the
 * screen or asks to save first.
 */
package com.cn.elvitor.mfl.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.GridView;

import com.cn.elvitor.mfl.R;
import com.cn.elvitor.mfl.tools.PaletteView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingUITest extends StoryScreens {

    /**
     * Opaque ARGB values, compared directly with the values getPixel returns.
     */
    private static final int BLUE = 0xFF107FC9, WHITE = 0xFFFFFFFF;

    /**
     * Set by open, or by the last test directly, and read by every helper.
     */
    private DrawingUI ui;
    private PaletteView board;

    private void open() {
        ui = Robolectric.buildActivity(DrawingUI.class).setup().get();
        board = (PaletteView) ui.findViewById(R.id.pv);
    }

    /** A finger across the board at height y. */
    private void stroke(float y) {
        // All events share one timestamp. Down at x 50, moves every 10 px from 60 to 250, and up
        // at 250 draw a horizontal line at height y, so pixel(150, y) lies on it.
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int x = 60; x <= 250; x += 10) {
            board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 250, y, 0));
    }

    /** Picks the size at this position in the eraser (xp) or pen width (hb) popup. */
    private void size(int button, int position) {
        ui.findViewById(button).performClick();
        // The popup is taken as the application's latest popup window, so this lookup must
        // directly follow the click that opens it.
        GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.grid);
        // No item view is passed. The listener gets the position, and an id equal to it.
        grid.performItemClick(null, position, position);
    }

    private int pixel(int x, int y) {
        Bitmap picture = board.buildBitmap();
        return picture.getPixel(x, y);
    }

    private File pictures() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    @Test
    public void colourWidthEraserUndoAndClearChangeThePicture() throws Exception {
        open();
        ui.findViewById(R.id.qb_lan).performClick();
        size(R.id.hb, 5);
        stroke(100);
        // After qb_lan and size 5 from hb, the stroke paints BLUE both on the line and 20 px off
        // it.
        assertEquals(BLUE, pixel(150, 100));
        // width 50 reaches 20 px off the line
        assertEquals(BLUE, pixel(150, 120));
        // Item 0 from xp over the same line turns the line white but leaves the pixel 20 px off
        // still blue.
        size(R.id.xp, 0);
        stroke(100);
        assertEquals(WHITE, pixel(150, 100));
        assertEquals(BLUE, pixel(150, 120));
        // After cx the line's pixel is blue again. After qc, even the pixel 20 px off is white.
        ui.findViewById(R.id.cx).performClick();
        assertEquals(BLUE, pixel(150, 100));
        ui.findViewById(R.id.qc).performClick();
        assertEquals(WHITE, pixel(150, 120));
    }

    @Test
    public void saveWritesAJpegAndBackThenLeavesWithoutAsking() throws Exception {
        open();
        stroke(100);
        ui.findViewById(R.id.wc).performClick();
        waitForToast("保存成功！");
        // The assertions expect the pictures directory to hold only this save, so it starts empty
        // in each test.
        File[] saved = pictures().listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        byte[] head = new byte[3];
        try (FileInputStream in = new FileInputStream(saved[0])) {
            assertEquals(3, in.read(head));
        }
        // The three bytes are packed big-endian into one int; for example FF, D8, FF gives
        // 0xFFD8FF, the start every JPEG file has.
        assertEquals(0xFFD8FF, ((head[0] & 0xFF) << 16) | ((head[1] & 0xFF) << 8) | (head[2] & 0xFF));
        ui.findViewById(R.id.back).performClick();
        // Once the work is saved, back finishes the screen without a dialog.
        assertTrue(ui.isFinishing());
    }

    @Test
    public void backWithUnsavedWorkAsksToSave() throws Exception {
        open();
        stroke(100);
        ui.findViewById(R.id.back).performClick();
        // With unsaved strokes, back leaves the screen open and shows a dialog.
        assertFalse(ui.isFinishing());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is expected to save, so the save toast appears and one file is
        // written.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForToast("保存成功！");
        assertEquals(1, pictures().listFiles().length);
    }

    @Test
    public void aBoardNotYetShownHasNoPictureAndTheSaveFailsSoBackStillAsks() throws Exception {
        // Leaves out the visible step that setup would run, so the board is never shown. The test
        // expects no picture and a failed save.
        ui = Robolectric.buildActivity(DrawingUI.class).create().start().resume().get();
        board = (PaletteView) ui.findViewById(R.id.pv);
        stroke(100);
        ui.findViewById(R.id.wc).performClick();
        waitForToast("保存失败！");
        assertEquals(0, pictures().listFiles().length);
        // Because the save failed, the work still counts as unsaved, so back asks again and the
        // screen stays open.
        ui.findViewById(R.id.back).performClick();
        assertFalse(ui.isFinishing());
    }
}
