/*
 * Starts a NanoHTTPD server on port 80 that answers 你说： followed by the info query parameter, and
 * expects HttpUtils.sendMsg to return that text; with no server started it expects null.
 */
package com.raldazo.atools.ui.other.robot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import fi.iki.elonen.NanoHTTPD;

import org.junit.Test;

public class HttpUtilsTest {

    @Test
    public void sendMsgReturnsTheRobotReply() throws Exception {
        NanoHTTPD robot = new NanoHTTPD(80) {
            @Override
            public Response serve(IHTTPSession session) {
                return new Response("你说：" + session.getParms().get("info"));
            }
        };
        robot.start();
        try {
            assertEquals("你说：讲个笑话", HttpUtils.sendMsg("讲个笑话"));
        } finally {
            // Stopping in finally frees the port even when the assertion fails, so the other test
            // never meets this server.
            robot.stop();
        }
    }

    @Test
    public void sendMsgWithoutServiceGivesNull() {
        assertNull(HttpUtils.sendMsg("你好"));
    }
}
