/*
 * Shows the app, target, rx and tx versions and uploads a firmware file to the device over TCP. On
 * resume the command connection opens and a version pack is sent every second until the Version
 * holds its values, after which that connection closes. A reply with command 9 fills the versions
 * and shows the upgrade button when the target is older. An upgrade closes the command link and
 * opens an upgrade connection, then sends the file if connected. Progress and result reach the
 * views as messages on mHandler, and three seconds after a result mInfoRunnable clears the
 * versions and reconnects the command link.
 */
package com.jalvero.target.target;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jalvero.target.R;
import com.jalvero.target.base.BaseActivity;
import com.jalvero.target.network.ConfigData;
import com.jalvero.target.network.TCPCommand;
import com.jalvero.target.network.TcpUpgrade;
import com.jalvero.target.target.data.Version;
import com.jalvero.target.utils.CommonUtils;
import com.jalvero.target.utils.NormalVersion;

public class InfoActivity extends BaseActivity implements TcpUpgrade.UpgradeInterface, View.OnClickListener {
	private static final String UPGRADE_FINISH    = "传输完成";
	private static final String UPGRADE_SUCCESS   = "传输成功";
	private static final String UPGRADE_FAILED    = "传输失败";

	/**
	 * Message codes handled by mHandler.
	 */
	private static final int MSG_VERSION = 101;
	private static final int MSG_UPDATE_PROGRESS = 102;
	private static final int MSG_UPDATE_RESULT = 103;

	// UI
	private ImageView mWifiImageView;
	private TextView mVersionTextView;
	private TextView mInfoTextView;
	private Button mUpgradeButton;
	private ProgressBar mUpgradeProgressBar;

	// TCP alive, upgrade
	private TCPCommand mTcp;
	private TcpUpgrade mUpgrade;

