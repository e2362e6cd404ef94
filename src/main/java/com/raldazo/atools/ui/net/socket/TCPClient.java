/*
 * Opens one TCP connection to the given host and port on the library's shared default reactor as
 * soon as the object is built, and reports each event to the given Handler as a Message with what
 * 1 and arg2 EventConst.SENDER_TCP_CLIENT. handleConnectCompleted stores the socket, posts
 * EVENT_CONN and attaches the read, close and end callbacks. The stored socket is the only shared
 * state: send and close check it, so nothing is written before the connect succeeds or after
 * close.
 */
package com.raldazo.atools.ui.net.socket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.Util;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.ConnectCallback;
import com.koushikdutta.async.callback.DataCallback;

import java.net.InetSocketAddress;

public class TCPClient {

    private String host;
    private int port;
    
    /**
     * Null until a connect succeeds and again after close; send returns -1 whenever it is null or
     * no longer open.
     */
    AsyncSocket socket;
    /**
     * 声明主线程的 Handler 对象
     */
    private Handler mHandler;

    public TCPClient(String host, int port, Handler handler) {
        this.host = host;
        this.port = port;
        mHandler = handler;
        this.setup();
    }

    private void setup() {
        // The callback runs on the reactor's thread, not the Handler's, which is why every result
        // goes out as a Message.
        AsyncServer.getDefault().connectSocket(new InetSocketAddress(host, port), new ConnectCallback() {

            @Override
            public void onConnectCompleted(Exception ex, AsyncSocket socket) {
                handleConnectCompleted(ex, socket);
            }
        });
    }

    public int send(final byte[] b) {
        // Before the connect completes, after a failed connect, or after close, nothing is queued.
        if (socket == null || !socket.isOpen())
            return -1;

        ByteBufferList bb = new ByteBufferList(b);
        // The write is only queued here, so send returns before any byte leaves.
        Util.writeAll(socket, b, new CompletedCallback() {
            public void onCompleted(Exception ex) {
                // A failed write posts nothing to the Handler.
                if(ex == null){

                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = EventConst.EVENT_WRITE;
                    msg.arg2 = EventConst.SENDER_TCP_CLIENT;
                    Bundle data = new Bundle();
                    data.putByteArray("data", b);
                    msg.setData(data);

                    mHandler.sendMessage(msg);

                    System.out.println("发送成功"+b.length+"字节");

                }
            }
        });
        // Returns the requested length, e.g. 12 for a 12-byte array, whether or not the queued
        // write later succeeds.
        return b.length;
    }

    public void close() {
        if (socket != null && socket.isOpen()) {
            socket.close();
        }
        // Cleared even when the socket was already shut, so any later send returns -1.
        socket = null;
    }

    private void handleConnectCompleted(Exception ex, AsyncSocket socket) {
        // A failed connect posts no message and leaves socket null, so the Handler never sees
        // EVENT_CONN and send keeps returning -1.
        if (ex != null)
            return;

        // Stored before EVENT_CONN is posted, so a send issued in response to that message finds
        // an open socket.
        this.socket = socket;

        /**
         * 连接成功后回执
         */
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        msg.arg1 = EventConst.EVENT_CONN;
        msg.arg2 = EventConst.SENDER_TCP_CLIENT;
        mHandler.sendMessage(msg);


        // Each chunk the socket delivers becomes one EVENT_READ with its bytes under "data"; TCP
        // does not keep the sender's message boundaries, so one remote write may arrive split or
        // merged.
        socket.setDataCallback(new DataCallback() {
            public void onDataAvailable(DataEmitter emitter, ByteBufferList bb) {
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.arg1 = EventConst.EVENT_READ;
                msg.arg2 = EventConst.SENDER_TCP_CLIENT;
                Bundle data = new Bundle();
                data.putByteArray("data", bb.getAllByteArray());

                msg.setData(data);
                mHandler.sendMessage(msg);


                System.out.println("接收到数据 "+bb.getAllByteArray().length+"字节");
            }
        });

        socket.setClosedCallback(new CompletedCallback() {
            @Override
            public void onCompleted(Exception ex) {
                // A close that carries an exception posts no EVENT_CLOSE.
                if (ex == null) {
                    System.out.println("连接已关闭");

                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = EventConst.EVENT_CLOSE;
                    msg.arg2 = EventConst.SENDER_TCP_CLIENT;
                    mHandler.sendMessage(msg);

                }
            }
        });

        // The end-of-stream callback only logs and posts nothing.
        socket.setEndCallback(new CompletedCallback() {
            @Override
            public void onCompleted(Exception ex) {
                if (ex == null)
                    System.out.println("[Client] Successfully end connection");
            }
        });
    }
}
