/*
 * Hosts the projection screens in one frame layout and owns a TCP link to the configured server
 * and target port. The TCPCommand is created at startup but only connected when the base activity
 * reports a connection, and it is torn down when that connection is lost. Incoming bytes are split
 * into CRLF lines and each line is sent as a local broadcast for the fragments to parse. The main
 * fragment can ask the activity to restart the link or send a command through TargetTcpInterface,
 * and signal-light updates are broadcast only while the activity is resumed.
 */
package com.jalvero.target.target;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalvero.target.R;
import com.jalvero.target.base.BaseActivity;
import com.jalvero.target.network.ConfigData;
import com.jalvero.target.network.TCPCommand;
import com.jalvero.target.target.adapter.TargetTcpInterface;
import com.jalvero.target.target.data.FiiEvent;
import com.jalvero.target.utils.CommonUtils;
import com.jalvero.target.utils.PermissionsUtil;

/**
 * 投屏界面
 */

public class TargetActivity extends BaseActivity implements TCPCommand.OnTcpReceiveListener {

    private static final String TAG = TargetActivity.class.getName();

    /**
     * Created with the activity on the main thread; it queues TCP restarts, command sends and
     * fragment switches, and onDestroy clears all of them.
     */
    private Handler mHandler = new Handler();

    private TCPCommand mTcpCommand;
    /**
     * Marks that connect was requested, not that the socket succeeded; it lets tcpConnect ignore
     * repeated calls until tcpDisconnect resets it.
     */
    private boolean mConnected;

    /**
     * Time of the last back press that showed the exit toast; 0 means none yet.
     */
    private long mExitTime = 0;

    /**
     * True between onPause and onResume; updateSignal checks it and skips its broadcast while
     * paused.
     */
    private boolean mPause;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target);
        initData();
    }

    private void initData() {
        // The TCP object is only built here; no connection opens until onConnectionEstablished
        // calls tcpConnect.
        setupMainFragment();
        tcpInit();

        // 判断程序是否是第一次运行，如果是，那么接下来该要检查并请求权限啦
        if (PermissionsUtil.isAppFirstRun(this)) {
            PermissionsUtil.checkAndRequestPermissions(this);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        mPause = false;
    }

    @Override
    protected void onPause() {
        mPause = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A pending TCP restart is dropped, then heartbeat and socket are stopped before the
        // activity is torn down.
        mHandler.removeCallbacksAndMessages(null);
        tcpDisconnect();
        super.onDestroy();
    }

    private void changeFragment(Fragment fragment, boolean clear) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Tagging by class name gives each screen type a single tag; clear = true replaces without
        // a back-stack entry.
        transaction.replace(R.id.frame_layout_target, fragment, fragment.getClass().getName());
        if (!clear) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    private void setupMainFragment() {
        TargetMainFragment mainFragment = new TargetMainFragment();
        mainFragment.setTargetTcpInterface(new TargetTcpInterface() {
            @Override
            public void onRestartTcp() {
                tcpDisconnect();
                // tcpDisconnect has already reset mConnected, so after the 3000 ms delay a fresh
                // TCPCommand passes tcpConnect's guard and connects.
                mHandler.postDelayed(() -> {
                    mTcpCommand = null;
                    tcpInit();
                    tcpConnect();
                }, 3000);
            }

            @Override
            public void onSendCommand(String command) {
                // Posting runs the send on the main looper in order with other queued work; a null
                // command is dropped, and getBytes uses the platform default charset.
                mHandler.post(() -> {
                    if (command != null) {
                        sendCommand(command.getBytes());
                    }
                });
            }
        });
        changeFragment(mainFragment, true);
    }

    private void setupMultiFragment() {
        TargetMultiFragment multiFragment = new TargetMultiFragment();
        changeFragment(multiFragment, false);
    }

    private void setupResultFragment() {
        ResultGroupFragment resultFragment = new ResultGroupFragment();
        changeFragment(resultFragment, false);
    }

    /**
     * The delays add up: the multi screen appears at 5 s, the result screen at 10 s, and the main
     * screen returns at 110 s.
     */
    private void testFragment() {
        mHandler.postDelayed(() -> {
            setupMultiFragment();
            mHandler.postDelayed(() -> {
                setupResultFragment();
                mHandler.postDelayed(() -> {
                    setupMainFragment();
                }, 100000);
            }, 5000);
        }, 5000);
    }

    private void tcpInit() {
        mTcpCommand = new TCPCommand(ConfigData.TCP_SERVER, ConfigData.TARGET_PORT);
        mTcpCommand.setTcpReceiveListener(this);
    }

    private void tcpConnect() {
        // Skips when no TCPCommand exists or a connect is already marked, so the heartbeat is
        // never started twice on one object.
        if (null != mTcpCommand && !mConnected) {
            mTcpCommand.connect();
            mTcpCommand.startHeartbeat(ConfigData.HEART_PACK);
            mConnected = true;
        }
    }

    private void tcpDisconnect() {
        if (null != mTcpCommand) {
            mTcpCommand.stopHeartbeat();
            mTcpCommand.disconnect();
        }
        // Cleared even when mTcpCommand is null so the next tcpConnect is not blocked.
        mConnected = false;
    }

    @Override
    protected void onConnectionEstablished() {
        tcpConnect();
    }

    @Override
    protected void onConnectionLost() {
        // Turns the signal light off first, then stops heartbeat and socket.
        updateSignal(false);
        tcpDisconnect();
    }

    @Override
    public void tcpConnected(String ip) {

    }

    @Override
    public void tcpDisconnected(String ip) {
        // Only turns the signal light off; mConnected keeps its value.
        updateSignal(false);
    }

    @Override
    public void tcpReceive(byte[] data, int len) {
        String pack = CommonUtils.asciiToString(data);
        // Each CRLF-ended line is one pack, so packs that arrive together are parsed one by one.
        for (String line : pack.split("\r\n")) {
            // String.split drops trailing empty strings, so "A\r\nB\r\n" yields just "A" and "B".
            parsePack(line);
        }
    }

    private void parsePack(String pack) {
        Log.d(TAG, "tcp receive data: " + pack);

        // Each line goes to local receivers as raw text; this activity does not parse it.
        Intent intent = new Intent(FiiEvent.FII_EVENT_PARSE_PACK);
        intent.putExtra(FiiEvent.EXTRA_DATA_FII_EVENT_PARSE_PACK, pack);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void sendCommand(byte[] data) {
        if (null != mTcpCommand) {
            mTcpCommand.send(data);
        }
    }

    @Override
    public void onBackPressed() {
        // The first press always shows the toast because mExitTime starts at 0; e.g. a press at
        // 10000 ms then one at 11500 ms (1500 ≤ 2000) finishes, while one at 13000 ms shows the
        // toast again.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            Toast.makeText(getApplicationContext(), getString(R.string.exit_info), Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    /**
     * Event 更新信号灯UI
     */
    private void updateSignal(boolean connected) {

        // Every caller in this activity passes false, so paused screens miss only "off" updates.
        if (mPause) return;

        Intent signal = new Intent(FiiEvent.FII_EVENT_UPDATE_SIGNAL);
        signal.putExtra(FiiEvent.EXTRA_DATA_FII_EVENT_UPDATE_SIGNAL, connected);
        LocalBroadcastManager.getInstance(this).sendBroadcast(signal);

    }

}
