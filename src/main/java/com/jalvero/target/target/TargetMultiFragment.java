/*
 * Inflates the multi-shot target layout and nothing more; unlike TargetMainFragment it keeps no
 * state and gets no packs.
 */
package com.jalvero.target.target;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvero.target.R;
import com.jalvero.target.base.BaseFragment;

/**
 * Every shot of the series on one target.
 */
public class TargetMultiFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false lets the fragment manager, not the inflater, attach the view to the
        // container.
        return inflater.inflate(R.layout.fragment_target_multi, container, false);
    }
}
