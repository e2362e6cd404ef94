/*
 * Screen that opens a WebSocket to the address typed in the host field, sends the text of the send
 * field, and shows status lines and received text in a read-only log box. The start button's label
 * carries the connection state: MyHandler, on the main looper, relabels it when the socket
 * callbacks post connect or disconnect messages, and a tap connects when the label contains "连接"
 * and closes otherwise. mWebSocket holds the open socket between those two messages, and the send
 * button does nothing while it is null. mWebSocketConnectCallback marks the current connect
 * attempt, so an attempt that was replaced, or was dropped when the screen closed, shuts its
 * socket on arrival.
 */
package com.raldazo.atools.ui.net.socket;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.WebSocket;
import com.raldazo.atools.R;
import com.umeng.analytics.MobclickAgent;

public class WebsocketActivity extends Activity{

    /**
     * The host field's whole text is passed to the client as the URI, so it must hold a full
     * WebSocket address, not just a host name.
     */
    EditText host, edtSend, edtRev;

    Button btnSend, btnStart;

    /**
     * Set on the library's thread in the connect callback and cleared on the main thread by
     * MSG_DISCONN.
     */
    WebSocket mWebSocket;
    Handler mHandle;
    /**
     * Compared by identity in onCompleted; a new connect or onDestroy replaces it, and that marks
     * older attempts as stale.
     */
    AsyncHttpClient.WebSocketConnectCallback mWebSocketConnectCallback;
    class MyHandler extends Handler{
        public static final int MSG_CONN = 0x00;

        public static final int MSG_DISCONN = 0x01;

        public static final int MSG_REV = 0x02;

        public MyHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_REV:

                    // For MSG_REV, obj holds the received text message.
                    logMsg((String)msg.obj);
                    break;

                case MSG_CONN:
                    // The new label lacks "连接", so the next tap on the start button closes the
                    // socket instead of connecting.
                    btnStart.setText("断开");

                    logMsg("已连接");

                    break;
                case MSG_DISCONN:

                    btnStart.setText("连接");

                    logMsg("已断开");
                    Log.d("WS", "已断开");

                    // Cleared so the send button ignores taps until the next connect succeeds.
                    mWebSocket = null;
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Callers include the socket callbacks on the library's thread, so the view update is moved to
     * the UI thread; on the UI thread runOnUiThread runs it at once.
     */
    void logMsg(final String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Once the log holds over 5000 characters it is wiped before the new line is
                // added, which keeps its size bounded.
                if(edtRev.length() > 5000){
                    edtRev.setText("");
                }
                edtRev.append(msg+"\n");
                // Moving the caret to the end keeps the newest line in view.
                edtRev.setSelection(edtRev.getText().length(), edtRev.getText().length());

            }
        });
    }

    void initWebsocket(String uri){
        // A fresh handler is made for each attempt; binding it to the main looper lets
        // handleMessage change views directly.
        mHandle = new MyHandler(Looper.getMainLooper());

        mWebSocketConnectCallback = new AsyncHttpClient.WebSocketConnectCallback() {
            @Override
            public void onCompleted(Exception ex, WebSocket webSocket) {

                // A failed connect prints the trace and is noted in the log box. The button keeps
                // "连接", so the user can try again.
                if (ex != null) {
                    ex.printStackTrace();
                    logMsg("连接失败:" + ex.getMessage());
                    return;
                }

                // A later connect, or leaving the screen, replaced this attempt: its socket is
                // closed unused.
                if (mWebSocketConnectCallback != this) {
                    webSocket.close();
                    return;
                }

                // Stored before MSG_CONN is queued, so by the time the label turns to "断开" the
                // send button already has a socket to use.
                mWebSocket = webSocket;
                Message msg = mHandle.obtainMessage();
                msg.what = MyHandler.MSG_CONN;
                msg.obj = webSocket;
                mHandle.sendMessage(msg);

                // Posts MSG_DISCONN whether or not the close carried an exception, so the label
                // always returns to "连接".
                webSocket.setClosedCallback(new CompletedCallback() {
                    @Override
                    public void onCompleted(Exception exception) {
                        Message msg = mHandle.obtainMessage();
                        msg.what = MyHandler.MSG_DISCONN;
                        mHandle.sendMessage(msg);
                    }
                });

                webSocket.setStringCallback(new WebSocket.StringCallback() {
                    @Override
                    public void onStringAvailable(String s) {
                        Log.d("WS", s);
                        Message msg = mHandle.obtainMessage();
                        msg.what = MyHandler.MSG_REV;
                        msg.obj = s;
                        mHandle.sendMessage(msg);
                    }
                });
                // Binary frames are only noted in the log; their bytes are discarded.
                webSocket.setDataCallback(new DataCallback() {
                    public void onDataAvailable(DataEmitter emitter, ByteBufferList byteBufferList) {
                        logMsg("I got some bytes!");
                        // note that this data has been read
                        byteBufferList.recycle();
                    }
                });
            }
        };


        AsyncHttpClient mAsyncHttpClient = AsyncHttpClient.getDefaultInstance();
        // No subprotocol is requested; the connect runs asynchronously and its outcome reaches the
        // callback above.
        mAsyncHttpClient.websocket(uri, null, mWebSocketConnectCallback);
    }

    private void initView(){
        host = (EditText)findViewById(R.id.edtHost);
        edtSend = (EditText)findViewById(R.id.edtSend);
        edtRev = (EditText)findViewById(R.id.edtRev);
        // Made unfocusable so the log box can only be read, never edited.
        edtRev.setCursorVisible(false);
        edtRev.setFocusable(false);
        edtRev.setFocusableInTouchMode(false);
        edtRev.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                edtRev.setText("");
                // Returns false, so the long press is not marked as consumed after the log is
                // cleared.
                return false;
            }
        });

        btnSend = (Button)findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mWebSocket != null)
                    mWebSocket.send(edtSend.getText().toString());
            }
        });

        btnStart = (Button)findViewById(R.id.btnStart);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label decides: while it contains "连接" a tap starts a new attempt, otherwise
                // it closes the socket, whose closed callback then posts MSG_DISCONN.
                if(btnStart.getText().toString().contains("连接"))
                    initWebsocket(host.getText().toString());
                else
                    mWebSocket.close();
            }
        });
    }

    public void onResume() {
        super.onResume();
        // The analytics agent is told about each resume and pause of this screen, and the two
        // calls are kept paired.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_websocket);

        initView();


    }

    @Override
    protected void onDestroy() {
        // Attempts still under way close their socket once connected, see initWebsocket.
        mWebSocketConnectCallback = null;
        if (mWebSocket != null)
            mWebSocket.close();
        super.onDestroy();
    }
}
