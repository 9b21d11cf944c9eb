/*
 * Stand-in for the electronic shooting target device (not its firmware), so that the app can be
 * run on this machine. It listens on 127.0.0.1 on the device's three ports, serves each client on
 * a thread of its own, so that two links to one port are both answered, and answers from what it
 * receives (the app's packs are not newline-terminated and may arrive joined, so it looks for
 * them in what it reads):
 *   10513 target:  "4#1#<time>" -> "3#0#1" (link up); "9#1" -> "9#<target>#<rx>#<tx>";
 *                  each line typed on standard input is sent to every client of this port, so a
 *                  person can play the device's score and status packs ("6#1#1", "5#01#0.5#0.5#9.8").
 *   10514 judge:   "4#1#<time>" -> "3#0#1"; "2#255#<n>" -> "2#1", printing the number judged.
 *   10515 upgrade: counts the bytes up to "END:<md5>", prints the count and the MD5 of what it
 *                  received, and answers "fii800 ota success" when bytes came before END,
 *                  "fii800 ota failed" when none did, with no CRLF.
 * Replies on 10513 and 10514 end in CRLF.
 *
 * Start: java stubs/TargetDevice.java [target-version [rx-version tx-version]]
 * The defaults are v1.0.0 (older than the app's 1.2.3, so the Info screen offers the upgrade),
 * M_RX_V_1_0_2_B and M_TX_V_1_0_3_B.
 */

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TargetDevice {
    private static final Pattern PACK = Pattern.compile(
            "4#1#\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d|9#1|2#255#(\\d+?)(?=4#1#|9#1|2#255#|$)");
    private static final Pattern END = Pattern.compile("END:([0-9a-fA-F]{32})");
    private static final List<OutputStream> TARGET_CLIENTS = new CopyOnWriteArrayList<>();

    private interface Client {
        void serve(InputStream in, OutputStream out) throws Exception;
    }

    public static void main(String[] args) throws Exception {
        String version = "9#" + (args.length > 0 ? args[0] : "v1.0.0")
                + "#" + (args.length > 1 ? args[1] : "M_RX_V_1_0_2_B")
                + "#" + (args.length > 2 ? args[2] : "M_TX_V_1_0_3_B");
        listen(10513, (in, out) -> {
            TARGET_CLIENTS.add(out);
            try {
                packs(in, out, version);
            } finally {
                TARGET_CLIENTS.remove(out);
            }
        });
        listen(10514, (in, out) -> packs(in, out, null));
        listen(10515, TargetDevice::upgrade);
        System.out.println("target device stand-in on 127.0.0.1:10513-10515; type packs to send them");

        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = console.readLine()) != null; ) {
            for (OutputStream out : TARGET_CLIENTS) {
                reply(out, line.trim() + "\r\n");
            }
        }
    }

    private static void listen(int port, Client client) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (true) {
                try {
                    Socket accepted = server.accept();
                    daemon(() -> serve(port, accepted, client));
                } catch (IOException e) {
                    System.out.println(port + ": " + e.getMessage());
                }
            }
        });
    }

    /** Serves one client on its own thread, so that every link to a port is answered at once. */
    private static void serve(int port, Socket accepted, Client client) {
        try (Socket socket = accepted) {
            System.out.println(port + ": client " + socket.getRemoteSocketAddress());
            client.serve(socket.getInputStream(), socket.getOutputStream());
        } catch (Exception e) {
            System.out.println(port + ": " + e.getMessage());
        }
        System.out.println(port + ": client gone");
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
    }

    /** Answers the heartbeat, the judge pack and, where version is given, the version query. */
    private static void packs(InputStream in, OutputStream out, String version) throws IOException {
        StringBuilder received = new StringBuilder();
        byte[] buffer = new byte[256];
        for (int len; (len = in.read(buffer)) > 0; ) {
            received.append(new String(buffer, 0, len, StandardCharsets.ISO_8859_1));
            Matcher matcher = PACK.matcher(received);
            int end = 0;
            while (matcher.find()) {
                String pack = matcher.group();
                end = matcher.end();
                if (pack.startsWith("4#")) {
                    reply(out, "3#0#1\r\n");
                } else if (pack.equals("9#1") && version != null) {
                    reply(out, version + "\r\n");
                } else if (pack.startsWith("2#") && version == null) {
                    System.out.println("judged out: number " + matcher.group(1));
                    reply(out, "2#1\r\n");
                }
            }
            received.delete(0, end);
        }
    }

    private static void upgrade(InputStream in, OutputStream out) throws Exception {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int len; (len = in.read(buffer)) > 0; ) {
            received.write(buffer, 0, len);
            String text = new String(received.toByteArray(), StandardCharsets.ISO_8859_1);
            Matcher matcher = END.matcher(text);
            if (matcher.find()) {
                byte[] firmware = new byte[matcher.start()];
                System.arraycopy(received.toByteArray(), 0, firmware, 0, firmware.length);
                StringBuilder md5 = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(firmware)) {
                    md5.append(String.format("%02x", b));
                }
                System.out.println("upgrade: " + firmware.length + " bytes, md5 " + md5
                        + ", announced " + matcher.group(1));
                reply(out, firmware.length > 0 ? "fii800 ota success" : "fii800 ota failed");
                received.reset();
                received.write(text.substring(matcher.end()).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
    }

    private static synchronized void reply(OutputStream out, String text) {
        try {
            out.write(text.getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        } catch (IOException e) {
            System.out.println("send failed: " + e.getMessage());
        }
    }
}
