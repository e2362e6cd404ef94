package com.raldazo.atools.ui.net.socket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.koushikdutta.async.AsyncDatagramSocket;
import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.DataCallback;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.UnresolvedAddressException;

/**
 * Binds host:port for UDP on the default AsyncServer and reports to the handler with what = 1 and
 * arg2 = 2. arg1 is 1 started, 2 stopped, 5 received, 6 sent; the bytes travel under "data".
 */
public class UDPServer {

    AsyncDatagramSocket socket;
    private Handler mHandler;

    /**
     * A failed bind or a host that does not resolve only prints the trace: no start message, and
     * send returns -1.
     */
    public UDPServer(String host, int port, Handler handler) {
        mHandler = handler;
        try {
            InetSocketAddress address = new InetSocketAddress(host, port);
            if (address.isUnresolved())
                throw new UnknownHostException(host);
            socket = AsyncServer.getDefault().openDatagram(address, true);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        socket.setDataCallback(new DataCallback() {
            @Override
            public void onDataAvailable(DataEmitter emitter, ByteBufferList bb) {
                report(EventConst.EVENT_READ, bb.getAllByteArray());
            }
        });
        report(EventConst.EVENT_START, null);
    }

    public int send(final String remoteHost, final int remotePort, final byte[] data) {
        if (socket == null)
            return -1;
        // Sent from the network thread, where a remote host that does not resolve only prints the
        // trace and is not reported as sent.
        final AsyncDatagramSocket s = socket;
        s.getServer().post(new Runnable() {
            @Override
            public void run() {
                try {
                    s.send(remoteHost, remotePort, ByteBuffer.wrap(data));
                    report(EventConst.EVENT_WRITE, data);
                } catch (UnresolvedAddressException e) {
                    e.printStackTrace();
                }
            }
        });
        return data.length;
    }

    public void close() {
        if (socket == null)
            return;
        socket.close();
        socket = null;
        report(EventConst.EVENT_STOP, null);
    }

    private void report(int event, byte[] b) {
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        msg.arg1 = event;
        msg.arg2 = EventConst.SENDER_UDP_SRV;
        if (b != null) {
            Bundle data = new Bundle();
            data.putByteArray("data", b);
            msg.setData(data);
        }
        mHandler.sendMessage(msg);
    }
}
