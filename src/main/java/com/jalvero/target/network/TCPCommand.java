/*
 * Runs one command link to a fixed server address and port on top of TCPSocket. send() queues
 * outgoing packs on a HandlerThread, so they reach the socket from one thread in call order.
 * Incoming bytes and connect and disconnect events go to the OnTcpReceiveListener, and each
 * receive or connect refreshes lastReceiveTime. A heartbeat timer, started after connect(), sends
 * mBaseHeartbeat every 2 s and treats more than 15 s without data as a lost link, reporting it and
 * reconnecting. disconnect() drops the socket and the handler thread, and connect() rebuilds them.
 */
package com.jalvero.target.network;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.jalvero.target.utils.CommonUtils;

import java.util.Arrays;

public class TCPCommand {

    private static final String TAG = TCPCommand.class.getName();

    private static final long HEARTBEAT_MESSAGE_DURATION = 2000;//心跳间隔
    private static final long TIME_OUT = 3000 * 5;//15s没有收到数据则重连
    private TCPSocket tcpSocket;
    private HeartbeatTimer timer;
    private String mBaseHeartbeat = "";//心跳包
    /**
     * Set on connect, on each receive, at startHeartbeat and after a timeout; each heartbeat tick
     * compares the clock against it.
     */
    private long lastReceiveTime = 0;//最后接收数据时间
    private HandlerThread handlerThread;
    private Handler mHandler;
    private static final int MSG_CMD = 0x3E8;
    private OnTcpReceiveListener tcpReceiveListener;
    private String server_address;
    private int server_port;

    public interface OnTcpReceiveListener {
        // 连接成功回调
        void tcpConnected(String ip);

        // 接收到的数据
        void tcpReceive(byte[] pack, int len);

        // 连接中断
        void tcpDisconnected(String ip);

    }

    public TCPCommand(String server_address, int server_port) {
        this.server_address = server_address;
        this.server_port = server_port;
        // Builds the socket and its send thread but does not connect; nothing is written until
        // connect() has opened the socket.
        initData(server_address, server_port);
        initHandler();
    }

    public void setTcpReceiveListener(OnTcpReceiveListener listener) {
        this.tcpReceiveListener = listener;
    }

    private void initData(String server_address, int server_port) {
        // A socket is built only when there is none, so connect() after disconnect() gets a fresh
        // TCPSocket with the same callbacks.
        if (tcpSocket == null) {
            tcpSocket = new TCPSocket(server_address, server_port);
            tcpSocket.setDisconnectedCallback(error -> {
                Log.d(TAG, server_address + ":" + server_port + " tcp receive --> disconnect");
                if (tcpReceiveListener != null) {
                    tcpReceiveListener.tcpDisconnected(server_address);
                }
            });
            tcpSocket.setConnectedCallback(() -> {
                Log.d(TAG, server_address + ":" + server_port + " tcp receive --> connected");
                // Counts the connect as fresh data, so the silence check starts from here.
                lastReceiveTime = System.currentTimeMillis();
                if (tcpReceiveListener != null) {
                    tcpReceiveListener.tcpConnected(server_address);
                }
            });
            tcpSocket.setReceivedCallback((data, len) -> {
                Log.d(TAG, "tcp receive --> length:" + len + ", data: " + Arrays.toString(data));
                lastReceiveTime = System.currentTimeMillis();
                if (tcpReceiveListener != null) {
                    tcpReceiveListener.tcpReceive(data, len);
                }
            });
        }
    }

    private synchronized void initHandler() {
        handlerThread = new HandlerThread(TCPCommand.class.getName());
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                byte[] data = (byte[]) msg.obj;
                if (msg.what == MSG_CMD) {
                    // tcpSocket is read when the message is handled, not when it was queued, so a
                    // pack reaches whatever socket exists then or is only logged.
                    if (tcpSocket != null) {
                        tcpSocket.send(data);
                        Log.d(TAG, "tcp send --> " + Arrays.toString(data));
                    } else {
                        Log.d(TAG, "tcp send --> tcpSocket = null ");
                    }
                }
            }
        };
    }

    public boolean tcpConnected() {
        if (tcpSocket != null) {
            return tcpSocket.tcpConnected();
        }
        return false;
    }

    private void startHeartbeatTimer() {
        timer = new HeartbeatTimer();
        timer.setOnScheduleListener(() -> {
            // Example: with the last data at t=0, ticks 2 s apart find a delta of 14000 at 14 s,
            // still within TIME_OUT, and 16000 at 16 s, which triggers the reconnect.
            long delta = System.currentTimeMillis() - lastReceiveTime;
            //判断设备是否断开连接
            if (delta > TIME_OUT) {
                Log.d(TAG, server_address + ":" + server_port + " TCP 心跳超时，失去连接");
                // The timer keeps ticking, so the reopened socket gets heartbeats and its silence
                // is checked as well.
                lastReceiveTime = System.currentTimeMillis();
                if (tcpReceiveListener != null) {
                    tcpReceiveListener.tcpDisconnected(server_address);
                    // Reconnects only when a listener is set; connect() starts a new client thread
                    // on the same TCPSocket.
                    connect();
                }
            }
            // Runs on every tick, whether or not the link timed out.
            heartbeatResponse();
        });
        // Delay 0, so the first heartbeat goes out as soon as the timer starts.
        timer.startTimer(0, HEARTBEAT_MESSAGE_DURATION);
    }

    public void startHeartbeat(String baseHeartbeat) {
        // Resetting the clock first stops the first tick from reading a stale time from an earlier
        // link as a timeout.
        lastReceiveTime = System.currentTimeMillis();
        mBaseHeartbeat = baseHeartbeat;
        startHeartbeatTimer();
    }

    public void stopHeartbeat() {
        if (timer != null) {
            timer.exit();
            timer = null;
        }
    }

    private void heartbeatResponse() {
        // Example: base "4#1" with a stamp gives "4#1#" followed by the stamp. A null stamp sends
        // the base alone, and an empty result is not sent.
        String currentTime = CommonUtils.stampToDate(System.currentTimeMillis());
        String post_data = mBaseHeartbeat;
        if (currentTime != null) {
            post_data += "#" + currentTime;
        }
        Log.d(TAG, server_address + " tcp send --> heart beat data: " + post_data);
        byte[] data = post_data.getBytes();
        if (data.length > 0) {
            send(data);
        }
    }

    public void connect() {
        if (tcpSocket == null) {
            initData(server_address, server_port);
            initHandler();
        }
        // After disconnect() both the socket and the handler thread are rebuilt first, since
        // send() needs mHandler and handleMessage needs tcpSocket.
        tcpSocket.connect();
    }

    public void disconnect() {
        if (tcpSocket != null) {
            // TCPSocket.disconnect() fires the disconnected callback before clearing its
            // callbacks, so the listener gets tcpDisconnected here as well.
            tcpSocket.disconnect();
            tcpSocket = null;
        }
        if (handlerThread != null) {
            // quitSafely lets messages that are already due be handled and then ends the thread.
            handlerThread.quitSafely();
            handlerThread = null;
        }
        mHandler = null;
    }

    public void send(byte[] pack) {
        // While disconnected, mHandler is null and sends are dropped without notice. It is read
        // once, as the heartbeat timer's thread may send while disconnect() clears it.
        Handler handler = mHandler;
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = MSG_CMD;
            message.obj = pack;
            handler.sendMessage(message);
        }
    }

}
