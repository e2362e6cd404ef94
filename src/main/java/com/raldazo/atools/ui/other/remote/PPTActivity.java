/*
 * An activity that remote-controls another machine over UDP. Touch-pad movements and button taps
 * each become a small JSON object with a "CMD" field and an empty "TO" field, and are sent as one
 * datagram to port 60000 of the host stored under the "host" preference. UDPClient owns the
 * datagram socket. Datagrams that arrive on it are posted back to mHandler, so the reply is
 * handled on the thread that built the activity. Every send path first checks udpClient for null,
 * so nothing is sent while no client exists.
 */
package com.raldazo.atools.ui.other.remote;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.koushikdutta.async.AsyncDatagramSocket;
import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.raldazo.atools.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public final class PPTActivity extends Activity
{
	/**
	 * Built in onCreate after the views are wired; the touch listener and the button helpers only
	 * read it when an event arrives.
	 */
	private		UDPClient		 udpClient;
	/**
	 * Value of Message.what that UDPClient puts on each received datagram; mHandler switches on
	 * it.
	 */
	protected static final int   MSG_REV = 0;
	private	 TouchArea		mTouchArea = null;
	/**
	 * Zero-length array passed to setChild together with the touch area in iniPPTMod.
	 */
	private	 Mousebutton[]	myButtons  = new Mousebutton[0];
	private	 Button			Display_Btn = null,
			 				PageUp_Btn = null,
			 				PageDown_Btn = null;
	private	 ToggleButton	micStateButton = null;
	private	 TouchLinearLayout	mLinearLayout = null;
	/**
	 * The no-argument Handler binds to the looper of the thread running field initialisation, so
	 * setTitle below runs there even though datagrams arrive on the AsyncServer thread.
	 */
	Handler			mHandler =  new Handler()
	{
					@Override
					public void handleMessage(Message msg)
					{
						switch(msg.what)
						{
						case MSG_REV:
							// Every received datagram sets the same fixed title; msg.obj holds the
							// datagram decoded as text.
							PPTActivity.this.setTitle("hear me?");
							String in_str = (String)msg.obj;
							break;

						default:
							break;
						}

						super.handleMessage(msg);
					}
	};
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		// The layout must be set first, or the findViewById calls in iniPPTMod return null and
		// setOnPadTouchListener throws.
		this.setContentView(R.layout.activity_ppt);
		// Registering the listener before udpClient exists is harmless, because the listener reads
		// the field only when a touch arrives.
		iniPPTMod();

		// udp
		udpClient = new UDPClient(getPreferences(MODE_PRIVATE).getString("host", "192.168.5.100"), 60000, mHandler);
	}


	public void iniPPTMod()
	{
		mTouchArea = (TouchArea) findViewById( R.id.TouchArea );
		mTouchArea.setOnPadTouchListener(
				 new TouchArea.OnPadTouchListener()
				  {
					@Override
					public void onTouch( TouchPoint tp )
					{
						// X and Y arrive already relative to the touch area, because TouchArea
						// subtracts its screen position before calling this listener.
						if(udpClient != null)
						{
							JSONObject jo = new JSONObject();
							try
							{
								jo.put("CMD", "PAD");
								jo.put("X", tp.PosX);
								jo.put("Y", tp.PosY);
								jo.put("TIME", tp.time_spend);
								jo.put("STATUS",tp.State);
								jo.put("TO", "");
							}catch(JSONException e)
							{
								e.printStackTrace();
								// On a JSON failure the touch is dropped instead of sending a
								// partial object.
								return ;
							}
							udpClient.send(jo.toString());
						}
					}
				   });

		mLinearLayout    = (TouchLinearLayout) findViewById( R.id.llTouchActivity );
		mLinearLayout.setChild( mTouchArea, myButtons );
	}

	/**
	 * Sends a key code as VAL, e.g. VK_F5 gives {"CMD":"BUTTON","VAL":116,"TO":""} since 0x74 is
	 * 116.
	 */
	private void button(int val)
	{
		if(udpClient != null)
		{
			JSONObject jo = new JSONObject();
			try{
				jo.put("CMD", "BUTTON");
				jo.put("VAL", val);
				jo.put("TO", "");
			}catch(JSONException e)
			{
				e.printStackTrace();
				return ;
			}
			udpClient.send(jo.toString());
		}
	}
	/**
	 * Same shape as button but with CMD "MOUSE"; ButtonClick routes only the three mouse codes 1,
	 * 4 and 2 here.
	 */
	private void mouse(int val)
	{
		if(udpClient != null)
		{
			JSONObject jo = new JSONObject();
			try{
				jo.put("CMD", "MOUSE");
				jo.put("VAL", val);
				jo.put("TO", "");
			}catch(JSONException e)
			{
				e.printStackTrace();
				return ;
			}
			udpClient.send(jo.toString());
		}
	}

	/**
	 * Shares the editTextDos field with DOS and differs only in CMD "INPUT". Empty text is still
	 * sent, with VAL "".
	 */
	public void input(View v)
	{
		if(udpClient != null)
		{
			JSONObject jo = new JSONObject();
			EditText dos = (EditText) findViewById(R.id.editTextDos);
			try{
				jo.put("CMD", "INPUT");
				jo.put("VAL", dos.getText().toString());
				jo.put("TO", "");
			}catch(JSONException e)
			{
				e.printStackTrace();
				return ;
			}
			udpClient.send(jo.toString());
		}
	}

	/**
	 * 发送输入框内容作为DOS命令
	 */
	public void DOS(View v)
	{
		// Sends the text unchanged, so an empty field still sends VAL "".
		if(udpClient != null)
		{
			EditText dos = (EditText) findViewById(R.id.editTextDos);
			JSONObject jo = new JSONObject();
			try{
				jo.put("CMD", "DOS");
				jo.put("VAL", dos.getText().toString());
				jo.put("TO", "");

			}catch(JSONException e)
			{
				e.printStackTrace();
				return ;
			}
			udpClient.send(jo.toString());
		}
	}

	public void ButtonClick(View v)
	{
		getResources();
		Log.v("PPT", "CLICK:" + v.getId());
		// View ids are matched to key codes one by one. An id not listed here sends nothing.
		switch(v.getId())
		{
			case R.id.VK_1:
				button(VK_1);
				break;
			case R.id.VK_2:
				button(VK_2);
				break;
			case R.id.VK_3:
				button(VK_3);
				break;

			case R.id.VK_LBUTTON:
				mouse(VK_LBUTTON);
				break;
			case R.id.VK_MBUTTON:
				mouse(VK_MBUTTON);
				break;
			case R.id.VK_RBUTTON:
				mouse(VK_RBUTTON);
				break;

			case R.id.VK_F1:
				button(VK_F1);
				break;
			case R.id.VK_F2:
				button(VK_F2);
				break;
			case R.id.VK_F3:
				button(VK_F3);
				break;
			case R.id.VK_F4:
				button(VK_F4);
				break;
			case R.id.VK_F5:
				button(VK_F5);
				break;
			case R.id.VK_F6:
				button(VK_F6);
				break;

			case R.id.VK_F7:
				button(VK_F7);
				break;
			case R.id.VK_F8:
				button(VK_F8);
				break;
			case R.id.VK_F9:
				button(VK_F9);
				break;

			case R.id.VK_F10:
				button(VK_F10);
				break;
			case R.id.VK_F11:
				button(VK_F11);
				break;
			case R.id.VK_F12:
				button(VK_F12);
				break;

			// These two send the custom codes 1000 and 1001, not a hardware volume key.
			case R.id.VK_VOLUP:
				button(VK_VOLUP);
				break;
			case R.id.VK_VOLDOWN:
				button(VK_VOLDOWN);
				break;

			case R.id.VK_PRIOR:
				button(VK_PRIOR);
				break;
			case R.id.VK_NEXT:
				button(VK_NEXT);
				break;

			case R.id.VK_UP:
				button(VK_UP);
				break;
			case R.id.VK_DOWN:
				button(VK_DOWN);
				break;
			case R.id.VK_LEFT:
				button(VK_LEFT);
				break;
			case R.id.VK_RIGHT:
				button(VK_RIGHT);
				break;

			case R.id.VK_ESCAPE:
				button(VK_ESCAPE);
				break;
			case R.id.VK_HOME:
				button(VK_HOME);
				break;
			case R.id.VK_RETURN:
				button(VK_RETURN);
				break;
			case R.id.VK_SPACE:
				button(VK_SPACE);
				break;
			case R.id.VK_BACK:
				button(VK_BACK);
				break;


		}

	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{ return false;
	}

	/**
	 * The hardware volume keys are remapped to the arrow codes 0x26 and 0x28, not VK_VOLUP or
	 * VK_VOLDOWN. super runs first, but its result is ignored and true is returned for every key.
	 */
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{	super.onKeyDown( keyCode, event );
		switch( keyCode )
		{
		case KeyEvent.KEYCODE_VOLUME_UP:
			 button(VK_UP); break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			 button(VK_DOWN); break;

		default: break;
		}

		return true;
	}

	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event )
	{
		// The default handling still runs; true is returned regardless of its result.
		super.onKeyUp( keyCode, event );
		return true;
	}


	/**
	 * An inner class, so its callbacks can use the activity's MSG_REV. It holds one datagram
	 * socket connected to host for its whole life.
	 */
	public class UDPClient {
		private final InetSocketAddress host;
		private AsyncDatagramSocket asyncDatagramSocket;
		private Handler mHandler;
		/**
		 * @param host 远程主机地址
		 * @param port 远程主机端口号
		 */
		public UDPClient(String host, int port, Handler handler) {
			this.mHandler = handler;
			// InetSocketAddress tries to resolve the host name here, in the constructor.
			this.host = new InetSocketAddress(host, port);
			this.setup();
		}
		/**
		 * A connect failure is rethrown unchecked, so construction fails instead of leaving a
		 * client whose socket is unset.
		 */
		private void setup(){
			try {
				this.asyncDatagramSocket = AsyncServer.getDefault().connectDatagram(host);
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}

			/*
			* ---------- 接收消息 ----------
			*/
			this.asyncDatagramSocket.setDataCallback(new DataCallback() {
				@Override
				public void onDataAvailable(DataEmitter datagramSocket, ByteBufferList bb) {
					// The bytes are decoded with the platform default charset, once for the log
					// line and once for msg.obj.
					System.out.println("[Client] Received Message " + new String(bb.getAllByteArray()));
					Message msg = new Message();
					msg.what = MSG_REV;
					msg.obj = new String(bb.getAllByteArray());
					mHandler.sendMessage(msg);
				}
			});

			this.asyncDatagramSocket.setClosedCallback(new CompletedCallback() {
				@Override
				public void onCompleted(Exception ex) {
					// A close that carries an exception is rethrown on the callback thread; a
					// normal close is only logged.
					if (ex != null) throw new RuntimeException(ex);
					System.out.println("[Client] Successfully closed connection");
				}
			});

			this.asyncDatagramSocket.setEndCallback(new CompletedCallback() {
				@Override
				public void onCompleted(Exception ex) {
					if (ex != null) throw new RuntimeException(ex);
					System.out.println("[Client] Successfully end connection");
				}
			});
		}

		/**
		 * Uses the no-argument getBytes, so the text is encoded with the platform default charset
		 * and sent as a single datagram to host.
		 */
		public void send(String msg){
			this.asyncDatagramSocket.send(host, ByteBuffer.wrap(msg.getBytes()));
		}
	}
	/**
	 * Codes sent as VAL by button and mouse. The mouse codes are the single bits 1, 2 and 4, and
	 * VK_0 to VK_9 equal the ASCII digits '0' to '9'.
	 */
	private final int VK_LBUTTON		= 0x01;
	private final int VK_RBUTTON		= 0x02;
	private final int VK_MBUTTON		= 0x04;
	private final int VK_ESCAPE			= 0x1B;
	private final int VK_HOME			= 0x24;

	private final int VK_RETURN			= 0x0D;
	private final int VK_BACK			= 0x08;
	private final int VK_SPACE			= 0x20;
	private final int VK_LEFT			= 0x25;
	private final int VK_UP				= 0x26;
	private final int VK_RIGHT			= 0x27;
	private final int VK_DOWN			= 0x28;
	private final int VK_PRIOR			= 0x21;
	private final int VK_NEXT			= 0x22;
	private final int VK_F1				= 0x70;
	private final int VK_F2				= 0x71;
	private final int VK_F3				= 0x72;
	private final int VK_F4				= 0x73;
	private final int VK_F5				= 0x74;
	private final int VK_F6				= 0x75;

	private final int VK_F7				= 0x76;
	private final int VK_F8				= 0x77;
	private final int VK_F9				= 0x78;
	private final int VK_F10			= 0x79;
	private final int VK_F11			= 0x7A;
	private final int VK_F12			= 0x7B;

	private final int VK_0				= 0x30;
	private final int VK_1				= 0x31;
	private final int VK_2				= 0x32;
	private final int VK_3				= 0x33;
	private final int VK_4				= 0x34;
	private final int VK_5				= 0x35;
	private final int VK_6				= 0x36;
	private final int VK_7				= 0x37;
	private final int VK_8				= 0x38;
	private final int VK_9				= 0x39;
    /* 内部定义 的虚拟键值 --------------- 开始 ----------- */
	private final int VK_VOLUP			= 0x3E8;	//自定义虚拟值 VK_VOLUP
	/**
	 * VK_VOLUP is 1000 and VK_VOLDOWN is 1001, above every other code in this list.
	 */
	private final int VK_VOLDOWN		= 0x3E9;	//自定义虚拟值 VK_VOLDOWN



}
