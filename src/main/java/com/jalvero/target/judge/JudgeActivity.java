/*
 * Lets a judge pick one of ten numbered buttons, confirm the choice in a dialog, and send a judge
 * pack for that number over a TCP link to ConfigData.TCP_SERVER on JUDGE_PORT. The chosen number
 * is held in mJudgeNumber between the button click and the dialog's confirm button. TCPCommand
 * runs the link and its heartbeat. Packs it receives arrive in tcpReceive on a socket thread, are
 * split into lines and parsed, and their effects (a toast, the signal icon) are posted to the main
 * thread through mHandler. onConnectionEstablished and onConnectionLost open and close the link,
 * and onDestroy closes it and drops the command.
 */
package com.jalvero.target.judge;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jalvero.target.R;
import com.jalvero.target.base.BaseActivity;
import com.jalvero.target.base.BaseDialog;
import com.jalvero.target.network.ConfigData;
import com.jalvero.target.network.TCPCommand;
import com.jalvero.target.utils.AnimUtil;
import com.jalvero.target.utils.CommonUtils;
import com.jalvero.target.widget.CustomDialog;
import com.jalvero.target.widget.TitleView;

import java.util.Objects;

public class JudgeActivity extends BaseActivity implements View.OnClickListener, TCPCommand.OnTcpReceiveListener {

    private static final String TAG = "JudgeActivity";

    /**
     * Used for both the open and close animations, and as the delay before dismiss() so the close
     * animation can finish first.
     */
    private final int DURATION = AnimUtil.DIALOG_DURATION;
    private TCPCommand tcpCommand;
    private TitleView mTitleView;
    private ImageView mSignalImageView;
    private BaseDialog mJudgeDialog;
    private TextView mJudgeInfoTextView;
    /**
     * mConnected keeps connect() from opening a second link; mPause makes updateSignal drop icon
     * changes while the activity is paused.
     */
    private boolean mConnected, mPause;

    /**
     * Built during field initialisation on the main thread, so runnables posted from the TCP
     * threads run on the main looper.
     */
    private Handler mHandler = new Handler();

