/*
 * Robolectric tests of the USB serial screen, with a device registered in the UsbManager shadow;
 * in these tests, data sent to it comes back, so each send is logged and counted on both sides.
 * Counters read frames/bytes and show "0" after a clear. The tests cover CRLF wrap, hex send and
 * receive, timed auto-send, keeping the last input across restarts, and the attach flow through
 * UsbAttached. start() clears the log and counters first; nSendFrame is a static counter that the
 * test reads directly.
 */
package com.raldazo.atools.ui.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.raldazo.atools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class USBSerialActivityTest {

    /** Plugs a USB device in: the driver stand-in takes it as a loopback adapter. */
    static UsbDevice attach() {
        // Created without running a constructor, so only mName is set and every other field keeps
        // its default value.
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
        UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // Added with permission granted, so the screen can open it without a permission prompt.
        shadowOf(manager).addOrUpdateUsbDevice(device, true);
        return device;
    }

    private USBSerialActivity start() {
        USBSerialActivity a = Robolectric.buildActivity(USBSerialActivity.class).setup().get();
        a.findViewById(R.id.usbserial_buttonClearRev2).performClick();
        return a;
    }

    private static String text(USBSerialActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the input, clicks send and idles the main looper once; unlike the CH34x test, no
     * polling is needed before the reply is read.
     */
    private static void send(USBSerialActivity a, String s) {
        ((EditText) a.findViewById(R.id.usbserial_EditTextEmission)).setText(s);
        a.findViewById(R.id.usbserial_buttonSend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void textWithCrLfComesBackAndIsCounted() {
        attach();
        USBSerialActivity a = start();
        ((CheckBox) a.findViewById(R.id.usbserial_checkBoxWrap)).setChecked(true);
        send(a, "AB");

        assertEquals("1/4", text(a, R.id.usbserial_TextViewSendBytes));
        assertEquals("2/4", text(a, R.id.usbserial_textViewRevBytes));
        // Each entry is an index, a time, a "接收2字节：" header with CRLF, then the data and CRLF; the
        // second entry's data is itself CRLF, hence three in a row.
        assertTrue(text(a, R.id.usbserial_EditTextReception).matches(
                "0 > \\d\\d:\\d\\d:\\d\\d 接收2字节：\r\nAB\r\n1 > \\d\\d:\\d\\d:\\d\\d 接收2字节：\r\n\r\n\r\n"));

        // Clear empties the log and sets both counters to "0", with no slash.
        a.findViewById(R.id.usbserial_buttonClearRev2).performClick();
        assertEquals("", text(a, R.id.usbserial_EditTextReception));
        assertEquals("0", text(a, R.id.usbserial_TextViewSendBytes));
        assertEquals("0", text(a, R.id.usbserial_textViewRevBytes));
    }

    @Test
    public void hexSendAndHexReceive() {
        attach();
        USBSerialActivity a = start();
        ((CheckBox) a.findViewById(R.id.usbserial_checkBoxHexSend)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.usbserial_checkBoxHexRev)).setChecked(true);
        // "0A0B" is parsed as the two bytes 0x0A and 0x0B ("1/2"), and hex receive shows them as
        // "0A 0B".
        send(a, "0A0B");

        assertEquals("1/2", text(a, R.id.usbserial_TextViewSendBytes));
        assertEquals("1/2", text(a, R.id.usbserial_textViewRevBytes));
        assertTrue(text(a, R.id.usbserial_EditTextReception).endsWith("接收2字节：\r\n0A 0B\r\n"));

        // "hello" is not hex, so the toast appears and nothing is sent; the counter stays at
        // "1/2".
        send(a, "hello");
        assertEquals("Hex格式错误", ShadowToast.getTextOfLatestToast());
        assertEquals("1/2", text(a, R.id.usbserial_TextViewSendBytes));
    }

    @Test
    public void automaticSendingRepeatsAndStops() throws Exception {
        attach();
        USBSerialActivity a = start();
        ((EditText) a.findViewById(R.id.usbserial_EditTextEmission)).setText("x");
        EditText tmr = (EditText) a.findViewById(R.id.usbserial_editTextTmr);
        CheckBox auto = (CheckBox) a.findViewById(R.id.usbserial_checkBoxAuto);
        // A non-number such as "abc" is also replaced by 1000 once auto-send is switched on and
        // off.
        tmr.setText("abc");
        auto.performClick();
        auto.performClick();
        assertEquals("1000", tmr.getText().toString());
        tmr.setText("0");
        auto.performClick();
        auto.performClick();
        assertEquals("1000", tmr.getText().toString());

        // At a 50 ms interval, the loop polls for up to 3 s (150 × 20 ms) until at least three
        // frames have gone out.
        tmr.setText("50");
        auto.performClick();
        for (int i = 0; i < 150 && USBSerialActivity.nSendFrame < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(USBSerialActivity.nSendFrame >= 3);
        // Unchecking stops the timer. After 200 ms, four intervals' worth, the count must not have
        // moved, and each 1-byte "x" came back as one frame, so the receive counter reads "n/n".
        auto.performClick();
        int sent = USBSerialActivity.nSendFrame;
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, USBSerialActivity.nSendFrame);
        assertEquals(sent + "/" + sent, text(a, R.id.usbserial_textViewRevBytes));
    }

    @Test
    public void lastInputReturnsOnNextStart() {
        // No device is attached here; the text typed before destroy must be saved so a later
        // instance can show it.
        ActivityController<USBSerialActivity> c = Robolectric.buildActivity(USBSerialActivity.class).setup();
        ((EditText) c.get().findViewById(R.id.usbserial_EditTextEmission)).setText("hello");
        c.pause().stop().destroy();
        // A device attached after leaving the screen starts it again.
        UsbAttached starter = Robolectric.buildActivity(UsbAttached.class).create().get();
        assertEquals(USBSerialActivity.class.getName(),
                shadowOf(starter).getNextStartedActivity().getComponent().getClassName());

        // The new instance shows "hello" even after start() clears, so clearing leaves the input
        // field alone.
        assertEquals("hello", text(start(), R.id.usbserial_EditTextEmission));
    }

    @Test
    public void attachBroadcastReachesTheSerialScreen() {
        // Resets UsbAttached's static flag, so creating it without any intent must start the
        // serial screen.
        UsbAttached.setMain_activity_started(false);
        UsbAttached starter = Robolectric.buildActivity(UsbAttached.class).create().get();
        assertEquals(USBSerialActivity.class.getName(),
                shadowOf(starter).getNextStartedActivity().getComponent().getClassName());

        // With the serial screen already running, UsbAttached gets an ATTACHED intent carrying the
        // device, and the running screen posts a toast with "已连接!" after the device path.
        USBSerialActivity a = start();
        UsbDevice device = attach();
        Robolectric.buildActivity(UsbAttached.class,
                new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device)).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/dev/bus/usb/001/002  已连接!", ShadowToast.getTextOfLatestToast());

        send(a, "hi");
        // The just-attached device is used for "hi": one frame of two bytes comes back.
        assertEquals("1/2", text(a, R.id.usbserial_textViewRevBytes));
    }
}
