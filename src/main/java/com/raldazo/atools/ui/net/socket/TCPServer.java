/*
 * Listens on one address on the library's shared default reactor, keeps each accepted connection
 * in clients, and turns listening, connection and data events into Handler messages. The
 * constructor resolves the host and starts the listen. onListening stores the server socket, and
 * send and close do nothing until then. Each accepted socket gets its read, close and end
 * callbacks in handleAccept, and its close callback removes it from clients again. send writes the
 * same bytes to every client in the list, and close shuts each client and then stops the listener.
 */
package com.raldazo.atools.ui.net.socket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncServerSocket;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.Util;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.callback.ListenCallback;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens on host:port and reports to the handler with what = 1 and arg2 = 1. arg1 is 1 listening,
 * 2 stopped (also when listening fails), 3 accepted, 4 closed, 5 received, 6 sent.
 */
public class TCPServer {

    /**
     * Stays null when the constructor cannot resolve the name; port and mHandler are then never
     * set either.
     */
    private InetAddress host;
    private int port;
    
    /**
     * Set only in onListening; its being null is what makes send return -1 and close return at
     * once.
     */
    AsyncServerSocket mSocket;
    // Changed on the network thread while send and close walk it elsewhere, so each walk gets a copy.
    List<AsyncSocket> clients = new CopyOnWriteArrayList<AsyncSocket>();
    /**
     * 声明主线程的 Handler 对象
     */
    private Handler mHandler;
    
    public TCPServer(String host, int port, Handler handler) {
        try {
            // An unknown host only prints the trace: nothing listens, and send and close do
            // nothing.
            this.host = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return;
        }

        this.port = port;
        mHandler = handler;

        this.setup();
    }

    private void setup() {
        AsyncServer.getDefault().listen(host, port, new ListenCallback() {

            @Override
            public void onAccepted(AsyncSocket socket) {
                // Added before handleAccept posts EVENT_CONN, so a send made in reply to that
                // message already reaches this client.
                clients.add(socket);
                handleAccept(socket);
            }

            @Override
            public void onListening(AsyncServerSocket socket) {
                System.out.println("[Server] Server started listening for connections");
                // Stored before EVENT_START is posted, so send and close act as soon as the
                // Handler sees the server start.
                mSocket = socket;

            	/**
            	 * 开启服务后回执
            	 */
                Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.arg1 = EventConst.EVENT_START;
				msg.arg2 = EventConst.SENDER_TCP_SERVER;
				mHandler.sendMessage(msg);
			}

            @Override
            public void onCompleted(Exception ex) {
                // A failed listen (port in use, bind refused) is reported as stopped.
                if (ex != null)
                    ex.printStackTrace();
                else
                    System.out.println("[Server] Successfully shutdown server");

            	/**
            	 * 关闭服务后回执
            	 */
				Message msg = mHandler.obtainMessage();
				// The same EVENT_STOP covers a listen that failed and one ended through close, so
				// the Handler cannot tell them apart by arg1.
				msg.what = 1;
				msg.arg1 = EventConst.EVENT_STOP;
				msg.arg2 = EventConst.SENDER_TCP_SERVER;
				mHandler.sendMessage(msg);
			}
        });
    }
    
    private void handleAccept(AsyncSocket socket) {
        System.out.println("[Server] New Connection " + socket.toString());

    	/**
    	 * 接收到连接后回执
    	 */
        Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.arg1 = EventConst.EVENT_CONN;
		msg.arg2 = EventConst.SENDER_TCP_SERVER;
		mHandler.sendMessage(msg);

        socket.setDataCallback(new DataCallback() {

			@Override
			public void onDataAvailable(DataEmitter emitter, ByteBufferList bb) {
                // Each chunk the client delivers becomes one EVENT_READ with its bytes under
                // "data"; TCP does not keep message boundaries, so one remote write may arrive
                // split or merged, and the message does not say which client sent it.
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.arg1 = EventConst.EVENT_READ;
                msg.arg2 = EventConst.SENDER_TCP_SERVER;
                Bundle data = new Bundle();
                data.putByteArray("data", bb.getAllByteArray());

                msg.setData(data);
                mHandler.sendMessage(msg);
                
                
                System.out.println("接收成功");
			}
        });

        socket.setClosedCallback(new CompletedCallback() {
            @Override
            public void onCompleted(Exception ex) {
                // A dropped connection (reset) closes with an exception and is reported the same.
                if (ex != null)
                    ex.printStackTrace();
                else
                    System.out.println("[Server] Successfully closed connection");
                // Removing it here stops later send and close calls from touching this socket,
                // whether it closed cleanly or was reset.
                clients.remove(socket);
                /**
                 * 连接关闭回执
                 */
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.arg1 = EventConst.EVENT_CLOSE;
                msg.arg2 = EventConst.SENDER_TCP_SERVER;
                mHandler.sendMessage(msg);
            }
        });

        socket.setEndCallback(new CompletedCallback() {
            @Override
            public void onCompleted(Exception ex) {
                // The end-of-stream callback only logs; the EVENT_CLOSE comes from the closed
                // callback.
                if (ex != null)
                    ex.printStackTrace();
                else
                    System.out.println("[Server] Successfully end connection");
            }
        });
    }

    public void close() {
    	
    	// Before listening has started, or when the host could not be resolved, there is nothing
    	// to shut.
    	if(mSocket == null)
    		return;
    	
        // Closing a client leads to its closed callback, which removes it from clients and posts
        // EVENT_CLOSE; the copy being walked does not change underneath.
        for (AsyncSocket socket : clients) {
            socket.close();
        }
        mSocket.stop();
    }

    public int send(final byte[] b) {
    	if (mSocket == null)
            return -1;
    	
        // loop through each socket
        for (AsyncSocket socket : clients) {
            // Writes are only queued and take no completion callback, so a failed write to one
            // client is never reported.
            Util.writeAll(socket, b, null);
        }

        // One EVENT_WRITE is posted per call, right after the writes are queued and before any
        // finish, whether there are several clients or none.
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        msg.arg1 = EventConst.EVENT_WRITE;
        msg.arg2 = EventConst.SENDER_TCP_SERVER;
        Bundle data = new Bundle();
        data.putByteArray("data", b);
        msg.setData(data);

        mHandler.sendMessage(msg);


        System.out.println("发送成功"+b.length+"字节");

        return -1;
    }
}
