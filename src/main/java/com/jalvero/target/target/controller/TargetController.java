/*
 * Turns '#'-separated text packets from a target machine into callbacks on a TargetInterface
 * listener, and each callback is skipped when no listener is set. parsePack reads the leading
 * order code and dispatches on it: code 5 goes to parseScore, code 6 drives the race shot window
 * through start, stop and reset, and code 7 switches to practice. Race scores are reported only
 * while a window is open and has not yet received a score. Practice scores are numbered by a
 * counter cycling 1 to 5.
 */
package com.jalvero.target.target.controller;

import android.content.Context;
import android.util.Log;

import com.jalvero.target.target.adapter.TargetInterface;
import com.jalvero.target.target.data.SpecialScore;
import com.jalvero.target.utils.CommonUtils;

public class TargetController {

    // 状态常量
    public final static int TARGET_STATUS_START = 101;
    public final static int TARGET_STATUS_STOP = 102;
    public final static int TARGET_STATUS_RESET = 103;
    public final static int TARGET_STATUS_EXIT = 104;

    // 是否为练习模式
    private boolean mPracticeMode;
    // 已经进入靶位
    private boolean mEntryPlace;
    // 已经打开单靶开关
    private boolean mStartSinglePlace;
    // 接收到一枪数据
    private boolean mShootingComplete;
    // 靶机ID
    private int mTargetId;
    // 练习打靶序号
    private int mPracticeSequence;
    // 比赛打靶序号
    private int mRaceSequence;
    // 打靶成绩
    private String mRaceScore;
    // 上下文
    private Context mContext;
    // 靶机接口
    private TargetInterface mTargetInterface;

    public TargetController(Context context) {
        mContext = context;
    }

    // 打靶结果接口
    public void setTargetInterface(TargetInterface listener) {
        mTargetInterface = listener;
    }

    // 切换到练习模式
    public void setPracticeMode(boolean practiceMode) {
        mPracticeMode = practiceMode;
        mPracticeSequence = 0;
    }

    // 配置成功
    private void onConfigSuccess() {
        if (mTargetInterface != null) {
            mTargetInterface.onTargetConfigSuccess();
        }
    }

    // 连接状态
    private void onConnection(boolean connected) {
        if (mTargetInterface != null) {
            mTargetInterface.onTargetConnection(connected);
        }
    }

    // 上报分数
    private void onScore(int id, float x, float y, String score, int number) {
        if (mTargetInterface != null) {
            mTargetInterface.onTargetScore(id, x, y, score, number);
        }
    }

    // 上报靶机状态
    private void onStatus(int status, int delayedTime) {
        if (mTargetInterface != null) {
            mTargetInterface.onTargetStatus(status, delayedTime);
        }
    }