	/**
	 * Shared by the receive code, the handler and the polling runnable. Each MSG_VERSION carries
	 * this same object, so the text shows whatever it holds when handled.
	 */
	private Version mVersion = new Version();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_info);

		setupView();

		initData();
	}

	private void setupView() {
		mWifiImageView = findViewById(R.id.iv_wifi);
		mVersionTextView = findViewById(R.id.tv_all_version);
		mInfoTextView = findViewById(R.id.tv_upgrade_info);

		findViewById(R.id.btn_home).setOnClickListener(this);

		mUpgradeButton = findViewById(R.id.btn_upgrade);
		mUpgradeButton.setVisibility(View.GONE);
		// The label names the built-in version; the button stays hidden until a reply reports a
		// target that needs it.
		String version = getString(R.string.upgrade) + " v" + TcpUpgrade.TARGET_BUILT_IN_VERSION;
		mUpgradeButton.setText(version);
		mUpgradeButton.setOnClickListener(this);

		mUpgradeProgressBar = findViewById(R.id.pb_upgrade);
		mUpgradeProgressBar.setVisibility(View.INVISIBLE);
		// Placeholder only; the first upgradeProgress call replaces it with the upgrade's total.
		mUpgradeProgressBar.setMax(100);
	}

	private void initData() {
		mVersion.app = CommonUtils.getAppVerName(this);

		updateVersion(mVersion);

		initTcp();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reconnects and restarts version polling; onPause stops both.
		connectTcp();
	}

	@Override
	protected void onPause() {
		disconnectTcp();

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mVersionRunnable);
		mHandler.removeCallbacks(mInfoRunnable);
		// The upgrade's delayed steps are dropped too, and an upgrade in flight stops here.
		mHandler.removeCallbacksAndMessages(null);
		if (mUpgrade != null) {
			// Clearing the interface first means this TcpUpgrade can no longer call
			// upgradeFinished or upgradeProgress on this activity.
			mUpgrade.setUpgradeInterface(null);
			mUpgrade.disconnect();
		}

		disconnectTcp();

		super.onDestroy();
	}

	@Override
	protected void onConnectionEstablished() {
		mWifiImageView.setImageLevel(1);

		// Wi-Fi coming back reconnects the command link and queries versions again.
		connectTcp();
	}

	@Override
	protected void onConnectionLost() {
		mWifiImageView.setImageLevel(0);

		disconnectTcp();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_upgrade:
				upgradeFirmware();
				break;
			case R.id.btn_home:
				onBackPressed();
				break;
		}
	}

	/**
	 * Replaces any earlier command connection with a new one that has a listener but is not yet
	 * connected; connectTcp connects it.
	 */
	private void initTcp() {
		if (mTcp != null) {
			mTcp.disconnect();
			mTcp = null;
		}

		mTcp = new TCPCommand(ConfigData.TCP_SERVER, ConfigData.TARGET_PORT);
		mTcp.setTcpReceiveListener(new TCPCommand.OnTcpReceiveListener() {
			@Override
			public void tcpConnected(String address) {
			}

			@Override
			public void tcpDisconnected(String address) {
			}

			@Override
			public void tcpReceive(byte[] data, int length) {
				String msg = CommonUtils.asciiToString(data);
				// Each CRLF-ended line is one pack, so packs that arrive together are parsed one
				// by one and the last field holds no line ending.
				for (String pack : msg.split("\r\n")) {
					parsePack(pack);
				}
			}
		});
	}

	public void parsePack(String message) {
		Log.d("INFO", "tcp receive data: " + message);

		// Format is cmd#field#... For example, "9#v1#a#b" splits into 4 fields: target, rx and tx.
		// Two fields set only the target, and three fields are ignored, as is a pack whose first
		// field is not a number.
		String[] fields = message.split("#");

		if (fields.length > 1) {
			int cmd;
			try {
				// A pack whose first field is not a number, such as "x#1", is dropped here.
				cmd = Integer.valueOf(fields[0]);
			} catch (NumberFormatException e) {
				return;
			}
			// 9: version reply
			if (cmd == 9) {
				// With exactly two fields only the target is shown, and the button keeps its
				// visibility.
				if (fields.length == 2) {
					mVersion.target = CommonUtils.filtering(fields[1]);

					updateVersion(mVersion);
				} else if (fields.length >= 4) {
					mVersion.target = CommonUtils.filtering(fields[1]);
					mVersion.rx     = CommonUtils.filtering(fields[2]);
					mVersion.tx     = CommonUtils.filtering(fields[3]);

					updateVersion(mVersion);

					// The check runs on the main looper through mHandler. Every "v" is removed
					// before comparing, so "v1.2" becomes "1.2".
					if (mVersion.target != null) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								String targetVersion = mVersion.target.replace("v", "");

								if (NormalVersion.haveNewTargetVersion(targetVersion)) {
									mUpgradeButton.setVisibility(View.VISIBLE);
								} else {
									mUpgradeButton.setVisibility(View.GONE);
								}
							}
						});
					}
				}
			}
		}
	}

	/**
	 * The first query goes out 300 ms after connecting. Removing any pending copy first keeps a
	 * single polling chain.
	 */
	private void connectTcp() {
		if (mTcp != null)
			mTcp.connect();

		mHandler.removeCallbacks(mVersionRunnable);
		mHandler.postDelayed(mVersionRunnable, 300);
	}

	private void disconnectTcp() {
		mHandler.removeCallbacks(mVersionRunnable);

		if (mTcp != null)
			mTcp.disconnect();
	}

	/**
	 * Both connections close. With mTcp null, disconnectTcp and version polling do nothing until
	 * mInfoRunnable calls initTcp.
	 */
	private void initUpgrade() {
		if (mTcp != null) {
			mTcp.disconnect();
			mTcp = null;
		}

		if (mUpgrade != null) {
			mUpgrade.disconnect();
			mUpgrade = null;
		}

		mUpgrade = new TcpUpgrade(ConfigData.TCP_SERVER, ConfigData.UPGRADE_PORT);
		mUpgrade.setUpgradeInterface(this);
		mUpgrade.setTcpReceiveListener(new TCPCommand.OnTcpReceiveListener() {
			@Override
			public void tcpConnected(String address) {
			}

			@Override
			public void tcpDisconnected(String address) {
			}

			@Override
			public void tcpReceive(byte[] data, int length) {
				String msg = CommonUtils.asciiToString(data);
				// Only this exact reply means success. Any other reply means failed.
				if (msg.equals(TcpUpgrade.UPGRADE_RESULT_SUCCESS))
					mUpgrade.upgradeFinished(TcpUpgrade.UPGRADE_STATUS_SUCCESS);
				else
					mUpgrade.upgradeFinished(TcpUpgrade.UPGRADE_STATUS_FAILED);
			}
		});

		mUpgrade.connect();
	}

	/**
	 * The 1000 ms wait gives the connection time to open. If it is not connected,
	 * updateStatus(false) hides the progress and re-enables the button, and a toast is shown.
	 */
	private void startUpgrade() {
		initUpgrade();

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mUpgrade != null) {
					boolean connected = mUpgrade.tcpConnected();
					updateStatus(connected);
					if (connected)
						mUpgrade.sendFile(InfoActivity.this, "upgrade/upgrade.pyc");
					else
						Toast.makeText(InfoActivity.this, getString(R.string.upgrade_error), Toast.LENGTH_SHORT).show();
				}
			}
		}, 1000);
	}

	/**
	 * Cleared by updateStatus, so each upgrade sets the bar's max from its first progress total.
	 */
	private boolean mProgressMaxInit;

	/**
	 * true disables the button and shows the preparing text with an empty bar; false hides both
	 * and re-enables the button.
	 */
	private void updateStatus(boolean start) {
		mProgressMaxInit = false;

		mUpgradeButton.setEnabled(!start);
		mInfoTextView.setText(start ? "准备中...." : "");
		mInfoTextView.setTextColor(Color.WHITE);
		mInfoTextView.setVisibility(start ? View.VISIBLE : View.INVISIBLE);

		mUpgradeProgressBar.setVisibility(start ? View.VISIBLE : View.INVISIBLE);
		mUpgradeProgressBar.setProgress(0);
	}

	/**
	 * Polling and any pending reset stop, the command link closes and the preparing state shows;
	 * startUpgrade runs 500 ms later.
	 */
	public void upgradeFirmware() {
		mHandler.removeCallbacks(mVersionRunnable);
		mHandler.removeCallbacks(mInfoRunnable);

		disconnectTcp();

		updateStatus(true);

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startUpgrade();
			}
		}, 500);
	}

	/**
	 * Views are updated only by the handler, so callers on any thread send a message instead of
	 * setting text.
	 */
	private void updateVersion(Version version) {
		Message message = new Message();
		message.what = MSG_VERSION;
		message.obj = version;

		mHandler.sendMessage(message);
	}

	@Override
	public void upgradeFinished(int status) {
		Log.d("TCP", "tcp upgrade status: " + status);

		// An unknown status leaves an empty string. The handler then shows no text, keeps the
		// colour and closes the upgrade connection.
		String result = "";
		switch (status) {
			case TcpUpgrade.UPGRADE_STATUS_FINISH:
				result = UPGRADE_FINISH;
				break;
			case TcpUpgrade.UPGRADE_STATUS_SUCCESS:
				result = UPGRADE_SUCCESS;
				break;
			case TcpUpgrade.UPGRADE_STATUS_FAILED:
				result = UPGRADE_FAILED;
				break;
		}

		Message message = new Message();
		message.what = MSG_UPDATE_RESULT;
		message.obj = result;
		mHandler.sendMessage(message);

		// Every result, FINISH included, schedules the reset three seconds later.
		mHandler.postDelayed(mInfoRunnable, 3000);
	}

	@Override
	public void upgradeProgress(int send_size, int total) {
		Log.d("TCP", "tcp progress : send_size: " + send_size + ", total: " + total);

		// Example: a first call with total 20480 sets max to 20480, and send_size 10240 then fills
		// half the bar.
		if (!mProgressMaxInit) {
			mUpgradeProgressBar.setMax(total);
			mProgressMaxInit = true;
		}

		Message message = new Message();
		message.what = MSG_UPDATE_PROGRESS;
		message.arg1 = send_size;
		message.arg2 = total;
		mHandler.sendMessage(message);
	}


	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case MSG_VERSION:
					Version version = (Version) msg.obj;
					if (version != null) {
						mVersionTextView.setText(version.toString());
					}
					break;
				case MSG_UPDATE_PROGRESS:
					// Only arg1 is used; the max was already set from the total.
					mUpgradeProgressBar.setProgress(msg.arg1);

					mInfoTextView.setText("正在传输固件....");
					break;
				case MSG_UPDATE_RESULT:
					String result = (String) msg.obj;
					if (result != null) {
						mInfoTextView.setText(result);

						if (result.equals(UPGRADE_FINISH)) {
							mInfoTextView.setTextColor(Color.YELLOW);
						} else if (result.equals(UPGRADE_SUCCESS)) {
							mInfoTextView.setTextColor(Color.GREEN);
						} else if (result.equals(UPGRADE_FAILED)) {
							mInfoTextView.setTextColor(Color.RED);
						}
					}

					// The device's result, success or failed, closes the upgrade connection;
					// "finished" keeps it open for the end pack and the device's reply.
					if (mUpgrade != null && !UPGRADE_FINISH.equals(result)) {
						mUpgrade.disconnect();
					}
					break;
			}
		}
	};

	private Runnable mVersionRunnable = new Runnable() {
		@Override
		public void run() {
			// Drops its own pending copy so that only one delayed run remains.
			mHandler.removeCallbacks(mVersionRunnable);

			// Polling ends once the versions are filled; until then it resends the version pack
			// every 1000 ms.
			if (mVersion.isInited()) {
				disconnectTcp();
			} else {
				if (mTcp != null)
					mTcp.send(ConfigData.VERSION_PACK.getBytes());

				mHandler.postDelayed(mVersionRunnable, 1000);
			}
		}
	};

	private Runnable mInfoRunnable = new Runnable() {
		@Override
		public void run() {
			// Clears the versions and the upgrade views, then builds and connects a new command
			// link, which restarts version polling.
			mVersion.clearVersion();
			updateVersion(mVersion);

			updateStatus(false);

			initTcp();
			connectTcp();
		}
	};
}
