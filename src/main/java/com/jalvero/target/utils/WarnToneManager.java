/*
 * Plays SoundPool sounds once or repeatedly on one shared Timer thread. Each looping sound becomes
 * a SoundTimerTask kept in mTaskList, so cancel can find it by ID. pause and resume flip a
 * volatile flag that tasks read on the timer thread, which skips plays without unscheduling them.
 * cancelAll ends the Timer for good, and after that looping requests are dropped.
 */
package com.jalvero.target.utils;

import android.media.SoundPool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WarnToneManager {
    private Timer mTimer;
    private boolean mIsStopped;
    private WeakReference<SoundPool> mSoundPoolRef;
    private List<SoundTimerTask> mTaskList = new ArrayList<>();
    private volatile boolean mIsPause = false;

    public WarnToneManager(SoundPool soundPool) {
        mSoundPoolRef = new WeakReference<>(soundPool);
        mTimer = new Timer();
        mIsStopped = false;
    }

    public void playSound(int soundID, int interval, boolean circular) {
        if (!circular) {
            // 非循环播放
            playSoundInternal(soundID);
        } else {
            // 循环播放
            if (mIsStopped) {
                return;
            }
            // Reached only while the timer is alive, because scheduling on a cancelled Timer
            // throws IllegalStateException.
            SoundTimerTask task = new SoundTimerTask(soundID, this);
            mTaskList.add(task);
            // The first play happens at once, then one every interval ms; interval must be
            // positive.
            mTimer.scheduleAtFixedRate(task, 0, interval);
        }
    }

    public void cancel(int soundID) {
        SoundTimerTask task = null;
        // Stops only the first task with this ID, so a sound looped twice needs two calls.
        for (SoundTimerTask t : mTaskList) {
            if (t.mSoundID == soundID) {
                task = t;
                break;
            }
        }
        if (task != null) {
            task.cancel();
            mTaskList.remove(task);
            mTimer.purge();
        }
    }

    public void cancelAll() {
        mIsStopped = true;
        mTimer.cancel();
        mTaskList.clear();
    }

    private void playSoundInternal(int soundID) {
        // 播放声音
        SoundPool soundPool = mSoundPoolRef.get();
        if (soundPool != null) {
            // Full volume on both sides, priority 0, no loop, normal rate.
            soundPool.play(soundID, 1f, 1f, 0, 0, 1f);
        }
    }

    public void pause() {
        mIsPause = true;
    }

    public void resume() {
        mIsPause = false;
    }

    private static class SoundTimerTask extends TimerTask {
        private int mSoundID;
        private WeakReference<WarnToneManager> mManagerRef;

        SoundTimerTask(int soundID, WarnToneManager audioManager) {
            mSoundID = soundID;
            mManagerRef = new WeakReference<>(audioManager);
        }

        @Override
        public void run() {
            WarnToneManager manager = mManagerRef.get();
            if (manager != null) {
                if (!manager.mIsPause) {
                    manager.playSoundInternal(mSoundID);
                }
            } else {
                // The manager has been collected, so the task removes itself from the Timer.
                this.cancel();
            }
        }
    }
}
