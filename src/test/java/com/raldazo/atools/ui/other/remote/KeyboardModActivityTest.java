/*
 * Drives KeyboardModActivity's on-screen keyboard, the first child of the content view, with
 * synthetic MotionEvents. It reads back the bytes queued on BluetoothManage's buffer with
 * EncodersTest's helpers. initBufs runs after setup and before any touch. The first test presses
 * and releases Esc. The second places pointers relative to key buttons through at and touch: one
 * finger slides off Shift, one lands on the Esc|Tab border and a second lands inside Tab. The
 * controller is destroyed before the queue is read.
 */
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
        // Five pixels in from Esc's top-left corner; down and up are 100 ms apart.
        keyboard.dispatchTouchEvent(MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, p[0] + 5, p[1] + 5, 0));
        keyboard.dispatchTouchEvent(MotionEvent.obtain(1000, 1100, MotionEvent.ACTION_UP, p[0] + 5, p[1] + 5, 0));
        c.destroy();
        assertArrayEquals(EncodersTest.bytes(0x86, 0x70, 0x86, 0x78), EncodersTest.queued());
    }

    private ViewGroup keyboard;

    /** The point dx, dy from the top left of key i, local to the keyboard. */
    private MotionEvent.PointerCoords at(int i, int dx, int dy) {
        // Subtracting the keyboard's screen position gives coordinates local to the keyboard, as
        // its dispatchTouchEvent expects.
        int[] k = new int[2], l = new int[2];
        KeyButton.getKeys().get(i).getLocationOnScreen(k);
        keyboard.getLocationOnScreen(l);
        MotionEvent.PointerCoords pc = new MotionEvent.PointerCoords();
        pc.x = k[0] - l[0] + dx;
        pc.y = k[1] - l[1] + dy;
        return pc;
    }

    private void touch(int action, long t, MotionEvent.PointerCoords... pcs) {
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[pcs.length];
        for (int i = 0; i < pp.length; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indices, so the same coordinates list can describe one or
            // two fingers.
            pp[i].id = i;
        }
        // The multi-pointer overload of obtain; the remaining arguments set no meta state or
        // buttons, a precision of 1 and no flags.
        keyboard.dispatchTouchEvent(MotionEvent.obtain(1000, t, action, pcs.length, pp, pcs, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private ActivityController<KeyboardModActivity> start() {
        ActivityController<KeyboardModActivity> c = Robolectric.buildActivity(KeyboardModActivity.class).setup();
        BluetoothManage.initBufs();
        keyboard = (ViewGroup) ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0);
        return c;
    }

    @Test
    public void eachFingerPressesOnlyTheKeyUnderIt() {
        ActivityController<KeyboardModActivity> c = start();
        // Pressed 5 px inside Shift, then moved to 20 px above key 0, off the keys.
        touch(MotionEvent.ACTION_DOWN, 1000, at(4, 5, 5));   // top of Shift, code 160
        touch(MotionEvent.ACTION_MOVE, 1100, at(0, 5, -20)); // slid off the keys onto the title
        touch(MotionEvent.ACTION_UP, 1200, at(0, 5, -20));
        // one finger on the Esc|Tab border, then a second one inside Tab (code 9)
        touch(MotionEvent.ACTION_DOWN, 2000, at(1, 0, 5));
        // Pointer index 1 is shifted into the action's pointer-index bits, so the second finger is
        // the one going down.
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2100, at(1, 0, 5), at(1, 20, 5));
        touch(MotionEvent.ACTION_UP, 2200, at(1, 0, 5));
        c.destroy();
        // Each key hit yields a press pair and a release pair, and the pairs are interleaved in
        // the order of the events above.
        assertArrayEquals(EncodersTest.bytes(0xA8, 0x40, 0xA8, 0x48, 0x86, 0x70, 0x82, 0x50, 0x86, 0x78, 0x82, 0x58),
                EncodersTest.queued());
    }
}
