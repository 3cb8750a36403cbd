/*
 * Checks that HandlerManager turns down messages for an id whose weakly held handler has been
 * cleared, while it accepts them before.
 */
package com.cn.elvitor.mfl.tools;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HandlerManagerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aCollectedHandlerTakesNoMessages() throws Exception {
        HandlerManager manager = new HandlerManager();
        manager.addHandler(7, new Handler(Looper.getMainLooper()));
        assertTrue(manager.sendEmptyMessage(7, 1));
        // the handler's owner is garbage-collected: its weak reference is cleared
        Field all = HandlerManager.class.getDeclaredField("mAllhandler");
        all.setAccessible(true);
        ((SparseArray<WeakReference<Handler>>) all.get(manager)).get(7).clear();
        assertFalse(manager.sendEmptyMessage(7, 1));
        // Both the immediate and the delayed send return false for the cleared entry.
        assertFalse(manager.sendMessageDelay(7, 1, 0, 0, null, 10));
    }
}
