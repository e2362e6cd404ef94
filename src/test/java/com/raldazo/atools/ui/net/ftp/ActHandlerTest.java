/*
 * Checks that ActHandler passes messages to its HandleMsg callback only until its activity
 * finishes. The first message is handled before finish(). The immediate and delayed messages sent
 * afterwards are never handled.
 */
package com.raldazo.atools.ui.net.ftp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActHandlerTest {

    @Test
    public void handsMessagesOnUntilTheActivityFinishes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> handled = new ArrayList<Integer>();
        ActHandler handler = new ActHandler(activity, new ActHandler.HandleMsg() {
            @Override
            public void handleMessage(Message msg) {
                handled.add(msg.what);
            }
        });

        handler.sendEmptyMessage(1);
        // Delivers message 1 while the activity is still running.
        shadowOf(Looper.getMainLooper()).idle();
        activity.finish();
        handler.sendEmptyMessage(2);
        handler.sendEmptyMessageDelayed(3, 1000);
        // Idling runs only messages that are due, so it delivers 2 but not the delayed 3.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, handled.size());
        assertEquals(1, (int) handled.get(0));
        // After finish, message 3 is no longer queued on the handler.
        assertEquals(false, handler.hasMessages(3));
    }
}
