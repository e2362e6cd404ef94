/*
 * Checks FeedbackAction.sendFeedbackMessage against a NanoHTTPD server on port 80 that records the
 * posted form fields and replies with the status the test picks. send starts a new server for each
 * call, stops it in finally, and returns the action's result code, so one test can try a success
 * and a failure in turn.
 */
package com.raldazo.atools.ui.other;

import static org.junit.Assert.assertEquals;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActionTest {
    private final Map<String, String> posted = new HashMap<String, String>();
    private NanoHTTPD.Response.Status status;

    /** SUCCESS is 0, FAILURE 1 (FeedbackAction's private codes). */
    private int send() throws Exception {
        NanoHTTPD server = new NanoHTTPD(80) {
            @Override
            public Response serve(IHTTPSession session) {
                try {
                    // parseBody has to run before getParms so that the POST form fields are merged
                    // into the parameters.
                    session.parseBody(new HashMap<String, String>());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // Accumulates across calls; a later call overwrites the same keys.
                posted.putAll(session.getParms());
                return new Response(status, MIME_PLAINTEXT, "ok");
            }
        };
        server.start();
        try {
            return new FeedbackAction(RuntimeEnvironment.getApplication()).sendFeedbackMessage("很好用", "me@mail.example");
        } finally {
            server.stop();
        }
    }

    @Test
    public void postsContentAndContactAndSucceedsOn200Only() throws Exception {
        status = NanoHTTPD.Response.Status.OK;
        // A 200 reply gives 0, while the 500 reply below gives 1.
        assertEquals(0, send());
        assertEquals("很好用", posted.get("content"));
        assertEquals("me@mail.example", posted.get("contact"));
        assertEquals("feedback", posted.get("action"));

        status = NanoHTTPD.Response.Status.INTERNAL_ERROR;
        assertEquals(1, send());
    }
}
