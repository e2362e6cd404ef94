/*
 * Tests StepActivity's step counter by sending orientation-sensor events through Robolectric's
 * ShadowSensorManager and reading the count from textView1. swing moves the event's second value
 * by a chosen amount. For swings that should be counted, it waits for the activity's worker thread
 * to post to the main looper, then runs that post. The test covers the first event as the starting
 * point, the threshold of 15, one step per fourth counted swing, reset and stop. The TextToast
 * shadow gives text toasts a view.
 */
package com.raldazo.atools.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raldazo.atools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StepActivityTest.TextToast.class)
public class StepActivityTest {

    /** A text toast has a LinearLayout view for apps targeting before R; Robolectric's has none. */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // Builds the toast the way Robolectric normally does, then attaches an empty
            // LinearLayout so getView returns a view.
            Toast toast = ShadowToast.makeText(context, text, duration);
            toast.setView(new LinearLayout(context));
            return toast;
        }
    }

    private ShadowSensorManager sensors;
    private Sensor orientation;
    /**
     * Running total of the second value; each swing adds its size, so four swings of 20 after the
     * first event give 20, 40 and 60.
     */
    private float y = 0;

    /** Feeds a swing of the given size; a counted swing shows once its thread posts the count. */
    private void swing(float size, boolean counted) throws InterruptedException {
        y += size;
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(orientation).setValues(new float[]{0, y, 0}).build());
        // While the main looper is still idle the post has not arrived, so the loop waits up to
        // about 5 s; swings that are not counted skip the wait.
        for (int i = 0; counted && i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // Runs the posted update so the TextView shows the current count.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void everyFourthLargeSwingIsAStepUntilResetAndStop() throws Exception {
        StepActivity activity = Robolectric.buildActivity(StepActivity.class).setup().get();
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        sensors = shadowOf(sm);
        orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        sensors.addSensor(orientation);
        TextView steps = (TextView) activity.findViewById(R.id.textView1);

        activity.findViewById(R.id.btnStart).performClick();
        assertTrue(sensors.hasListener(activity));
        swing(0, false);                // the first event only sets the starting point
        for (int i = 0; i < 3; i++) swing(20, true);
        swing(15, false);               // 15 or less is no swing and keeps the starting point
        // The previous 15 kept the starting point at 60, so this event at 90 is a move of 30: it
        // is the fourth counted swing and makes the count 1.
        swing(15, true);
        assertEquals("1", steps.getText().toString());
        // Three more counted swings are not yet a fourth, so the count stays at 1.
        for (int i = 0; i < 3; i++) swing(20, true);
        assertEquals("1", steps.getText().toString());

        // Reset zeroes both the shown count and the swings counted toward the next step: three
        // swings after it show 0 and the fourth shows 1.
        activity.findViewById(R.id.btnReset).performClick();
        assertEquals("0", steps.getText().toString());
        for (int i = 0; i < 3; i++) swing(20, true);
        assertEquals("0", steps.getText().toString());
        swing(20, true);
        assertEquals("1", steps.getText().toString());

        activity.findViewById(R.id.btnStop).performClick();
        // Stop must unregister the activity as a sensor listener.
        assertFalse(sensors.hasListener(activity));
    }
}
