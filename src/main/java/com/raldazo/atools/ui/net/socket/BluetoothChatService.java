package com.raldazo.atools.ui.net.socket;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Serial-port-profile (RFCOMM) link of BTSerialActivity: start() waits for a device to connect,
 * connect() connects out, and once connected the bytes go both ways. It reports to the handler
 * with BTSerialActivity's MESSAGE_* codes; states: 0 none, 1 listen, 2 connecting, 3 connected.
 */
public class BluetoothChatService {
	private static final String TAG = "BluetoothChatService";
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
	private final Handler mHandler;
	// the one current link; a link that is no longer it has been stopped
	private Link mLink;
	private int mState = 0;

	public BluetoothChatService(Context context, Handler handler) {
		mHandler = handler;
	}

	public synchronized int getState() {
		return mState;
	}

	/** Ends any link and listens for an incoming connection. */
	public synchronized void start() {
		stop();
		try {
			begin(new Link(mAdapter.listenUsingRfcommWithServiceRecord(TAG, SPP_UUID), null), 1);
		} catch (IOException e) {
			Log.e(TAG, "listen failed", e);
		}
	}

	/** Ends any link and connects to the device. */
	public synchronized void connect(BluetoothDevice device) {
		stop();
		begin(new Link(null, device), 2);
	}

	/** Sends the bytes when connected, and reports them as written. */
	public synchronized void write(byte[] out) {
		if (mState != 3) {
			return;
		}
		try {
			mLink.mSocket.getOutputStream().write(out);
			mHandler.obtainMessage(BTSerialActivity.MESSAGE_WRITE, -1, -1, out).sendToTarget();
		} catch (IOException e) {
			Log.e(TAG, "write failed", e);
		}
	}

	/** Ends the link, whatever it is doing. */
	public synchronized void stop() {
		if (mLink != null) {
			mLink.cancel();
			mLink = null;
		}
		setState(0);
	}

	private void begin(Link link, int state) {
		mLink = link;
		link.start();
		setState(state);
	}

	private void setState(int state) {
		mState = state;
		mHandler.obtainMessage(BTSerialActivity.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	private void report(int what, String key, String text) {
		Message msg = mHandler.obtainMessage(what);
		Bundle data = new Bundle();
		data.putString(key, text);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	/** The link has its socket: it becomes the connection unless it was stopped meanwhile. */
	private synchronized boolean connected(Link link) {
		if (link != mLink) {
			link.cancel();
			return false;
		}
		report(BTSerialActivity.MESSAGE_DEVICE_NAME, BTSerialActivity.DEVICE_NAME, link.mDevice.getName());
		setState(3);
		return true;
	}

	/**
	 * The link ended by itself. If it is still the current one: a failed listen leaves state 0;
	 * a failed or lost connection is told and listening starts again.
	 */
	private synchronized void ended(Link link, String why) {
		if (link != mLink) {
			return;
		}
		if (why == null) {
			stop();
			return;
		}
		report(BTSerialActivity.MESSAGE_TOAST, BTSerialActivity.TOAST, why);
		start();
	}

	/** One link: listens (server given) or connects (device given), then carries the bytes. */
	private class Link extends Thread {
		private final BluetoothServerSocket mServer;
		private BluetoothDevice mDevice;
		private volatile BluetoothSocket mSocket;

		Link(BluetoothServerSocket server, BluetoothDevice device) {
			mServer = server;
			mDevice = device;
		}

		@Override
		public void run() {
			InputStream in;
			try {
				if (mServer != null) {
					mSocket = mServer.accept();
					mServer.close();
					mDevice = mSocket.getRemoteDevice();
				} else {
					mAdapter.cancelDiscovery();
					mSocket = mDevice.createRfcommSocketToServiceRecord(SPP_UUID);
					mSocket.connect();
				}
				in = mSocket.getInputStream();
			} catch (IOException e) {
				Log.e(TAG, "no connection", e);
				ended(this, mServer == null ? "无法连接设备" : null);
				return;
			}
			if (!connected(this)) {
				return;
			}
			byte[] buffer = new byte[1024];
			try {
				int n;
				while ((n = in.read(buffer)) > 0) {
					mHandler.obtainMessage(BTSerialActivity.MESSAGE_READ, n, -1, Arrays.copyOf(buffer, n)).sendToTarget();
				}
			} catch (IOException e) {
				Log.e(TAG, "connection lost", e);
			}
			ended(this, "设备连接已断开");
		}

		void cancel() {
			try {
				if (mServer != null) {
					mServer.close();
				}
				if (mSocket != null) {
					mSocket.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "close failed", e);
			}
			interrupt();
		}
	}
}
