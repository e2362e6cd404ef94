/*
 * Robolectric tests of the CH34x serial screen, with USB host support turned on and a device
 * attached through USBSerialActivityTest.attach. Opening the port flips the button label, and
 * picking a baud rate applies the settings. "hello" comes back as one 5-byte frame on a background
 * reader thread, invalid hex is refused, and closing ends the reader and stops sending. Further
 * tests cover destroying the screen while open, a zero auto-send interval, and the dialog shown
 * without USB host support.
 */
package com.raldazo.atools.ui.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.raldazo.atools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CH34XActivityTest {

    /**
     * Reads a TextView's text as a String.
     */
    private static String text(CH34XActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void openSendReceiveClose() throws Exception {
        // The USB host feature must be set before the activity is built, because without it setup
        // shows the warning dialog checked in the last test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        USBSerialActivityTest.attach();
        CH34XActivity a = Robolectric.buildActivity(CH34XActivity.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Clears the log and counters, so the "1/5" checks below count only this test's traffic.
        a.findViewById(R.id.usbserial_buttonClearRev2).performClick();
        Button open = (Button) a.findViewById(R.id.usbserial_opendev);

        open.performClick();
        assertEquals("打开设备成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("关闭串口", open.getText().toString());
        ((Spinner) a.findViewById(R.id.usbserial_spinner_baud)).setSelection(7);
        // The spinner's selection listener runs on the main looper, and it is what applies the new
        // settings and shows the success toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("串口设置成功!", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.usbserial_EditTextEmission)).setText("hello");
        // The reply arrives on a reader thread, so the loop polls for up to 2 s (100 × 20 ms),
        // idling the main looper so posted UI updates run.
        a.findViewById(R.id.usbserial_buttonSend).performClick();
        for (int i = 0; i < 100 && !text(a, R.id.usbserial_textViewRevBytes).equals("1/5"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Counters read frames/bytes: one send of the 5 bytes of "hello".
        assertEquals("1/5", text(a, R.id.usbserial_TextViewSendBytes));
        assertEquals("1/5", text(a, R.id.usbserial_textViewRevBytes));
        // Each received entry ends with a "接收5字节：" header, a line break, then the data and a CRLF.
        assertTrue(text(a, R.id.usbserial_EditTextReception).endsWith("接收5字节：\r\nhello\r\n"));
        ((CheckBox) a.findViewById(R.id.usbserial_checkBoxHexSend)).setChecked(true);
        a.findViewById(R.id.usbserial_buttonSend).performClick();
        // "hello" is not valid hex, so this send is refused with a toast.
        assertEquals("Hex格式错误", ShadowToast.getTextOfLatestToast());
        ((CheckBox) a.findViewById(R.id.usbserial_checkBoxHexSend)).setChecked(false);

        open.performClick();
        assertEquals("打开串口", open.getText().toString());
        // The reader thread is found by its class name ending in "$readThread"; each match gets up
        // to 2 s to end and must then be dead.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().endsWith("$readThread")) {
                t.join(2000);
                assertFalse(t.isAlive());
            }
        }
        // Once closed, a send changes nothing, so the counter stays at "1/5".
        a.findViewById(R.id.usbserial_buttonSend).performClick();
        assertEquals("1/5", text(a, R.id.usbserial_TextViewSendBytes));
    }

    @Test
    public void destroyWhileOpenEndsTheReadThread() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        USBSerialActivityTest.attach();
        ActivityController<CH34XActivity> c = Robolectric.buildActivity(CH34XActivity.class).setup();
        c.get().findViewById(R.id.usbserial_opendev).performClick();
        // Stays null if no live reader thread is found, and the test then fails at the next line.
        Thread reader = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().endsWith("$readThread") && t.isAlive()) {
                reader = t;
            }
        }
        final Throwable[] crash = new Throwable[1];
        // Records any exception the reader throws, so a crash while the screen is torn down fails
        // the assertNull below instead of going unseen.
        reader.setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        c.pause().stop().destroy();
        reader.join(2000);
        assertFalse(reader.isAlive());
        assertNull(crash[0]);
    }

    @Test
    public void zeroIntervalFallsBackTo1000() {
        // No device and no USB host feature are needed to check how the interval field is handled.
        CH34XActivity a = Robolectric.buildActivity(CH34XActivity.class).setup().get();
        EditText tmr = (EditText) a.findViewById(R.id.usbserial_editTextTmr);
        CheckBox auto = (CheckBox) a.findViewById(R.id.usbserial_checkBoxAuto);
        tmr.setText("0");
        // Checking and then unchecking auto-send makes the screen read the interval; 0 is replaced
        // by 1000, and no timer is left running.
        auto.performClick();
        auto.performClick();
        assertEquals("1000", tmr.getText().toString());
    }

    @Test
    public void noUsbHostShowsDialog() {
        // The USB host feature is not set here, so setup alone must show a dialog whose message
        // contains "不支持USB HOST".
        Robolectric.buildActivity(CH34XActivity.class).setup();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("不支持USB HOST"));
    }
}
