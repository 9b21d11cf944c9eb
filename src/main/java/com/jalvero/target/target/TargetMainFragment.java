/*
 * Shows one shooter's series as a score list, a mark on the target and a sound per shot. onCreate
 * builds the controller and the sound pool, and onViewCreated finds the views and subscribes to
 * the pack and signal broadcasts; onDestroyView and onDestroy undo these in turn. Each pack goes
 * to TargetController.parsePack, which answers through the TargetInterface methods here. A config
 * success is passed on to the activity so that the link restarts.
 */
package com.jalvero.target.target;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalvero.target.R;
import com.jalvero.target.base.BaseFragment;
import com.jalvero.target.target.adapter.TargetInterface;
import com.jalvero.target.target.adapter.TargetTcpInterface;
import com.jalvero.target.target.controller.SoundController;
import com.jalvero.target.target.controller.TargetController;
import com.jalvero.target.target.data.FiiEvent;
import com.jalvero.target.target.data.SpecialScore;
import com.jalvero.target.widget.ElectronicTarget;
import com.jalvero.target.widget.ScoresView;
import com.jalvero.target.widget.TitleView;

import java.util.ArrayList;

/**
 * The shooter's scores and target. The device's packs arrive by local broadcast from TargetActivity, on the main thread, and
 * TargetController turns them into the calls below.
 */
public class TargetMainFragment extends BaseFragment implements TargetInterface {

    private TitleView mTitleView;
    private ElectronicTarget mElectronicTarget;
    private ScoresView mScoresView;

    /**
     * Set by the owning activity and may stay null; if it is null, a config success restarts
     * nothing.
     */
    private TargetTcpInterface mTargetTcpInterface;
    private TargetController mTargetController;
    private SoundController mSoundController;

    /**
     * Field n - 1 holds the shot numbered n of the current series.
     */
    private ArrayList<String> mScoreList = new ArrayList<>();

    public void setTargetTcpInterface(TargetTcpInterface targetTcpInterface) {
        mTargetTcpInterface = targetTcpInterface;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, not with the views, so one controller serves the fragment across view
        // rebuilds and reports back to this fragment.
        mTargetController = new TargetController(requireContext());
        mTargetController.setTargetInterface(this);
        mSoundController = new SoundController(requireContext());
        // Loaded once here and released in onDestroy, so the sounds stay ready while views come
        // and go.
        mSoundController.prepareSoundPool();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_target_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleView = view.findViewById(R.id.title_view);
        mElectronicTarget = view.findViewById(R.id.electronic_target);
        mScoresView = view.findViewById(R.id.scores_view);

        mTitleView.setTitle(getString(R.string.app_name_first), getString(R.string.app_name_second));
        mTitleView.setSignalVisible();

        IntentFilter filter = new IntentFilter(FiiEvent.FII_EVENT_PARSE_PACK);
        filter.addAction(FiiEvent.FII_EVENT_UPDATE_SIGNAL);
        // Registered only once the views exist, because the receiver writes to mTitleView, and
        // unregistered in onDestroyView for the same reason.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mSoundController.releaseSoundPool();
        super.onDestroy();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (FiiEvent.FII_EVENT_PARSE_PACK.equals(intent.getAction())) {
                String pack = intent.getStringExtra(FiiEvent.EXTRA_DATA_FII_EVENT_PARSE_PACK);
                if (pack != null) {
                    mTargetController.parsePack(pack);
                }
            } else {
                // Any action other than the pack must be the signal update, the only other action
                // in the filter; a missing extra reads as no signal.
                mTitleView.setSignal(intent.getBooleanExtra(FiiEvent.EXTRA_DATA_FII_EVENT_UPDATE_SIGNAL, false));
            }
        }
    };

    @Override
    public void onTargetConfigSuccess() {
        if (mTargetTcpInterface != null) {
            mTargetTcpInterface.onRestartTcp();
        }
    }

    @Override
    public void onTargetConnection(boolean connected) {
        mTitleView.setSignal(connected);
    }

    @Override
    public void onTargetScore(int id, float x, float y, String score, int number) {
        // Shot 1 starts a new series; the shots skipped before number n show as missed.
        if (number == 1) {
            mScoreList.clear();
        }
        // Example: shots 1 and 2 are in the list and shot 5 arrives. The loop pads indexes 2 to 4
        // with MISS_TARGET_COUNT, then index 4 takes the score, so shots 3 and 4 show as missed.
        while (mScoreList.size() < number) {
            mScoreList.add(SpecialScore.MISS_TARGET_COUNT);
        }
        // A number of 0 or less adds and sets nothing, but the list is still redrawn and the shot
        // is still marked and sounded.
        if (number > 0) {
            mScoreList.set(number - 1, score);
        }
        mScoresView.updateScores(mScoreList, true);

        // An invalid score still marks the target, passing true as the third argument, and plays
        // the failed sound instead of the success one.
        boolean valid = SpecialScore.isValidScore(score);
        mElectronicTarget.target(x, y, !valid);
        if (valid) {
            mSoundController.playSuccessSound();
        } else {
            mSoundController.playFailedSound();
        }
    }

    @Override
    public void onTargetStatus(int status, int delayedTime) {
        // Reset and exit both wipe the whole series: the list, the score view and the target,
        // whose mark goes to 0,0 with the same flag an invalid shot uses.
        if (status == TargetController.TARGET_STATUS_RESET || status == TargetController.TARGET_STATUS_EXIT) {
            mScoreList.clear();
            mScoresView.clearScores();
            mElectronicTarget.target(0, 0, true);
        }
    }

    @Override
    public void onVersion(String target, String rx, String tx) {
    }
}
