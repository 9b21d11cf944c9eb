/*
 * Calls an OnScheduleListener from a java.util.Timer's background thread, first after delay ms and
 * then every time ms. The listener is looked up on each tick, so it may be set before or after
 * startTimer. exit() cancels the Timer for good, so reuse needs a new instance.
 */
package com.jalvero.target.network;

import java.util.Timer;
import java.util.TimerTask;

public class HeartbeatTimer {
    private Timer timer;
    private TimerTask task;
    private OnScheduleListener mListener;

    public HeartbeatTimer() {
        super();
        timer = new Timer();
    }

    public void startTimer(long delay, long time) {
        task = new TimerTask() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onSchedule();
                }
            }
        };
        timer.schedule(task, delay, time);
    }

    public void exit() {
        if (timer != null) {
            timer.cancel();
        }
        if (task != null) {
            task.cancel();
        }
    }

    public void setOnScheduleListener(OnScheduleListener listener) {
        this.mListener = listener;
    }

    public interface OnScheduleListener {
        void onSchedule();
    }
}
