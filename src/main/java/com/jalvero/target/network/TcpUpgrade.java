/*
 * Sends a file from the app's assets to the server over the TCPCommand link, in 128-byte packs 30
 * ms apart, on a thread of its own. After each pack it reports the bytes sent so far against the
 * file size. At the end it sends END_PACK and reports UPGRADE_STATUS_FINISH, or
 * UPGRADE_STATUS_FAILED after a short read. An exception reports UPGRADE_STATUS_FAILED without
 * sending END_PACK. The link must already be connected for the packs to be written.
 */
package com.jalvero.target.network;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class TcpUpgrade extends TCPCommand {

    public static final String TARGET_BUILT_IN_VERSION = "1.2.3";

    public static final int UPGRADE_STATUS_FINISH = 0x01;
    public static final int UPGRADE_STATUS_SUCCESS = 0x02;
    public static final int UPGRADE_STATUS_FAILED = 0x03;
    public static final String UPGRADE_RESULT_FAILED = "fii800 ota failed";
    public static final String UPGRADE_RESULT_SUCCESS = "fii800 ota success";

    private static final String END_PACK = "END:9140b3b3686e480bc152e7332525115b";
    private static final String MD5_CODE = "9140b3b3686e480bc152e7332525115b";
    private static final int PACK_LEN = 128;

    public interface UpgradeInterface {
        void upgradeFinished(int status);

        void upgradeProgress(int progress, int max);
    }

    private UpgradeInterface upgradeInterface;

    public void setUpgradeInterface(UpgradeInterface upgradeInterface) {
        this.upgradeInterface = upgradeInterface;
    }

    /**
     * Called on the sending thread, so an implementation that touches views has to post to the
     * main thread.
     */
    public void upgradeFinished(int status) {
        if (upgradeInterface != null) {
            upgradeInterface.upgradeFinished(status);
        }
    }

    private void upgradeProgress(int progress, int max) {
        if (upgradeInterface != null) {
            upgradeInterface.upgradeProgress(progress, max);
        }
    }

    public TcpUpgrade(String ipAddress, int port) {
        super(ipAddress, port);
    }

    public void sendFile(Context context, String filename) {
        // Returns without any callback when context or filename is null or empty.
        if (context == null || filename == null || filename.isEmpty()) return;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream inputStream = context.getAssets().open(filename);
                    // available() is taken as the file size, both for the loop and as the progress
                    // total.
                    int file_size = inputStream.available();
                    int number = 0;
                    boolean isSend = true;
                    while (number < file_size) {
                        int residueLength = file_size - number;
                        // Example: a 300-byte file goes out as 128, 128 and 44 bytes, with
                        // progress 128/300, 256/300 and 300/300.
                        int len = residueLength >= PACK_LEN ? PACK_LEN : residueLength;
                        byte[] data = new byte[len];
                        // A read shorter than the pack stops the loop and marks the result as
                        // failed; END_PACK is still sent.
                        if (inputStream.read(data) == len) {
                            // send() only queues the pack, so progress counts bytes handed over,
                            // not bytes written.
                            send(data);
                            number += len;
                            if (number >= file_size) {
                                number = file_size;
                            }
                            upgradeProgress(number, file_size);
                            // Spaces the packs 30 ms apart; an interrupt here ends the transfer as
                            // failed, without END_PACK.
                            Thread.sleep(30);
                        } else {
                            isSend = false;
                            break;
                        }
                    }
                    send(END_PACK.getBytes());
                    upgradeFinished(isSend ? UPGRADE_STATUS_FINISH : UPGRADE_STATUS_FAILED);
                    inputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    upgradeFinished(UPGRADE_STATUS_FAILED);
                } catch (IOException e) {
                    e.printStackTrace();
                    upgradeFinished(UPGRADE_STATUS_FAILED);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    upgradeFinished(UPGRADE_STATUS_FAILED);
                }
            }
        });
        thread.start();
    }

}
