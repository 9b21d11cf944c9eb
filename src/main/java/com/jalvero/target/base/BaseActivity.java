/*
 * Gives each screen one WiFiDaemon whose callback forwards link changes to two abstract hooks, so
 * subclasses implement only those hooks and never touch the daemon.
 */
package com.jalvero.target.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.jalvero.target.network.WiFiDaemon;

/**
 * Base of every screen: watches Wi-Fi from onCreate to onDestroy, paused or not, and reports it
 * through onConnectionEstablished and onConnectionLost.
 */
public abstract class BaseActivity extends FragmentActivity {

    private final WiFiDaemon mWiFiDaemon = new WiFiDaemon(new WiFiDaemon.WiFiDaemonCallback() {
        @Override
        public void onConnectionEstablished() {
            BaseActivity.this.onConnectionEstablished();
        }

        @Override
        public void onConnectionLost() {
            BaseActivity.this.onConnectionLost();
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The daemon gets this activity only after super.onCreate has run, and onDestroy stops it
        // with the same context before super.onDestroy, so each start is paired with one stop.
        mWiFiDaemon.start(this);
    }

    @Override
    protected void onDestroy() {
        mWiFiDaemon.stop(this);
        super.onDestroy();
    }

    protected abstract void onConnectionEstablished();

    protected abstract void onConnectionLost();
}
