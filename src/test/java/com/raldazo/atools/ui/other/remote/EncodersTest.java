/*
 * Feeds MouseButtonState, TouchPoint, KeyButtonState and PPTModState and compares the bytes they
 * queue on BluetoothManage's first SeqQueue with fixed expected sequences. setUp calls initBufs
 * before each test, and queued drains the queue in order. TouchPoint is checked through its
 * Encoded array instead. The last test checks SeqQueue's overrun behaviour on its own.
 */
package com.raldazo.atools.ui.other.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raldazo.atools.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The worked examples of the encoders' comments, read back from BluetoothManage's buffer. */
@RunWith(RobolectricTestRunner.class)
public class EncodersTest {

    @Before
    public void setUp() {
        BluetoothManage.initBufs();
    }

    /** Drains what the encoders queued. */
    static byte[] queued() {
        // getLength is read once for the array size; each getByte then removes the front byte.
        SeqQueue q = BluetoothManage.getSeqQueueBufs()[0];
        byte[] b = new byte[q.getLength()];
        for (int i = 0; i < b.length; i++) b[i] = q.getByte();
        return b;
    }

    /**
     * Narrows each int to a byte so values above 0x7F can be written as unsigned hex.
     */
    static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    /** Releases every mouse button at time t, the baseline of the next delta. */
    static void releaseButtons(long t) {
        // Only constructed, never sent, so each button's release time t becomes the baseline and
        // no bytes are queued.
        for (int k = 0; k < 5; k++) new MouseButtonState(k, t, true);
    }

    @Test
    public void mouseButtonStateNoButtonsDelta300() {
        releaseButtons(1000);
        // -1 presses no button; against the baseline of 1000, time 1300 gives a delta of 300.
        new MouseButtonState(-1, 1300, true).sentEncodedData();
        assertArrayEquals(bytes(0x80, 0xA0, 0xB2, 0x9C), queued());
    }

    @Test
    public void mouseButtonStateDelta9000KeepsTheButtonBit() {
        releaseButtons(1000);
        // Against the baseline of 1000, time 10000 gives a delta of 9000.
        new MouseButtonState(-1, 10000, true).sentEncodedData();
        assertArrayEquals(bytes(0x80, 0xA1, 0xB2, 0x98), queued());
    }

    @Test
    public void touchPointX100() {
        byte[] e = new TouchPoint(100, 0, TouchPoint.State_Move, 0).Encoded;
        assertEquals((byte) (0xC0 | 32 | 1), e[0]);
        assertEquals(0x64, e[1]);
    }

    @Test
    public void keyButtonState161Down() {
        KeyButtonState.initKeyCodes(RuntimeEnvironment.getApplication().getResources().getIntArray(R.array.key_codes));
        // Finds the position of key code 161 in the resource array and encodes that key going down
        // (false).
        new KeyButtonState(Arrays.asList(KeyButtonState.getKeyCodes()).indexOf(161), 0, false).sentEncodedData();
        assertArrayEquals(bytes(0xA8, 0x50), queued());
    }

    @Test
    public void pptCommand0x09() {
        PPTModState.sentPPTCMD(PPTModState.PPT_CMD_PAGE_UP);
        assertArrayEquals(bytes(0x89, 0xA0, 0x90), queued());
    }

    @Test
    public void seqQueueOverrunDropsTheByte() {
        // With capacity 2, the third put fails, sets the overrun flag and is dropped, while the
        // first two bytes come out in FIFO order, leaving the queue empty.
        SeqQueue q = new SeqQueue(2);
        assertTrue(q.putByte((byte) 1) && q.putByte((byte) 2));
        assertFalse(q.putByte((byte) 3));
        assertTrue(q.isOverrun());
        assertEquals(1, q.getByte());
        assertEquals(2, q.getByte());
        assertTrue(q.isEmpty());
    }
}
