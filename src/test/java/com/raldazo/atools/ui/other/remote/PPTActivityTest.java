package com.raldazo.atools.ui.other.remote;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.raldazo.atools.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/** The "host" preference points the remote at a local UDP socket on the code's port. */
@RunWith(RobolectricTestRunner.class)
public class PPTActivityTest {
    private DatagramSocket peer;
    private PPTActivity a;

    @Before
    public void setUp() throws Exception {
        peer = new DatagramSocket(60000, InetAddress.getByName("127.0.0.1"));
        peer.setSoTimeout(5000);
        ActivityController<PPTActivity> c = Robolectric.buildActivity(PPTActivity.class);
        // Written through the activity before setup, with commit writing synchronously, so the
        // value is already stored when onCreate runs.
        c.get().getPreferences(Context.MODE_PRIVATE).edit().putString("host", "127.0.0.1").commit();
        a = c.setup().get();
    }

    @After
    public void tearDown() {
        peer.close();
    }

    private String received() throws Exception {
        // A 512-byte buffer; a longer datagram would be truncated to 512 bytes.
        DatagramPacket p = new DatagramPacket(new byte[512], 512);
        peer.receive(p);
        return new String(p.getData(), 0, p.getLength(), "UTF-8");
    }

    @Test
    public void padTouchSendsPad() throws Exception {
        // An Up touch at time 1000 sets the baseline, so the down at 1300 is sent with TIME 300.
        new TouchPoint(0, 0, TouchPoint.State_Up, 1000);
        // the touch area fills llTouchActivity
        a.findViewById(R.id.llTouchActivity).dispatchTouchEvent(MotionEvent.obtain(1300, 1300, MotionEvent.ACTION_DOWN, 10, 20, 0));
        assertEquals("{\"CMD\":\"PAD\",\"X\":10,\"Y\":20,\"TIME\":300,\"STATUS\":48,\"TO\":\"\"}", received());
    }

    @Test
    public void f1SendsButton112() throws Exception {
        a.findViewById(R.id.VK_F1).performClick();
        assertEquals("{\"CMD\":\"BUTTON\",\"VAL\":112,\"TO\":\"\"}", received());
    }

    @Test
    public void inputSendsTheText() throws Exception {
        ((EditText) a.findViewById(R.id.editTextDos)).setText("abc");
        ((ViewGroup) a.findViewById(R.id.DOS).getParent()).getChildAt(1).performClick();
        assertEquals("{\"CMD\":\"INPUT\",\"VAL\":\"abc\",\"TO\":\"\"}", received());
    }

    @Test
    public void dosSendsTheCommand() throws Exception {
        ((EditText) a.findViewById(R.id.editTextDos)).setText("dir");
        a.findViewById(R.id.DOS).performClick();
        assertEquals("{\"CMD\":\"DOS\",\"VAL\":\"dir\",\"TO\":\"\"}", received());
    }
}
