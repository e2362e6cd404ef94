package com.raldazo.atools.ui.net.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.koushikdutta.async.http.WebSocket;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WebsocketActivityTest {
	/**
	 * Built and set up (create, start, resume) in a field initializer, so JUnit's fresh instance
	 * per test method gives each test its own activity.
	 */
	ActivityController<WebsocketActivity> controller = Robolectric.buildActivity(WebsocketActivity.class).setup();
	WebsocketActivity a = controller.get();

	/**
	 * Polls up to 500 times, 20 ms apart (about 10 s), running the main looper between checks
	 * because the activity's results reach edtRev through the main thread. The closing assertTrue
	 * uses the whole log as its failure message, so a timeout shows what was logged instead.
	 */
	void waitLog(String s) throws Exception {
		for (int i = 0; i < 500 && !a.edtRev.getText().toString().contains(s); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertTrue(a.edtRev.getText().toString(), a.edtRev.getText().toString().contains(s));
	}

	@Test
	public void connectsShowsTextSendsAndDisconnects() throws Exception {
		// Filled from the server's callback thread with each text the server receives; the
		// capacity of 4 is enough for the one message this test sends.
		final BlockingQueue<String> got = new ArrayBlockingQueue<String>(4);
		AsyncHttpServer server = new AsyncHttpServer();
		server.websocket("/ws", new AsyncHttpServer.WebSocketRequestCallback() {
			@Override
			public void onConnected(WebSocket ws, AsyncHttpServerRequest request) {
				ws.setStringCallback(new WebSocket.StringCallback() {
					@Override
					public void onStringAvailable(String s) {
						got.add(s);
					}
				});
				// Sent as soon as the handshake completes, so the client log must show it after
				// its connected line.
				ws.send("hello");
			}
		});
		int port = SocketActivityTest.freePort();
		server.listen(port);
		try {
			a.host.setText("ws://127.0.0.1:" + port + "/ws");
			a.btnStart.performClick();
			waitLog("已连接");
			assertEquals("断开", a.btnStart.getText().toString());
			waitLog("hello");

			a.edtSend.setText("ping");
			a.btnSend.performClick();
			// poll waits up to 10 s for the server thread to enqueue the text; a timeout returns
			// null and fails the comparison.
			assertEquals("ping", got.poll(10, TimeUnit.SECONDS));

			a.btnStart.performClick();
			waitLog("已断开");
			assertEquals("连接", a.btnStart.getText().toString());
			assertNull(a.mWebSocket);
		} finally {
			server.stop();
		}
	}

	@Test
	public void closesReplacedAndLeftSockets() throws Exception {
		final AtomicInteger open = new AtomicInteger(), closed = new AtomicInteger();
		AsyncHttpServer server = new AsyncHttpServer();
		server.websocket("/ws", new AsyncHttpServer.WebSocketRequestCallback() {
			@Override
			public void onConnected(WebSocket ws, AsyncHttpServerRequest request) {
				open.incrementAndGet();
				ws.setClosedCallback(ex -> closed.incrementAndGet());
			}
		});
		int port = SocketActivityTest.freePort();
		server.listen(port);
		try {
			a.host.setText("ws://127.0.0.1:" + port + "/ws");
			// a second connect before the first has completed replaces it
			a.btnStart.performClick();
			a.btnStart.performClick();
			waitLog("已连接");
			// Opens and closes are counted on server threads, so they are polled for up to about
			// 10 s until both connects have arrived and the replaced one has closed.
			for (int i = 0; i < 500 && (open.get() < 2 || closed.get() < 1); i++) Thread.sleep(20);
			assertEquals(2, open.get());
			assertEquals(1, closed.get());

			// Tearing the activity down must close the socket that is still open, which raises the
			// close count to 2.
			controller.pause().stop().destroy();
			for (int i = 0; i < 500 && closed.get() < 2; i++) Thread.sleep(20);
			assertEquals(2, closed.get());
		} finally {
			server.stop();
		}
	}
}
