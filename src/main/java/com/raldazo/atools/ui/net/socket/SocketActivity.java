/*
 * A test screen for raw socket traffic that runs as a TCP client, a TCP server or a UDP endpoint.
 * The role comes from a spinner and decides which of three connection objects btnStart replaces
 * and which one send writes to. Typed text, or hex, is turned into bytes in btnSend and routed
 * through send. The connection objects report back through mHandler with the event id in arg1, the
 * sender id in arg2 and any bytes under "data". That handler logs each report and can echo
 * received bytes. Host, port and send text are restored in initView and saved in onStop.
 */
package com.raldazo.atools.ui.net.socket;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.raldazo.atools.R;
import com.raldazo.atools.utils.CconverUtils;
import com.raldazo.atools.utils.Helper;
import com.umeng.analytics.MobclickAgent;

public class SocketActivity extends Activity {

	EditText edtRev;
	EditText edtSend;
	CheckBox chkrn;
	CheckBox chkEcho;
	/**
	 * Numbers each log entry and goes back to 0 when the log is cleared.
	 */
	int RevCount = 0;
	void showMsg(String msg){
		Toast.makeText(getApplicationContext(), msg,
				Toast.LENGTH_SHORT).show();
	}
	
	void logMsg(String msg){
		// Caps the log: once it holds more than 5000 characters it is wiped before the next entry,
		// so numbering starts again at 1.
		if(edtRev.length()>5000){
			edtRev.setText("");
			RevCount = 0;
		}
		edtRev.append((++RevCount) +")"+msg + "\n");
		// Putting the caret at the end keeps the newest entry in view.
		edtRev.setSelection(edtRev.getText().length(), edtRev
				.getText().length());
	}