    private int mJudgeNumber = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_judge);
        mTitleView = findViewById(R.id.title_view);
        mSignalImageView = findViewById(R.id.iv_signal);
        findViewById(R.id.btn_number_1).setOnClickListener(this);
        findViewById(R.id.btn_number_2).setOnClickListener(this);
        findViewById(R.id.btn_number_3).setOnClickListener(this);
        findViewById(R.id.btn_number_4).setOnClickListener(this);
        findViewById(R.id.btn_number_5).setOnClickListener(this);
        findViewById(R.id.btn_number_6).setOnClickListener(this);
        findViewById(R.id.btn_number_7).setOnClickListener(this);
        findViewById(R.id.btn_number_8).setOnClickListener(this);
        findViewById(R.id.btn_number_9).setOnClickListener(this);
        findViewById(R.id.btn_number_10).setOnClickListener(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_judge_out, null);
        mJudgeInfoTextView = dialogView.findViewById(R.id.tv_judge_get_out_of_line);
        mJudgeDialog = CustomDialog.createNormalDialog(this, dialogView, getResources().getString(R.string.cancel),
                getResources().getString(R.string.confirm), new BaseDialog.OnDialogItemClickListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog, View view) {
                        // Sends the number stored by judgeNumberOutDialog; for example, 3 becomes
                        // the bytes of "2#255#3".
                        sendCommand(mJudgeNumber);
                        AnimUtil.setCloseDialog(Objects.requireNonNull(dialog.getWindow()).getDecorView(), DURATION);
                        mHandler.postDelayed(() -> dialog.dismiss(), DURATION);
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog, View v) {
                    }
                });
        mJudgeDialog.setDialogTitle(getString(R.string.get_out_of_line_setting));
        mJudgeDialog.setCanceledOnTouchOutside(false);
        // Only builds the TCPCommand; the link opens later, in connect().
        initData();
    }


    private void initData() {
        tcpCommand = new TCPCommand(ConfigData.TCP_SERVER, ConfigData.JUDGE_PORT);
        tcpCommand.setTcpReceiveListener(this);
        mTitleView.setTitle(getString(R.string.app_name_first), getString(R.string.app_name_second));
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mPause = false;
    }

    @Override
    protected void onPause() {
        this.mPause = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        disconnect();
        tcpCommand = null;
        super.onDestroy();
    }

    @Override
    protected void onConnectionEstablished() {
        connect();
    }

    @Override
    protected void onConnectionLost() {
        updateSignal(false);
        disconnect();
    }

    private void connect() {
        // mConnected makes repeated calls do nothing until disconnect() clears it, and the null
        // check stops any connect after onDestroy.
        if (tcpCommand != null && !mConnected) {
            tcpCommand.connect();
            // The heartbeat starts after connect(), and its timer also reconnects by itself after
            // more than 15 s without data.
            tcpCommand.startHeartbeat(ConfigData.HEART_PACK);
            mConnected = true;
        }
    }

    private void disconnect() {
        if (tcpCommand != null) {
            // The heartbeat stops first so no later tick sends on, or reconnects, the link being
            // closed.
            tcpCommand.stopHeartbeat();
            tcpCommand.disconnect();
        }
        mConnected = false;
    }

    private void updateSignal(boolean connected) {
        // Changes that arrive while paused are dropped, not queued; the icon keeps its last image
        // until a status pack arrives after onResume.
        if (this.mPause) return;
        // Posted because callers include the TCP receive thread, where views must not be touched.
        mHandler.post(() -> {
            if (connected) {
                mSignalImageView.setImageResource(R.drawable.signal_connected);
            } else {
                mSignalImageView.setImageResource(R.drawable.signal_unconnected);
            }
        });
    }

    /**
     * 发送指令
     *
     * @param pack 数据包
     */
    public void sendCommand(byte[] pack) {
        if (tcpCommand != null) {
            tcpCommand.send(pack);
        }
    }

    /**
     * 发送指令
     */
    private void sendCommand(int number) {
        // Example: number 7 gives "2#255#7", sent as that string's bytes in the platform charset.
        String command = ConfigData.JUDGE_PACK + number;
        sendCommand(command.getBytes());
    }

    @Override
    public void tcpConnected(String ip) {

    }

    @Override
    public void tcpReceive(byte[] pack, int len) {
        // pack already holds exactly len bytes, because TCPSocket copies each read into an array
        // of that size.
        String data_str = CommonUtils.asciiToString(pack);
        // Each CRLF-ended line is one pack, so the lines of one chunk are parsed one by one.
        for (String line : data_str.split("\r\n")) {
            parsePack(line);
        }
    }

    @Override
    public void tcpDisconnected(String ip) {

    }

    public void parsePack(String data_str) {
        Log.d(TAG, "tcp receive data: " + data_str);
        // Example: "3#0#1" gives ["3","0","1"], so case 3 sets the connected icon; "2#1" gives
        // type 2 and msgType 1 and shows the success toast.
        String[] arr = data_str.split("#");
        // Input without '#' is ignored, as is input whose first or second field is not a number.
        if (arr.length > 1) {
            int type, msgType;
            try {
                type = Integer.valueOf(arr[0]);
                msgType = Integer.valueOf(arr[1]);
            } catch (NumberFormatException e) {
                return;
            }
            // Types other than 2 and 3 have no effect.
            switch (type) {
                case 2:
                    if (msgType == 1) {
                        mHandler.post(() -> Toast.makeText(JudgeActivity.this, R.string.judge_number_successful, Toast.LENGTH_LONG).show());
                    }
                    break;
                case 3:
                    // Needs exactly three fields; "1" shows the connected icon and any other
                    // non-empty value shows the unconnected one.
                    if (arr.length == 3) {
                        String network_status = arr[2];
                        if (network_status.isEmpty()) break;
                        updateSignal(network_status.equals("1"));
                    }
                    break;
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Each of the ten buttons maps to its own number, 1 to 10.
        switch (view.getId()) {
            case R.id.btn_number_1:
                judgeNumberOutDialog(1);
                break;
            case R.id.btn_number_2:
                judgeNumberOutDialog(2);
                break;
            case R.id.btn_number_3:
                judgeNumberOutDialog(3);
                break;
            case R.id.btn_number_4:
                judgeNumberOutDialog(4);
                break;
            case R.id.btn_number_5:
                judgeNumberOutDialog(5);
                break;
            case R.id.btn_number_6:
                judgeNumberOutDialog(6);
                break;
            case R.id.btn_number_7:
                judgeNumberOutDialog(7);
                break;
            case R.id.btn_number_8:
                judgeNumberOutDialog(8);
                break;
            case R.id.btn_number_9:
                judgeNumberOutDialog(9);
                break;
            case R.id.btn_number_10:
                judgeNumberOutDialog(10);
                break;
        }
    }

    public void judgeNumberOutDialog(int number) {
        mJudgeNumber = number;
        // A dialog that is already showing is closed first, so the one shared dialog reopens with
        // the new number and its open animation.
        if (mJudgeDialog.isShowing()) {
            mJudgeDialog.dismiss();
        }
        String judgeInfoStr = String.format(getResources().getString(R.string.judge_number_info), mJudgeNumber);
        mJudgeInfoTextView.setText(judgeInfoStr);
        mJudgeDialog.show();
        AnimUtil.setOpenDialog(Objects.requireNonNull(mJudgeDialog.getWindow()).getDecorView(), DURATION);
    }

}
