/*
 * Tests TCPCommand alone against a FakeDevice on the target port. connect builds a client, records
 * its connect, receive and disconnect callbacks as strings in a list and starts the heartbeat.
 * Each test stops the heartbeat and disconnects before the device closes. The list is a
 * CopyOnWriteArrayList because the callbacks arrive while the test thread polls it without running
 * the main looper.
 */
package com.jalvero.target.network;

import static com.jalvero.target.network.FakeDevice.waitUntil;
import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TCPCommandTest {

    private static TCPCommand connect(List<String> events) {
        TCPCommand command = new TCPCommand(ConfigData.TCP_SERVER, ConfigData.TARGET_PORT);
        command.setTcpReceiveListener(new TCPCommand.OnTcpReceiveListener() {
            @Override
            public void tcpConnected(String ip) {
                events.add("connected " + ip);
            }

            @Override
            public void tcpReceive(byte[] pack, int len) {
                // Decodes only the first len bytes, since the buffer may be longer than what was
                // read.
                events.add("received " + new String(pack, 0, len));
            }

            @Override
            public void tcpDisconnected(String ip) {
                events.add("disconnected " + ip);
            }
        });
        command.connect();
        command.startHeartbeat(ConfigData.HEART_PACK);
        return command;
    }

    @Test
    public void beatsAndReportsItsLink() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        try (FakeDevice device = new FakeDevice(ConfigData.TARGET_PORT)) {
            TCPCommand command = connect(events);
            // The heartbeat is 4#1# followed by a date and time in the form yyyy-MM-dd HH:mm:ss.
            waitUntil(false, () -> device.received().matches("4#1#\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
            device.send("3#0#1\r\n");
            // Two events: the connect, then the reply passed up whole with its CRLF.
            waitUntil(false, () -> events.size() == 2);

            command.stopHeartbeat();
            command.disconnect();
            // disconnect reports itself too, which gives the third event.
            assertEquals(List.of("connected 127.0.0.1", "received 3#0#1\r\n", "disconnected 127.0.0.1"), events);
        }
    }

    @Test
    public void reportsALinkThatTheDeviceClosesOrResets() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        try (FakeDevice device = new FakeDevice(ConfigData.TARGET_PORT)) {
            TCPCommand command = connect(events);
            waitUntil(false, () -> device.clients() == 1 && events.size() == 1);
            // An orderly close and then a reset each give one disconnected event, and connect may
            // be called again on the same object to open a second link.
            device.drop(false);
            waitUntil(false, () -> events.size() == 2);
            command.connect();
            waitUntil(false, () -> device.clients() == 2 && events.size() == 3);
            device.drop(true);
            waitUntil(false, () -> events.size() == 4);

            command.stopHeartbeat();
            command.disconnect();
            // There are five events: the final disconnect reports once more even though the device
            // already dropped the link.
            assertEquals(List.of("connected 127.0.0.1", "disconnected 127.0.0.1", "connected 127.0.0.1",
                    "disconnected 127.0.0.1", "disconnected 127.0.0.1"), events);
        }
    }

    @Test
    public void sendsPacksInTheirOrder() throws Exception {
        StringBuilder packs = new StringBuilder();
        try (FakeDevice device = new FakeDevice(ConfigData.TARGET_PORT)) {
            TCPCommand command = connect(new CopyOnWriteArrayList<>());
            waitUntil(false, () -> device.clients() == 1);
            // 300 small packs sent back to back must reach the device whole and in the order
            // given.
            for (int i = 0; i < 300; i++) {
                String pack = String.format("[%03d]", i);
                packs.append(pack);
                command.send(pack.getBytes());
            }
            waitUntil(false, () -> device.received().contains("[299]"));
            command.stopHeartbeat();
            command.disconnect();
            // Heartbeats may fall anywhere among the packs, so the text from each 4#1# up to the
            // next bracket is cut out before comparing.
            assertEquals(packs.toString(), device.received().replaceAll("4#1#[^\\[]*", ""));
        }
    }

    @Test
    public void reconnectsAndBeatsOnAfterTheDeviceFallsSilent() throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        try (FakeDevice device = new FakeDevice(ConfigData.TARGET_PORT)) {
            TCPCommand command = connect(events);
            // The device answers nothing for more than 15 s.
            Thread.sleep(15000);
            // Beats go on over the new link, not only the one sent as it opens.
            waitUntil(false, () -> device.clients() == 2 && device.received().matches("(?s)4#1#.*4#1#.*"));
            // After the reconnect, send and received() act on the new client, so this reply
            // travels over the new link.
            device.send("3#0#1\r\n");
            waitUntil(false, () -> events.size() == 4);

            command.stopHeartbeat();
            command.disconnect();
            // Only the first four events are compared; the ones from the final disconnect are left
            // unchecked.
            assertEquals(List.of("connected 127.0.0.1", "disconnected 127.0.0.1", "connected 127.0.0.1",
                    "received 3#0#1\r\n"), events.subList(0, 4));
        }
    }
}
