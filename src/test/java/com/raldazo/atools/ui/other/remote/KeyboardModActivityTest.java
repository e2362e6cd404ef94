package com.raldazo.atools.ui.other.remote;

import static org.junit.Assert.assertArrayEquals;

import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class KeyboardModActivityTest {

    @Test
    public void keyPressAndReleaseQueueItsCode() {
        ActivityController<KeyboardModActivity> c = Robolectric.buildActivity(KeyboardModActivity.class).setup();
        BluetoothManage.initBufs();
        ViewGroup keyboard = (ViewGroup) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
        int[] p = new int[2];
        KeyButton.getKeys().get(0).getLocationOnScreen(p); // Esc, code 27
        keyboard.dispatchTouchEvent(MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, p[0] + 5, p[1] + 5, 0));
        keyboard.dispatchTouchEvent(MotionEvent.obtain(1000, 1100, MotionEvent.ACTION_UP, p[0] + 5, p[1] + 5, 0));
        c.destroy();
        assertArrayEquals(EncodersTest.bytes(0x86, 0x70, 0x86, 0x78), EncodersTest.queued());
    }
}
