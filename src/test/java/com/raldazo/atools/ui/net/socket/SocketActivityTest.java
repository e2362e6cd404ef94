/*
 * Robolectric tests drive SocketActivity's TCP client, TCP server and UDP roles against real
 * loopback sockets that the test opens itself. Each test fills the host, port and send fields and
 * clicks btnStart or btnSend. The activity's worker threads report into the edtRev log, so waitLog
 * idles the main looper and polls until the expected text appears. JUnit makes a new instance for
 * every test, so each test gets a fresh activity from the field initializers. tearDown closes
 * whichever of tcpClient, tcpServer and udpServer exist, so sockets and threads do not outlive the
 * test.
 */
package com.raldazo.atools.ui.net.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.raldazo.atools.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SocketActivityTest {
	/**
	 * Runs once per test, because JUnit creates a new test instance for every test method.
	 */
	ActivityController<SocketActivity> controller = Robolectric.buildActivity(SocketActivity.class).setup();
	SocketActivity a = controller.get();

	@After
	public void tearDown() {
		// Each role object stays null unless its role was started.
		if (a.tcpClient != null) a.tcpClient.close();
		if (a.tcpServer != null) a.tcpServer.close();
		if (a.udpServer != null) a.udpServer.close();
	}

	void set(int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	void check(int id, boolean on) {
		((CheckBox) a.findViewById(id)).setChecked(on);
	}

	void waitLog(String s) throws Exception {
		// Waits up to 500 × 20 ms, about ten seconds, then asserts with the whole log as the
		// failure message.
		for (int i = 0; i < 500 && !a.edtRev.getText().toString().contains(s); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertTrue(a.edtRev.getText().toString(), a.edtRev.getText().toString().contains(s));
	}

	void start(int role, int port) throws Exception {
		((Spinner) a.findViewById(R.id.spinnerRole)).setSelection(role);
		// The spinner's selection callback runs on the main looper, so idling sets roleid before
		// the start click reads it.
		ShadowLooper.idleMainLooper();
		assertEquals(role, a.roleid);
		set(R.id.edtHost, "127.0.0.1");
		set(R.id.edtPort, "" + port);
		a.findViewById(R.id.btnStart).performClick();
	}

	void send(String text) {
		set(R.id.edtSend, text);
		a.findViewById(R.id.btnSend).performClick();
	}

	static byte[] read(InputStream in, int n) throws Exception {
		byte[] b = new byte[n];
		// readFully blocks until n bytes arrive; it throws EOFException if the stream ends first,
		// and the peers' ten-second timeouts stop it blocking forever.
		new DataInputStream(in).readFully(b);
		return b;
	}

	/** Starts the TCP client role against a local listener and returns the accepted peer. */
	Socket connectClient() throws Exception {
		// Port 0 picks a free loopback port. The listener is closed when the method returns, and
		// the accepted peer stays open.
		try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			ss.setSoTimeout(10000);
			start(EventConst.SENDER_TCP_CLIENT, ss.getLocalPort());
			Socket peer = ss.accept();
			peer.setSoTimeout(10000);
			return peer;
		}
	}

	@Test
	public void tcpClientConnectsSendsAndReceives() throws Exception {
		Socket peer = connectClient();
		waitLog("TCP客户端已连接");

		check(R.id.chkrn, true);
		send("hi");
		// With chkrn on, "hi" goes out as 4 bytes ending in CR LF.
		assertArrayEquals("hi\r\n".getBytes(), read(peer.getInputStream(), 4));
		waitLog("TCP客户端发送数据");

		peer.getOutputStream().write("AB".getBytes());
		waitLog("长度2字节：AB");
		peer.close();
		waitLog("TCP客户端已关闭");
	}

	@Test
	public void tcpClientHexSendAndDisplayAndEcho() throws Exception {
		Socket peer = connectClient();
		waitLog("已连接");

		// hex mode always appends CR LF, chkrn or not
		check(R.id.chkSendHex, true);
		send("11 2A");
		// "11 2A" is parsed as two hex bytes, 0x11 and 0x2A.
		assertArrayEquals(new byte[] {0x11, 0x2A, 0x0D, 0x0A}, read(peer.getInputStream(), 4));
		send("hello");
		// "hello" is not hex, so nothing is sent and a toast is shown.
		assertEquals("Hex格式错误", ShadowToast.getTextOfLatestToast());

		check(R.id.chkRevHex, true);
		check(R.id.chkEcho, true);
		// With chkEcho on, the received bytes are sent back to the peer, and with chkRevHex they
		// are logged as "01 FF".
		peer.getOutputStream().write(new byte[] {0x01, (byte) 0xFF});
		waitLog("长度2字节：01 FF");
		assertArrayEquals(new byte[] {0x01, (byte) 0xFF}, read(peer.getInputStream(), 2));
		peer.close();
	}

	@Test
	public void tcpServerAcceptsLocalClient() throws Exception {
		int port;
		// Binding port 0 and closing it again gives a free port number for the server to bind.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		start(EventConst.SENDER_TCP_SERVER, port);
		waitLog("TCP服务器开启服务");
		Socket client = new Socket("127.0.0.1", port);
		client.setSoTimeout(10000);
		waitLog("TCP服务器已连接");

		client.getOutputStream().write("ping".getBytes());
		waitLog("长度4字节：ping");
		send("pong");
		assertArrayEquals("pong".getBytes(), read(client.getInputStream(), 4));

		a.tcpServer.close();
		// Closing the server also closes the accepted client connection, so the client reads end
		// of stream (-1).
		assertEquals(-1, client.getInputStream().read());
		waitLog("TCP服务器已关闭");
		client.close();
	}

	static int freePort() throws Exception {
		try (ServerSocket free = new ServerSocket(0)) {
			return free.getLocalPort();
		}
	}

	@Test
	public void tcpServerReportsDroppedClientAndClosesEveryClient() throws Exception {
		int port = freePort();
		start(EventConst.SENDER_TCP_SERVER, port);
		waitLog("TCP服务器开启服务");
		Socket[] c = new Socket[3];
		for (int i = 0; i < 3; i++) {
			c[i] = new Socket("127.0.0.1", port);
			c[i].setSoTimeout(10000);
		}
		// Waits until the server has registered all three clients before one drops.
		for (int i = 0; i < 500 && a.tcpServer.clients.size() < 3; i++) Thread.sleep(20);
		// a client that drops its connection abruptly (reset)
		c[0].setSoLinger(true, 0);
		c[0].close();
		waitLog("TCP服务器已关闭");

		a.tcpServer.close();
		// The two remaining clients must still be closed when the server closes.
		assertEquals(-1, c[1].getInputStream().read());
		assertEquals(-1, c[2].getInputStream().read());
	}

	@Test
	public void tcpServerStartFailuresAreNoCrash() throws Exception {
		final List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// Records exceptions from any thread instead of letting them crash, and the finally block
		// restores the previous handler.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try (ServerSocket busy = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			// The port is still bound by busy, so the server cannot bind and logs that it stopped.
			start(EventConst.SENDER_TCP_SERVER, busy.getLocalPort());
			waitLog("TCP服务器停止服务");

			TCPServer before = a.tcpServer;
			set(R.id.edtHost, "nohost.invalid");
			a.findViewById(R.id.btnStart).performClick();
			// Waits until the activity replaces tcpServer or a crash is recorded; the empty list
			// proves the unresolvable host crashed no thread.
			for (int i = 0; i < 500 && a.tcpServer == before && crashes.isEmpty(); i++) Thread.sleep(20);
			assertEquals("[]", crashes.toString());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
	}

	@Test
	public void badPortsAreReported() throws Exception {
		// An empty, non-numeric and above-65535 port are each refused.
		for (String port : new String[] {"", "abc", "70000"}) {
			set(R.id.edtPort, port);
			a.findViewById(R.id.btnStart).performClick();
			assertEquals("端口错误", ShadowToast.getTextOfLatestToast());
		}
		// Three toasts confirm one per click.
		assertEquals(3, ShadowToast.shownToastCount());

		start(EventConst.SENDER_UDP_SRV, freePort());
		waitLog("UDP开启服务");
		set(R.id.edtRemotePort, "");
		// In the UDP role, sending checks the remote port, so an empty remote port is refused.
		send("x");
		assertEquals("远程端口错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void destroyClosesConnections() throws Exception {
		Socket peer = connectClient();
		waitLog("TCP客户端已连接");
		int port = freePort();
		start(EventConst.SENDER_TCP_SERVER, port);
		waitLog("TCP服务器开启服务");
		Socket client = new Socket("127.0.0.1", port);
		client.setSoTimeout(10000);
		waitLog("TCP服务器已连接");

		// Destroying the activity closes both the client connection and the server's accepted
		// client, so both peers read -1.
		controller.pause().stop().destroy();
		assertEquals(-1, peer.getInputStream().read());
		assertEquals(-1, client.getInputStream().read());
	}

	@Test
	public void udpBothWays() throws Exception {
		DatagramSocket peer = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		peer.setSoTimeout(10000);
		int port;
		// Same free-port lookup as freePort, but for UDP.
		try (DatagramSocket free = new DatagramSocket(0)) {
			port = free.getLocalPort();
		}
		start(EventConst.SENDER_UDP_SRV, port);
		// The UDP role shows the remote host and port fields.
		assertEquals(View.VISIBLE, a.findViewById(R.id.lludpremote).getVisibility());
		waitLog("UDP开启服务");

		set(R.id.edtRemoteHost, "127.0.0.1");
		set(R.id.edtRemotePort, "" + peer.getLocalPort());
		send("to peer");
		DatagramPacket p = new DatagramPacket(new byte[64], 64);
		peer.receive(p);
		assertEquals("to peer", new String(p.getData(), 0, p.getLength()));
		waitLog("UDP发送数据");

		byte[] b = "from peer".getBytes();
		// The datagram goes to the activity's port, and its 9 bytes are logged with their length.
		peer.send(new DatagramPacket(b, b.length, InetAddress.getByName("127.0.0.1"), port));
		waitLog("长度9字节：from peer");

		// Closing the UDP server directly also logs that it stopped.
		a.udpServer.close();
		waitLog("UDP停止服务");
		peer.close();
	}

	@Test
	public void keepsHostPortAndSendText() {
		set(R.id.edtHost, "localhost");
		set(R.id.edtPort, "2000");
		set(R.id.edtSend, "abc");
		controller.pause().stop().destroy();
		// A new activity shows the host, port and send text entered before the previous one was
		// destroyed.
		SocketActivity b = Robolectric.buildActivity(SocketActivity.class).setup().get();
		assertEquals("localhost", ((EditText) b.findViewById(R.id.edtHost)).getText().toString());
		assertEquals("2000", ((EditText) b.findViewById(R.id.edtPort)).getText().toString());
		assertEquals("abc", b.edtSend.getText().toString());
	}

	@Test
	public void udpUnknownHostsNeitherHangNorStopTheNetwork() throws Exception {
		DatagramSocket peer = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		peer.setSoTimeout(10000);
		start(EventConst.SENDER_UDP_SRV, freePort());
		waitLog("UDP开启服务");
		set(R.id.edtRemotePort, "" + peer.getLocalPort());
		set(R.id.edtRemoteHost, "nohost.invalid");
		// Sending to an unresolvable host must neither block nor close the socket, so the next
		// send to the loopback peer still arrives.
		send("lost");
		set(R.id.edtRemoteHost, "127.0.0.1");
		send("to peer");
		DatagramPacket p = new DatagramPacket(new byte[64], 64);
		peer.receive(p);
		assertEquals("to peer", new String(p.getData(), 0, p.getLength()));

		set(R.id.edtHost, "nohost.invalid");
		// Starting UDP with an unresolvable local host stops the service.
		a.findViewById(R.id.btnStart).performClick();
		waitLog("UDP停止服务");
		// Clearing the log makes the next waitLog match only the new start message, not the
		// earlier one.
		a.edtRev.setText("");
		start(EventConst.SENDER_UDP_SRV, freePort());
		waitLog("UDP开启服务");
		peer.close();
	}
}
