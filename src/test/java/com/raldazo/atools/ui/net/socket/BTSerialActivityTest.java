package com.raldazo.atools.ui.net.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.raldazo.atools.R;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BTSerialActivityTest {
	private static final String ADDRESS = "00:11:22:33:44:55";

	private ActivityController<BTSerialActivity> controller;
	private BTSerialActivity activity;
	private BluetoothSocket btSocket;
	private ShadowBluetoothSocket socket;

	@Before
	public void setUp() throws IOException {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(device).setName("HC-05");
		// the shadow device hands the same socket to every caller
		btSocket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
		socket = shadowOf(btSocket);
		controller = Robolectric.buildActivity(BTSerialActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	/** Picks the device through btnStart and the device list's result. */
	private void pickDevice() {
		activity.findViewById(R.id.btnStart).performClick();
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(DeviceListActivity.class.getName(), picker.getComponent().getClassName());
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, ADDRESS));
	}

	private void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
	}

	private void waitForTitle(String title) throws InterruptedException {
		waitFor(() -> title.equals(activity.getTitle().toString()));
		assertEquals(title, activity.getTitle().toString());
	}

	private String log() {
		return ((TextView) activity.findViewById(R.id.edtRev)).getText().toString();
	}

	private void send(String text, boolean hex, boolean crlf) {
		((EditText) activity.findViewById(R.id.edtSend)).setText(text);
		((CheckBox) activity.findViewById(R.id.edtSendHex)).setChecked(hex);
		((CheckBox) activity.findViewById(R.id.chkrn)).setChecked(crlf);
		activity.findViewById(R.id.btnSend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void connectingToThePickedDeviceSetsTheTitle() throws Exception {
		pickDevice();
		waitForTitle("已连接：HC-05");
	}

	@Test
	public void sendsTextWithCrLfAndHexWithout() throws Exception {
		pickDevice();
		waitForTitle("已连接：HC-05");
		InputStream sink = socket.getOutputStreamSink();
		send("AT", false, true);
		send("01 ab", true, true);
		send("hello", true, false);
		assertEquals("Hex格式错误", ShadowToast.getTextOfLatestToast());
		byte[] sent = new byte[6];
		new DataInputStream(sink).readFully(sent);
		assertEquals("AT\r\n\u0001\u00ab", new String(sent, "ISO-8859-1"));
		assertEquals(0, sink.available());
		assertTrue(log(), log().startsWith("1)发送AT\r\n\n2)发送"));
	}

	@Test
	public void receivedBytesAppearInTheLogAsTextOrHex() throws Exception {
		pickDevice();
		waitForTitle("已连接：HC-05");
		socket.getInputStreamFeeder().write("OK".getBytes());
		socket.getInputStreamFeeder().flush();
		waitFor(() -> log().contains("OK"));
		((CheckBox) activity.findViewById(R.id.edtRevHex)).setChecked(true);
		socket.getInputStreamFeeder().write(new byte[] {0x01, (byte) 0xAB, 0x0D});
		socket.getInputStreamFeeder().flush();
		waitFor(() -> log().contains("2)"));
		assertEquals("1)接收长度2字节：OK\n2)接收长度3字节：01 AB 0D\n", log());
	}

	@Test
	public void sendingWhileNotConnectedToasts() {
		send("AT", false, false);
		assertEquals("设备未连接", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedConnectToastsAndListensAgain() throws Exception {
		// a closed socket fails to connect
		btSocket.close();
		pickDevice();
		waitForTitle("未连接");
		assertEquals("无法连接设备", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lostConnectionToastsAndListensAgain() throws Exception {
		pickDevice();
		waitForTitle("已连接：HC-05");
		socket.getInputStreamFeeder().close();
		waitForTitle("未连接");
		assertEquals("设备连接已断开", ShadowToast.getTextOfLatestToast());
	}
}
