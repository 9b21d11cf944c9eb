/*
 * Listens for system Wi-Fi broadcasts and reduces them to two callbacks, established and lost.
 * start registers one receiver for both the Wi-Fi state action and the network state action, and
 * stop unregisters that same receiver. A Wi-Fi state change can only report lost: any state other
 * than enabled does so, and so does enabled with an empty SSID. A network state change reports
 * established on CONNECTED with a non-null SSID and lost on DISCONNECTED.
 */
package com.jalvero.target.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * WiFiDaemon
 */

public class WiFiDaemon {
	private static final String TAG = WiFiDaemon.class.getName();

	public static final String CONNECTION_ESTABLISHED = "com.jalvero.broadcast.connection_established";
	public static final String CONNECTION_LOST = "com.jalvero.broadcast.connection_lost";
	public static final String CONNECTION_CHANGED = "com.jalvero.broadcast.connection_changed";
	public static final String CONNECTION_INVALID = "com.jalvero.broadcast.connection_invalid";

	/**
	 * Set once by the constructor and never null, so the receiver calls it without checks.
	 */
	private WiFiDaemonCallback mCallback;

	public WiFiDaemon(WiFiDaemonCallback callback) {
		if (callback == null)
			throw new NullPointerException("callback must be set");

		mCallback = callback;
	}

	/**
	 * Pair each start with one stop on a context; unregistering a receiver that is not registered
	 * throws IllegalArgumentException.
	 */
	public void start(Context context) {
		final IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

		context.registerReceiver(mWifiReceiver, filter);
	}

	public void stop(Context context) {
		context.unregisterReceiver(mWifiReceiver);
	}

	private BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			Log.d(TAG, "wifi :" + action);

			WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

			// A missing state extra defaults to WIFI_STATE_UNKNOWN, which is not enabled, so it
			// reports lost.
			if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				// wifi 状态
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);

				Log.d(TAG, "wifi state:" + wifiState);

				// Enabled with a non-empty SSID, or with one other than "0X" in any case, reports
				// nothing here; only the network state branch reports established.
				if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
					// wifi 是否获得正常状态
					if (wifiManager.getConnectionInfo() != null) {
						if (TextUtils.isEmpty(wifiManager.getConnectionInfo().getSSID())
								|| wifiManager.getConnectionInfo().getSSID().equalsIgnoreCase("0X")) {
							mCallback.onConnectionLost();
						}
					} else {
						mCallback.onConnectionLost();
					}
				} else {
					// 处于非工作状态
					mCallback.onConnectionLost();
				}
			} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				// wifi 网络状态
				NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				DetailedState detailedState = networkInfo.getDetailedState();

				Log.d(TAG, "NETWORK_STATE_CHANGED_ACTION:" + detailedState.name());

				// States other than CONNECTED and DISCONNECTED, such as CONNECTING, pass without
				// any callback.
				if (DetailedState.CONNECTED == detailedState) {
					if (wifiManager.getConnectionInfo().getSSID() != null) {
						mCallback.onConnectionEstablished();
					} else {
						mCallback.onConnectionLost();
					}
				}

				if (DetailedState.DISCONNECTED == detailedState) {
					mCallback.onConnectionLost();
				}
			}
		}
	};

	public interface WiFiDaemonCallback {
		void onConnectionEstablished();
		void onConnectionLost();
	}
}
