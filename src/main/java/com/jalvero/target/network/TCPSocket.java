/*
 * Owns one java.net.Socket and reports on it through three callbacks. Connected and received fire
 * on the client thread; disconnected fires there or on the thread that called disconnect().
 * isThreadRunning keeps the receive loop alive. clientThread marks which receive thread is
 * current, so a thread replaced by disconnect() or a newer connect() ends without reporting.
 * disconnect() shuts down the send executor and clears the callbacks, and TCPCommand then replaces
 * the instance.
 */
package com.jalvero.target.network;

import android.util.Log;

import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Blocking client. connect() opens the socket on a new thread, which then loops in receive().
 * send() writes on one sender thread, in the order of the calls.
 */
public class TCPSocket {

    private static final String TAG = TCPSocket.class.getName();
    /**
     * Volatile because disconnect() writes these flags on the caller's thread while the receive
     * loop reads them.
     */
    private volatile boolean isThreadRunning;
    private volatile boolean isConnected;
    private ExecutorService mThreadPool;

    public interface OnReceiveCallbackBlock {
        void callback(byte[] data, int length);
    }

    public interface OnServerConnectedCallbackBlock {
        void callback();
    }

    public interface OnServerDisconnectedCallbackBlock {
        void callback(IOException error);
    }

    private volatile Thread clientThread;

    private Socket socket;

    private String ipAddress;

    private int port;

    private OnReceiveCallbackBlock receivedCallback;

    private OnServerConnectedCallbackBlock connectedCallback;

    private OnServerDisconnectedCallbackBlock disconnectedCallback;

    public TCPSocket(String ipAddress, int port) {
        this.ipAddress = ipAddress;
        this.port = port;
        // One thread, so that chunks of a file go out in the order they were sent.
        mThreadPool = Executors.newSingleThreadExecutor();
    }

    public boolean tcpConnected() {
        return isConnected;
    }

    public void connect() {
        clientThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This constructor blocks until the link opens or fails, so it runs on the new
                    // thread rather than the caller's.
                    socket = new Socket(ipAddress, port);
                    socket.setKeepAlive(true);
                    // 0 means reads block with no time limit; silence is caught by TCPCommand's
                    // heartbeat check instead.
                    socket.setSoTimeout(0);
                    if (socket != null) {
                        Log.d(TAG, ipAddress + ":" + port + " TCP 连接成功");
                        isConnected = true;
                        if (connectedCallback != null) {
                            connectedCallback.callback();
                        }
                        receive();
                    } else {
                        Log.d(TAG, ipAddress + ":" + port + " TCP 连接失败");
                        isConnected = false;
                        if (disconnectedCallback != null) {
                            disconnectedCallback.callback(new IOException(ipAddress + ":" + port + " TCP 连接失败"));
                        }
                    }
                } catch (IOException e) {
                    // A failure to open is logged here, and neither callback runs.
                    e.printStackTrace();
                    Log.d(TAG, ipAddress + ":" + port + " TCP 连接异常:" + e.getMessage());
                }
            }
        });
        // Set before start() so the new thread's loop does not exit at once after an earlier
        // disconnect() cleared it.
        isThreadRunning = true;
        clientThread.start();
    }

    public void receive() {
        while (isThreadRunning) {
            if (isConnected) {
                try {
                    // Each read returns 1 to 256 bytes with no framing, and the callback gets a
                    // copy of exactly len bytes.
                    byte[] buffer = new byte[256];
                    int len = socket.getInputStream().read(buffer);
                    if (len > 0) {
                        byte[] realBuffer = new byte[len];
                        System.arraycopy(buffer, 0, realBuffer, 0, len);
                        if (receivedCallback != null) {
                            receivedCallback.callback(realBuffer, len);
                        }
                    } else if (len < 0) {
                        // -1 means the peer closed the stream; it becomes an IOException so it
                        // takes the report path below.
                        throw new IOException("连接已关闭");
                    }
                } catch (IOException e) {
                    // A closed or broken link ends the loop. It is reported unless disconnect() or
                    // a later connect() has already taken this thread's place.
                    Log.d(TAG, ipAddress + ":" + port + " TCP " + e.getMessage());
                    if (Thread.currentThread() == clientThread) {
                        isConnected = false;
                        if (disconnectedCallback != null) {
                            disconnectedCallback.callback(e);
                        }
                    }
                    return;
                }
            }
        }
    }


    public void send(byte[] data) {
        if (data == null) return;
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // socket is read when the task runs, so a write queued before the socket exists is
                // skipped.
                if (socket != null) {
                    try {
                        socket.getOutputStream().write(data);
                        Log.d(TAG, "TCP 发送成功:" + Arrays.toString(data));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d(TAG, "TCP 发送失败:" + Arrays.toString(data));
                    }
                }
            }
        });
    }

    public void disconnect() {
        // The flags are cleared first so the receive loop stops at its next check.
        isConnected = false;
        isThreadRunning = false;
        if (clientThread != null) {
            clientThread.interrupt();
            // Nulling clientThread before closing makes the receive thread's close error fail the
            // identity check, so only the report below is sent.
            clientThread = null;
        }
        try {
            if (socket != null) {
                // Closing the socket is what ends a blocked read; interrupt() does not stop a
                // blocking socket read.
                socket.getInputStream().close();
                socket.close();
                if (socket.isClosed()) {
                    if (disconnectedCallback != null) {
                        disconnectedCallback.callback(new IOException("断开连接"));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Writes already queued still run; the shut-down executor rejects any later send().
        mThreadPool.shutdown();
        // Cleared last, after the disconnected callback above has fired.
        removeCallback();
    }

    public void setConnectedCallback(OnServerConnectedCallbackBlock connectedCallback) {
        this.connectedCallback = connectedCallback;
    }

    public void setDisconnectedCallback(OnServerDisconnectedCallbackBlock disconnectedCallback) {
        this.disconnectedCallback = disconnectedCallback;
    }

    public void setReceivedCallback(OnReceiveCallbackBlock receivedCallback) {
        this.receivedCallback = receivedCallback;
    }

    private void removeCallback() {
        this.connectedCallback = null;
        this.disconnectedCallback = null;
        this.receivedCallback = null;
    }
}