    // 解析成绩和其他消息
    public void parsePack(String pack) {

        // A packet needs at least two fields and a numeric first field; anything else is dropped
        // silently.
        String[] splitArray = pack.split("#");
        int order, state;
        if (splitArray.length <= 1) {
            return;
        }

        try {
            order = Integer.valueOf(splitArray[0]);
        } catch (NumberFormatException e) {
            return;
        }

        switch(order) {
            case 1:
                try {
                    state = Integer.valueOf(splitArray[1]);
                } catch (NumberFormatException e) {
                    return;
                }
                if (state == 1) {
                    onConfigSuccess();
                }
                break;

            // Code 2 only checks that its second field is numeric, and a valid packet causes no
            // action.
            case 2:
                // 不做处理
                try {
                    Integer.valueOf(splitArray[1]);
                } catch (NumberFormatException e) {
                    return;
                }
                break;

            case 3:
                // 检查连接
                if (splitArray.length == 3) {
                    String connection = splitArray[2];
                    if (!connection.isEmpty()) {
                        onConnection(connection.equals("1"));
                    }
                }
                break;

            case 5:
                // 解析数据包
                parseScore(splitArray);
                break;

            case 6:
                // 比赛状态
                if (splitArray.length < 3) {
                    return;
                }
                // Entering race state also zeroes the practice counter through setPracticeMode.
                setPracticeMode(false);
                // The reset status is sent only for the first race packet, since no shown code
                // sets mEntryPlace back to false.
                if (!mEntryPlace) {
                    mEntryPlace = true;
                    onStatus(TARGET_STATUS_RESET, -1);
                }

                try {
                    mRaceSequence = Integer.valueOf(splitArray[1]);
                    state = Integer.valueOf(splitArray[2]);
                } catch (NumberFormatException e) {
                    return;
                }
                switch (state) {
                    // State 1 opens a new shot window. Without a fourth field the window still
                    // opens, but no start status is reported.
                    case 1:
                        mRaceScore = "";
                        mStartSinglePlace = true;
                        mShootingComplete = false;
                        if (splitArray.length == 4) {
                            int delayedSecond;
                            try {
                                delayedSecond = Integer.valueOf(splitArray[3]);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            Log.d("TargetController", "delay time " + delayedSecond + "s");
                            onStatus(TARGET_STATUS_START, delayedSecond);
                        }
                        break;

                    case 2:
                        // If no score was parsed since the window opened, a placeholder "O" score
                        // at -100,-100 is reported under the current race sequence before
                        // stopping.
                        if (mRaceScore == null || mRaceScore.isEmpty()) {
                            onScore(mTargetId, -100, -100, SpecialScore.NO_TARGET_COUNT, mRaceSequence);
                        }

                        mStartSinglePlace = false;
                        onStatus(TARGET_STATUS_STOP, 0);
                        break;

                    case 3:
                        // State 3 reopens the window like state 1, but it reports a reset carrying
                        // the race sequence instead of a delay.
                        mRaceScore = "";
                        mStartSinglePlace = true;
                        mShootingComplete = false;
                        onStatus(TARGET_STATUS_RESET, mRaceSequence);
                        break;
                }
                break;

            case 7:
                // 切换至练习模式
                mPracticeSequence = 0;
                mRaceSequence = 0;
                mStartSinglePlace = false;
                mShootingComplete = false;
                setPracticeMode(true);
                onStatus(TARGET_STATUS_EXIT, 0);
                break;

            case 9:
                // 查看版本号
                if (splitArray.length >= 4) {
                    String target = CommonUtils.filtering(splitArray[1]);
                    String rx = CommonUtils.filtering(splitArray[2]);
                    String tx = CommonUtils.filtering(splitArray[3]);
                    if (mTargetInterface != null) {
                        mTargetInterface.onVersion(
                                target, rx, tx);
                    }
                }
                break;

            default:
                break;
        }
    }

    // 解析成绩
    private void parseScore(String[] array) {
        // 00#01#-100#-100#O
        if (array.length != 5) {
            return;
        }

        // A score packet must have exactly five fields: order, target ID, x, y and score text. For
        // example "5#2#1.5#-3.0#9.8" gives target 2 at (1.5, -3.0).
        float x, y;
        try {
            mTargetId = Integer.valueOf(array[1]);
            x = Float.valueOf(array[2]);
            y = Float.valueOf(array[3]);
        } catch (NumberFormatException e) {
            return;
        }
        // mRaceScore is set before the mode checks, so a parsed score counts as received for the
        // state 2 check even when it is not reported below.
        mRaceScore = CommonUtils.filtering(array[4]);
        if (mPracticeMode) {
            Log.d("tcp", "tcp mode is 练习");

            // 练习打靶控制打靶次数
            if (mPracticeSequence > 5 || mPracticeSequence <= 0) {
                // Numbering cycles 1 to 5. After the fifth shot the counter is 6, so the next shot
                // restarts at 1, and a counter of 0 also starts at 1.
                mPracticeSequence = 1;
            }
            int order = mPracticeSequence++;
            onScore(mTargetId, x, y, mRaceScore, order);
        } else {
            Log.d("tcp", "tcp mode is 比赛");

            // 比赛时必须满足：已进入靶位、单靶开关已打开、本枪尚未收到成绩
            if (!mEntryPlace || !mStartSinglePlace || mShootingComplete) {
                return;
            }

            // 设置比赛打靶序号
            onScore(mTargetId, x, y, mRaceScore, mRaceSequence);
            // Marking the shot complete closes the window, so further scores are ignored until
            // code 6 state 1 or 3 reopens it.
            mShootingComplete = true;
        }
    }

    // 练习打靶计数复位
    public void counterReset() {
        // Setting 1 has the same effect as the 0 set elsewhere: the next practice shot is numbered
        // 1.
        mPracticeSequence = 1;
    }
}