	Button btnStart;
	Button btnSend;
	Spinner spin;
	void initView(){
		chkrn= (CheckBox)findViewById(R.id.chkrn);
		chkEcho = (CheckBox)findViewById(R.id.chkEcho);
		btnStart= (Button)findViewById(R.id.btnStart);
		btnSend = (Button)findViewById(R.id.btnSend);
		edtRev = (EditText)findViewById(R.id.edtRev);
		edtRev.setCursorVisible(false);
		edtRev.setFocusable(false);
		edtRev.setFocusableInTouchMode(false);
		edtRev.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				edtRev.setText("");
				return false;
			}
		});
		edtSend = (EditText)findViewById(R.id.edtSend);
		// Setup the spinner
		spin = (Spinner) findViewById(R.id.spinnerRole);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.socket_role, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin.setAdapter(adapter);
		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
		            long arg3) {
		        // The spinner position is stored as the role and compared with the SENDER_ ids, so
		        // the entry order must be TCP client, TCP server, then UDP.
		        roleid = pos;
		        if(roleid == EventConst.SENDER_TCP_SERVER){
					EditText edtHost = (EditText)findViewById(R.id.edtHost);
					// In the server role the host field is filled with the device's own address.
					edtHost.setText(Helper.getLocalIp(getApplicationContext()));
				}
		        
		     // 设置远程主机
				LinearLayout ll = (LinearLayout)findViewById(R.id.lludpremote); 
				// The remote host and port row is shown only for UDP, because only the UDP send
				// takes a destination.
				if(roleid == EventConst.SENDER_UDP_SRV){
					ll.setVisibility(View.VISIBLE);
				}else{
					ll.setVisibility(View.GONE);
				}
		    }
		    public void onNothingSelected(AdapterView<?> arg0) {
		    }
		});
		
		// 恢复资源		
		SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);		
		EditText edtHost = (EditText)findViewById(R.id.edtHost);
		EditText edtPort = (EditText)findViewById(R.id.edtPort);
		// These are the defaults when nothing was saved; onStop writes the current values back.
		edtHost.setText(pref.getString("host", "127.0.0.1"));
		edtPort.setText(pref.getString("port", "10008"));
		edtSend.setText(pref.getString("send", "112233"));
	}
	

	/**
	 * -1 matches no role, so until a selection arrives send does nothing and btnStart falls to its
	 * default case.
	 */
	int roleid = -1;
	
	private void send(byte[] b){
		// 用户当前选择的角色
				switch (roleid) {
				case EventConst.SENDER_TCP_CLIENT:
					// Nothing is sent while the chosen role has not been started.
					if(tcpClient !=null)tcpClient.send(b);
					break;
				case EventConst.SENDER_TCP_SERVER:
					if(tcpServer !=null)tcpServer.send(b);
					break;
				case EventConst.SENDER_UDP_SRV:
					if (udpServer != null) {
						String host = ((EditText)findViewById(R.id.edtRemoteHost)).getText().toString();
						String port = ((EditText)findViewById(R.id.edtRemotePort)).getText().toString();
						// A blank, non-numeric or out-of-range remote port is reported and nothing is sent.
						if (!isPort(port)) {
							showMsg("远程端口错误");
							break;
						}
						// For UDP, each send reads the destination from the form again.
						udpServer.send(host,Integer.valueOf(port),b);
					}
					break;
				default:
					break;
				}
	}
	/** 0 to 65535 in digits; anything else would throw, here or on the network thread. */
	static boolean isPort(String s) {
		// The regex limits input to 1 to 5 digits, so valueOf cannot overflow. For example,
		// "70000" passes the regex and fails the range check, while "" and "-1" fail the regex.
		return s.matches("\\d{1,5}") && Integer.valueOf(s) <= 65535;
	}
	public void btnSend(View v){
		CheckBox chk = (CheckBox)findViewById(R.id.chkSendHex);
		String str = edtSend.getText().toString();
		byte[] b;
		if(chk.isChecked()){
			try {
				b = CconverUtils.hexStr2Bytes(str);
			} catch (NumberFormatException e) {
				// Text that is not hex is reported and nothing is sent.
				showMsg("Hex格式错误");
				return;
			}
			// In hex mode CR LF is appended whatever chkrn says, so two decoded bytes go out as
			// four.
			byte[] rn = {0x0d,0x0a};
			byte[] arrays = new byte[b.length + rn.length]; 
			System.arraycopy(b,0,arrays,0,b.length);
			System.arraycopy(rn,0,arrays,b.length,rn.length);
			b = arrays;
		}else{
			if(chkrn.isChecked()){
				str += "\r\n";
			}
			// Text is encoded with the platform default charset after the optional CR LF.
			b = str.getBytes();
		}
		
		
		send(b);

	}
	public void btnStart(View v){

		final EditText edtHost = (EditText)findViewById(R.id.edtHost);
		final EditText edtPort = (EditText)findViewById(R.id.edtPort);
		// The port is checked on the UI thread before any existing connection is closed. Bad input
		// is reported here and leaves the old connection untouched.
		if (!isPort(edtPort.getText().toString())) {
			showMsg("端口错误");
			return;
		}
		// The port is parsed on the UI thread, but the host text is read later inside the
		// background task.
		final int port = Integer.valueOf(edtPort.getText().toString());
		
        new AsyncTask<Void, Void, Void>() {
        	
            protected Void doInBackground(Void... params) {
        		switch (roleid) {
				case EventConst.SENDER_TCP_CLIENT:
					// Only the selected role's previous object is closed and replaced. The other
					// roles keep running until onDestroy.
					if(tcpClient !=null)tcpClient.close();
					tcpClient = new TCPClient(edtHost.getText().toString() ,port,mHandler);
					break;
				case EventConst.SENDER_TCP_SERVER:
					if(tcpServer !=null)tcpServer.close();
					tcpServer = new TCPServer(edtHost.getText().toString (),port,mHandler);
					break;
				case EventConst.SENDER_UDP_SRV:
					if(udpServer !=null){
						udpServer.close();
					}
					udpServer = new UDPServer(edtHost.getText().toString (),port,mHandler);
					break;
				default:
					showMsg("请选择角色");
					break;
				}
	            return null;
	        }
        }.execute();
	
		
	}
	TCPClient tcpClient;
	TCPServer tcpServer;
	UDPServer udpServer;
	
	@Override
	protected void onStop(){
		// Save user preferences. We need an Editor object to
        // make changes.
       SharedPreferences pref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
		
		EditText edtHost = (EditText)findViewById(R.id.edtHost);
		EditText edtPort = (EditText)findViewById(R.id.edtPort);
		editor.putString("host", edtHost.getText().toString());
		editor.putString("port", edtPort.getText().toString());
		editor.putString("send", edtSend.getText().toString());
		// commit writes the values synchronously before super.onStop runs.
		editor.commit();
		
		super.onStop();
		
	}
	@Override
	protected void onDestroy() {
		// Every role that was started is closed, not only the one currently selected.
		if (tcpClient != null) tcpClient.close();
		if (tcpServer != null) tcpServer.close();
		if (udpServer != null) udpServer.close();
		super.onDestroy();
	}
	Handler mHandler;
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_socket);
		initView();
		String ip = Helper.getLocalIp(getApplicationContext());
		if(ip !=null){
			logMsg(ip);
			setTitle(ip);
		}
		
		
		logMsg(Helper.getLocalMacAddress(getApplicationContext()));
		
		
		// This handler is passed to every connection object that btnStart builds.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// An id that is not known gives an empty label, so the entry may show only the
				// other part.
				String event = EventConst.eventStr(msg.arg1);
				String sender = EventConst.senderStr(msg.arg2);
				logMsg(sender + event +" ");
				if(msg.arg1 == EventConst.EVENT_READ || msg.arg1 == EventConst.EVENT_WRITE){
					Bundle bundle = msg.getData();		
		            byte[] data = bundle.getByteArray("data");
		            CheckBox chk = (CheckBox) findViewById(R.id.chkRevHex);
					
					if(chk.isChecked()){
						logMsg("长度"+ data.length +"字节："+ CconverUtils.bytes2HexStr(data," "));
					}else{
						logMsg("长度"+ data.length +"字节："+ new String(data));	
					}
					// 如果是读到数据，并且设置了回显，则回显数据
		            if (msg.arg1 == EventConst.EVENT_READ && chkEcho.isChecked()) {
						send(data);
					}
				}
				

			}

		};
	}

}
