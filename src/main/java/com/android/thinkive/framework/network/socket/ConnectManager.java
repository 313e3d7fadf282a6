/*
 * Owns one long-lived socket connection. connect opens it, sends the first request for its socket
 * type, and then loops on the calling thread, reading a 2-byte tag for each packet and letting the
 * current state parse the header and body. State objects can switch the current state through
 * setState; buildHeartThread and buildRequestThread start the background threads. Requests waiting
 * for a response are kept by flow number so they can be matched, and close stops both threads and
 * the socket when the loop ends.
 */
package com.android.thinkive.framework.network.socket;

import android.content.Context;

import com.android.thinkive.framework.network.packet.HeartBeatPacket;
import com.android.thinkive.framework.network.socket.state.BuildSessionState;
import com.android.thinkive.framework.network.socket.state.IConnectState;
import com.android.thinkive.framework.network.socket.state.VerifyCertificateState;
import com.android.thinkive.framework.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 一条长连接: 建立socket后按连接类型握手(证书验证或会话认证), 由当前状态读取应答;
 * 握手成功后起心跳线程与请求线程. 连接断开后按间隔重连.
 */
public class ConnectManager {
    /**
     * Delay before each heartbeat, 10 seconds; the first heartbeat is sent only after a full
     * interval.
     */
    private static final long HEART_INTERVAL = 10 * 1000L;

    private final Context context;
    private final SocketType socketType;
    /**
     * Requests waiting to be written, exposed through getRequestQueue.
     */
    private final BlockingQueue<SocketRequestBean> requestQueue = new LinkedBlockingQueue<SocketRequestBean>();
    /**
     * Requests waiting for a response, keyed by flow number; a concurrent map because several
     * threads reach it.
     */
    private final ConcurrentHashMap<Integer, SocketRequestBean> requests = new ConcurrentHashMap<Integer, SocketRequestBean>();

    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    private String address;
    /**
     * Volatile so that a state change made on another thread is seen by the read loop.
     */
    private volatile IConnectState state;
    /**
     * Reset to false by close.
     */
    private volatile boolean isAuthed;
    private Thread heartThread;
    private SocketRequest requestThread;

    public ConnectManager(Context context, SocketType socketType) {
        this.context = context;
        this.socketType = socketType;
    }

    public SocketType getSocketType() {
        return socketType;
    }

    public String getAddress() {
        return address;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public BlockingQueue<SocketRequestBean> getRequestQueue() {
        return requestQueue;
    }

    public void putRequest(int flowNo, SocketRequestBean request) {
        requests.put(flowNo, request);
    }

    public SocketRequestBean getRequest(int flowNo) {
        return requests.get(flowNo);
    }

    public void removeRequest(int flowNo) {
        requests.remove(flowNo);
    }

    public void setState(IConnectState state) {
        this.state = state;
    }

    public boolean isAuthed() {
        return isAuthed;
    }

    public void setIsAuthed(boolean isAuthed) {
        this.isAuthed = isAuthed;
    }

    /** 连接并开始握手; 在调用线程上读取应答直到连接断开. */
    public void connect(String serverIp, int port) {
        try {
            socket = new Socket();
            // A connection attempt that takes more than 10 seconds throws, and the method ends in
            // close.
            socket.connect(new InetSocketAddress(serverIp, port), 10 * 1000);
            address = serverIp + ":" + port;
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
            // Unified trade and TK sockets start with certificate verification; every other type
            // starts by building a session.
            IConnectState first = socketType == SocketType.T_TRADE || socketType == SocketType.TK_SOCKET
                    ? new VerifyCertificateState(context) : new BuildSessionState(this);
            setState(first);
            // The first request goes out before anything is read, so the server's first packet is
            // handled by this state.
            first.request(this);
            byte[] tag = new byte[2];
            // Each packet begins with a 2-byte tag. The loop stops at end of stream or when either
            // state step returns -1. state is read again for each call, so a state switched during
            // the header step already handles the body.
            while (readFully(tag) && state.handlerPacketHeader(new String(tag), this) != -1
                    && state.handlerPacketBody(this) != -1) {
                tag = new byte[2];
            }
        } catch (Exception e) {
            Log.e("socket " + socketType + " " + serverIp + ":" + port + " error " + e.getMessage());
        }
        // Runs however the loop ends, so the threads and the socket are released.
        close();
    }

    private boolean readFully(byte[] buffer) throws IOException {
        // read may return fewer bytes than asked, so it repeats until the buffer is full; -1 means
        // the stream ended first. For example, a tag that arrives as 1 byte and then 1 byte takes
        // two reads.
        int read = 0;
        while (read < buffer.length) {
            int len = inputStream.read(buffer, read, buffer.length - read);
            if (len == -1) {
                return false;
            }
            read += len;
        }
        return true;
    }

    public void buildHeartThread() {
        heartThread = new Thread() {
            @Override
            public void run() {
                try {
                    // close interrupts this thread; the sleep then throws, which ends the loop.
                    while (!isInterrupted()) {
                        Thread.sleep(HEART_INTERVAL);
                        // Locks the stream so that a heartbeat is not interleaved with another
                        // writer that locks the same stream.
                        synchronized (outputStream) {
                            new HeartBeatPacket(socketType).sendPacket(outputStream);
                        }
                    }
                } catch (Exception e) {
                    // A write failure also ends this thread; nothing here restarts it.
                    Log.e("heart beat stopped " + e.getMessage());
                }
            }
        };
        heartThread.start();
    }

    public void buildRequestThread() {
        // close quits only the thread last stored in this field.
        requestThread = new SocketRequest(this);
        requestThread.start();
    }

    private void close() {
        // Cleared first so the connection reads as unauthenticated as soon as teardown begins.
        isAuthed = false;
        if (heartThread != null) {
            heartThread.interrupt();
        }
        if (requestThread != null) {
            // close itself clears neither requestQueue nor the map of waiting requests.
            requestThread.quit();
        }
        try {
            if (socket != null) {
                // Closing the socket also closes its input and output streams.
                socket.close();
            }
        } catch (IOException e) {
            Log.e("socket close error " + e.getMessage());
        }
    }
}
