/*
 * Binds a loopback server socket and runs an accept loop on a daemon thread, and each accepted
 * client gets its own reader thread. Each new client replaces the recorded text and the socket
 * that send and drop act on, so after a reconnect both reach only the newest link. close ends the
 * accept loop by closing the server socket. waitUntil polls a condition and can step the main
 * looper between polls.
 */
package com.jalvero.target.network;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The test's own device on 127.0.0.1: serves each of the app's clients on a thread of its own,
 * records what they send, and sends the latest one what the test gives.
 */
public class FakeDevice implements Closeable {
    private final ServerSocket mServer = new ServerSocket();
    /**
     * A fresh buffer replaces this one for each client. Each reader thread keeps its own
     * reference, so a late read from an old client never lands in the new client's record.
     */
    private volatile StringBuffer mReceived = new StringBuffer();
    private volatile Socket mClient;
    /**
     * Written only by the accept thread, so volatile is enough for tests to read the count.
     */
    private volatile int mClients;

    public FakeDevice(int port) throws IOException {
        // Lets a test bind the port again while a previous test's connections on it are still
        // closing down.
        mServer.setReuseAddress(true);
        mServer.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        daemon(() -> {
            try {
                while (true) {
                    Socket client = mServer.accept();
                    StringBuffer received = new StringBuffer();
                    mReceived = received;
                    mClient = client;
                    mClients++;
                    daemon(() -> {
                        try {
                            InputStream in = client.getInputStream();
                            byte[] buffer = new byte[1024];
                            for (int len; (len = in.read(buffer)) > 0; ) {
                                // ISO-8859-1 maps each byte to one char, so received() turns back
                                // into the exact bytes; InfoActivityTest relies on this for the
                                // firmware.
                                received.append(new String(buffer, 0, len, StandardCharsets.ISO_8859_1));
                            }
                        } catch (IOException ignored) {
                            // closed by the test
                        }
                    });
                }
            } catch (IOException ignored) {
                // closed by the test
            }
        });
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }

    /** What the latest client has sent. */
    public String received() {
        return mReceived.toString();
    }

    public int clients() {
        return mClients;
    }

    public void send(String text) throws IOException {
        mClient.getOutputStream().write(text.getBytes(StandardCharsets.ISO_8859_1));
    }

    /** Ends the latest client's link: by a reset when reset is set, else by an orderly close. */
    public void drop(boolean reset) throws IOException {
        // Linger on with timeout 0 makes close send a TCP reset; linger off gives the normal
        // orderly close.
        mClient.setSoLinger(reset, 0);
        mClient.close();
    }

    @Override
    public void close() throws IOException {
        mServer.close();
        if (mClient != null) {
            mClient.close();
        }
    }

    /** Waits for the app's threads, letting the main looper run when runMain is set. */
    public static void waitUntil(boolean runMain, BooleanSupplier condition) {
        // Gives up after 10 s. Each turn idles the main looper 50 ms of its clock when asked, then
        // sleeps 10 ms of real time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            if (runMain) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
