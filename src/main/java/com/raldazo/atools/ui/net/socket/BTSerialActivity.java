package com.raldazo.atools.ui.net.socket;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.raldazo.atools.R;
import com.raldazo.atools.utils.CconverUtils;
import com.umeng.analytics.MobclickAgent;

import java.nio.ByteBuffer;

/**
 * Bluetooth serial terminal. BluetoothChatService does the connecting and the I/O, and reports
 * back through mHandler. This activity sends bytes typed by the user and logs both sent and
 * received data.
 */
public class BTSerialActivity extends Activity {

	EditText edtRev;
	EditText edtSend;
	int RevCount = 0;
	void showMsg(String msg){
		Toast.makeText(getApplicationContext(), msg,
				Toast.LENGTH_SHORT).show();
	}
	
	void logMsg(String msg){
		// Once the log passes 5000 characters it is wiped and the counter resets, so entry
		// numbering starts again at 1.
		if(edtRev.length()>5000){
			edtRev.setText("");
			RevCount = 0;
		}
		edtRev.append((++RevCount) +")"+msg + "\n");
		edtRev.setSelection(edtRev.getText().length(), edtRev
				.getText().length());
	}

	Button btnStart;
	Button btnSend;
	void initView(){
		btnStart= (Button)findViewById(R.id.btnStart);
		btnStart.setFocusable(true);  
		btnStart.requestFocus(); 
		btnSend = (Button)findViewById(R.id.btnSend);
		edtRev = (EditText)findViewById(R.id.edtRev);
		edtRev.setCursorVisible(false);
		edtRev.setFocusable(false);
		edtRev.setFocusableInTouchMode(false);
		edtRev.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				// Only the text is cleared here. RevCount keeps counting, so numbering continues
				// from its last value.
				edtRev.setText("");
				return false;
			}
		});
		
		
		edtSend = (EditText)findViewById(R.id.edtSend);
	}
	
	public void btnSend(View v){
		CheckBox chk = (CheckBox)findViewById(R.id.edtSendHex);
		CheckBox chkrn = (CheckBox)findViewById(R.id.chkrn);
		String str = edtSend.getText().toString();
		byte[] b;
		// In hex mode the CR/LF checkbox is ignored and the bytes are sent exactly as parsed.
		if(chk.isChecked()){
			try {
				b = CconverUtils.hexStr2Bytes(str);
			} catch (NumberFormatException e) {
				// Text that is not hex is reported and nothing is sent.
				showMsg("Hex格式错误");
				return;
			}
		}else{
			if(chkrn.isChecked()){
				str += "\r\n";
			}
			// Converted with the platform default charset.
			b = str.getBytes();
		}
		
		
		// state 3: connected
		if (mChatService.getState() != 3) {
            Toast.makeText(this, "设备未连接", Toast.LENGTH_SHORT).show();
            return;
        }
		
        // The connection check runs first, so empty input still shows the not-connected toast when
        // disconnected. When connected, empty input sends nothing.
        if (b.length > 0) {
        	Log.i(TAG," mChatService.write.....");
            mChatService.write(b);
        }
	}
	
	/**
	 * The chosen device comes back in onActivityResult under REQUEST_CONNECT_DEVICE.
	 */
	public void btnStart(View v){
		Intent serverIntent = new Intent(this, DeviceListActivity.class);
		startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
	}

	
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Log.d(TAG, "+ ON RESUME +");

		// Performing this check in onResume() covers the case in which BT was
		// not enabled during onStart(), so we were paused to enable it...
		// onResume() will be called when ACTION_REQUEST_ENABLE activity
		// returns.
		if (mChatService != null) {
			// Only if the state is 0 (none), do we know that we haven't
			// started already
			if (mChatService.getState() == 0) {
				// Start the Bluetooth chat services
				mChatService.start();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
	private static final boolean D = true;

	// Name of the connected device
	private String mConnectedDeviceName = null;

	// String buffer for outgoing messages
	private StringBuffer mOutStringBuffer;

	// Member object for the chat services
	private BluetoothChatService mChatService = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_btserial);
		initView();
		// Get local Bluetooth adapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// If the adapter is null, then Bluetooth is not supported
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "Bluetooth is not available",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (D)
			Log.d(TAG, "++ ON START ++");

		// If BT is not on, request that it be enabled.
		// setupChat() will then be called during onActivityResult

		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			// Otherwise, setup the chat session
		} else {
			if (mChatService == null)
				setupChat();
		}
	}

	

	private void setupChat() {
		Log.d(TAG, "setupChat()");

		// Initialize the BluetoothChatService to perform bluetooth connections
		mChatService = new BluetoothChatService(this, mHandler);

		// Initialize the buffer for outgoing messages
		mOutStringBuffer = new StringBuffer("");
	}

	@Override
	public void onStop() {
		super.onStop();
		if (D)
			Log.e(TAG, "-- ON STOP --");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stop the Bluetooth chat services
		if (mChatService != null)
			mChatService.stop();
		if (D)
			Log.e(TAG, "--- ON DESTROY ---");
	}

	/**
	 * Asks for 300 seconds of discoverability, and only when the adapter is not already
	 * connectable and discoverable.
	 */
	private void ensureDiscoverable() {
		if (D)
			Log.d(TAG, "ensure discoverable");
		if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent discoverableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			discoverableIntent.putExtra(
					BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			startActivity(discoverableIntent);
		}
	}

	// The Handler that gets information back from the BluetoothChatService
	private final Handler mHandler = new Handler() {
		// The handler is created with the activity on the main thread, so the view updates below
		// run on the UI thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				if (D)
					Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
				// states: 0 none, 1 listen, 2 connecting, 3 connected
				switch (msg.arg1) {
				case 3:
					// This uses the name saved by MESSAGE_DEVICE_NAME. If state 3 arrives before
					// that message, the name is still null.
					setTitle("已连接：" + mConnectedDeviceName);
					break;
				case 2:
					setTitle("正在连接");
					break;
				case 1:
				case 0:
					setTitle("未连接");
					break;
				}
				break;
			case MESSAGE_WRITE:
				byte[] writeBuf = (byte[]) msg.obj;
				// construct a string from the buffer
				String writeMessage = new String(writeBuf);
				CheckBox checkBox = (CheckBox)findViewById(R.id.edtRevHex);
				if(checkBox.isChecked()){
					logMsg("发送"  + CconverUtils.bytes2HexStr(writeBuf," "));
				}else{
					logMsg("发送"  + writeMessage);
				}
				break;
			case MESSAGE_READ:
				byte[] readBuf = (byte[]) msg.obj;
				// arg1 is the count of valid bytes, and readBuf may be larger. For example, with a
				// 1024-byte buffer and arg1 = 5, only 5 bytes are shown.
				ByteBuffer bb = ByteBuffer.wrap(readBuf, 0, msg.arg1);
				byte[] barray = new byte[bb.remaining()];
				bb.get(barray, 0,barray.length);
				// construct a string from the valid bytes in the buffer
				String readMessage = new String(readBuf, 0, msg.arg1);
				CheckBox chkeditRevHex = (CheckBox)findViewById(R.id.edtRevHex);
				if(chkeditRevHex.isChecked()){
					logMsg("接收长度" + msg.arg1 +"字节："  +  CconverUtils.bytes2HexStr(barray," "));
				}else{
					logMsg("接收长度" + msg.arg1 +"字节："  +  readMessage);
				}
				break;
			case MESSAGE_DEVICE_NAME:
				// save the connected device's name
				mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
				Toast.makeText(getApplicationContext(),
						"Connected to " + mConnectedDeviceName,
						Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_TOAST:
				Toast.makeText(getApplicationContext(),
						msg.getData().getString(TOAST), Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	private static final String TAG = "BluetoothChat";

	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";

	// Message types sent from the BluetoothChatService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	/**
	 * These codes must match what BluetoothChatService puts in msg.what.
	 */
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	private BluetoothAdapter mBluetoothAdapter = null;

	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE = 1;
	/**
	 * The request codes tell the two activity results apart in onActivityResult.
	 */
	private static final int REQUEST_ENABLE_BT = 2;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// A canceled device picker does nothing, and the existing connection state is kept.
		case REQUEST_CONNECT_DEVICE:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				// Get the device MAC address
				String address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				Log.d(TAG, "onActivityResult " + resultCode +" CONNECT BT:" + address);
				// Get the BluetoothDevice object
				BluetoothDevice device = mBluetoothAdapter
						.getRemoteDevice(address);
				// Attempt to connect to the device
				mChatService.connect(device);
			}
			break;
		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				// Bluetooth is now enabled, so set up a chat session
				setupChat();
			} else {
				// User did not enable Bluetooth or an error occured
				Log.d(TAG, "BT not enabled");
				Toast.makeText(this, "BT not enabled", Toast.LENGTH_SHORT)
						.show();
				// The activity cannot work without Bluetooth, so refusing to enable it closes the
				// activity.
				finish();
			}
		}
	}
}
