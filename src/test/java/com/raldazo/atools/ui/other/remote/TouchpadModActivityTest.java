package com.raldazo.atools.ui.other.remote;

import static org.junit.Assert.assertArrayEquals;

import android.view.MotionEvent;
import android.view.View;

import com.raldazo.atools.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchpadModActivityTest {
    private TouchpadModActivity a;

    @Before
    public void setUp() {
        ControlMod.control_Mode = ControlMod.Manage; // as before BluetoothManage is loaded
        a = Robolectric.buildActivity(TouchpadModActivity.class).setup().get();
        BluetoothManage.initBufs();
    }

    /** A finger down at (x, y) of view v, at time t, given to the touch layout. */
    private void press(int id, int x, int y, long t) {
        View layout = a.findViewById(R.id.llTouchActivity);
        int[] v = new int[2], l = new int[2];
        a.findViewById(id).getLocationOnScreen(v);
        layout.getLocationOnScreen(l);
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v[0] - l[0] + x, v[1] - l[1] + y, 0));
    }

    @Test
    public void leftButtonPressQueuesMouseState() {
        EncodersTest.releaseButtons(1000);
        press(R.id.leftkey, 2, 2, 1300);
        // ButtonAction and Mousebutton.whenAction each queue the state: L held, delta 300, then 1
        assertArrayEquals(EncodersTest.bytes(0x88, 0xA0, 0xB2, 0x9C, 0x88, 0xA0, 0xA0, 0x91), EncodersTest.queued());
    }

    @Test
    public void padTouchQueuesThePoint() {
        new TouchPoint(0, 0, TouchPoint.State_Up, 1000);
        press(R.id.TouchArea, 10, 20, 1300);
        assertArrayEquals(EncodersTest.bytes(0xF0, 0x4A, 0x41, 0x51, 0x2C), EncodersTest.queued());
    }
}
