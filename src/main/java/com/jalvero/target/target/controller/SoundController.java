/*
 * Plays short success and failure tones through a SoundPool wrapped by WarnToneManager.
 * prepareSoundPool loads both clips and must run before anything can play. releaseSoundPool frees
 * the pool and nulls both fields, so it needs a prior prepare. A silence flag mutes playback
 * without releasing anything.
 */
package com.jalvero.target.target.controller;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.jalvero.target.R;
import com.jalvero.target.utils.WarnToneManager;

public class SoundController {
    private Context mContext;
    private SoundPool mSoundPool;
    private WarnToneManager mWarnToneManager;
    private int mSuccessfulSoundId;
    private int mFailedSoundId;
    private boolean mSilence;

    public SoundController(Context context) {
        mContext = context;
    }

    // 准备声音
    public void prepareSoundPool() {
        // 加载音频
        mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        loadSound(mSoundPool);
        mWarnToneManager = new WarnToneManager(mSoundPool);
    }

    // 释放声音
    public void releaseSoundPool() {
        mSoundPool.release();
        mSoundPool = null;
        mWarnToneManager.cancelAll();
        mWarnToneManager = null;
    }

    // 加载音频
    private void loadSound(SoundPool soundPool) {
        // load returns pool sound IDs, not resource IDs, and these are the values the two play
        // methods pass to playSound.
        mSuccessfulSoundId = soundPool.load(mContext, R.raw.voice_success, 1);
        mFailedSoundId = soundPool.load(mContext, R.raw.voice_failed, 1);
    }

    // 播放打靶成功的声音
    public void playSuccessSound() {
        playSound(mSuccessfulSoundId);
    }

    // 播放打靶失败的声音
    public void playFailedSound() {
        playSound(mFailedSoundId);
    }

    // 播放音频
    public void playSound(int resId) {
        // A null manager means the pool was never prepared or was released, so the call is dropped
        // instead of failing.
        if (!mSilence && mWarnToneManager != null) {
            mWarnToneManager.playSound(resId, 0, false);
        }
    }

    // 设置是否是静音模式
    public void soundSilence(boolean silence) {
        mSilence = silence;
    }
}
