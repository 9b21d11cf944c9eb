/*
 * Shows a scrollable list of team results, ten rows per visible screen. Creating the view finds
 * the scroll view and list, attaches a ResultGroupAdapter with a vertical layout manager, and
 * registers a one-shot layout listener that gives the adapter its row height. Each start posts a
 * delayed rebuild of the shared mInfoList with ten fixed RaceInfo entries, which is then handed to
 * the adapter. The adapter therefore gets its row height from a layout pass, separately from when
 * it gets its rows.
 */
package com.jalvero.target.target;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvero.target.R;
import com.jalvero.target.base.BaseFragment;
import com.jalvero.target.target.adapter.ResultGroupAdapter;
import com.jalvero.target.target.data.RaceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 投屏-成绩(团体)
 */

public class ResultGroupFragment extends BaseFragment {

    /**
     * Set from getActivity() in setupView and used to build the adapter and layout manager, so it
     * must be assigned before initData runs.
     */
    private Context mContext;

    private ScrollView mScrollView;
    private RecyclerView mRecyclerView;

    /**
     * Created once per view in initData; the layout listener and test() both write to it, so they
     * need it to exist first.
     */
    private ResultGroupAdapter mGroupAdapter;

    /**
     * The same list instance is reused and passed to the adapter on every refresh, not replaced.
     */
    private List<RaceInfo> mInfoList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_result_group, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupView must come first: initData needs the context and RecyclerView it looks up.
        setupView(view);
        initData();
    }

    private void setupView(View rootView) {
        mContext = getActivity();
        mScrollView = rootView.findViewById(R.id.scroll_view_group);
        mRecyclerView = rootView.findViewById(R.id.rv_group_list);

    }

    private void initData() {

        mGroupAdapter = new ResultGroupAdapter(mContext);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mGroupAdapter);

        // Registered after the adapter exists, because the listener calls setHeight on it.
        initScoreList();

    }

    private void initScoreList() {
        // The scroll view's height is only known after layout, so the row size waits for the first
        // global layout pass instead of being read here.
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // each of the ten rows takes a tenth of the visible area
                float height = mScrollView.getHeight() / 10f;

                mGroupAdapter.setHeight(height);

                // Removing the listener makes the height computed once; without it every later
                // layout pass would call setHeight again.
                mScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // A no-argument Handler binds to the calling thread's looper, so test() runs on the main
        // thread about 100 ms after onStart returns, once per start.
        new Handler().postDelayed(() -> {
            test();
        }, 100);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Rebuilds the ten result entries and pushes them to the adapter in index order 1 to 10.
     */
    private void test() {
        // Clearing first keeps repeated starts from appending a second set of ten entries to the
        // shared list.
        mInfoList.clear();

        RaceInfo item1 = new RaceInfo();
        item1.index = 1;
        item1.number = 1;
        item1.connected = true;
        item1.id = "选手：京A8703";
        item1.name = "李元霸";
        item1.scores[0] = "10.7";
        item1.scores[1] = "10.8";
        item1.scores[2] = "10.9";
        item1.scores[3] = "10.9";
        item1.scores[4] = "10.9";
        item1.total_time = "36″36";

        RaceInfo item2 = new RaceInfo();
        item2.index = 2;
        item2.number = 2;
        item2.connected = true;
        item2.id = "选手：黑A8703";
        item2.name = "宇文成都";
        item2.scores[0] = "10.7";
        item2.scores[1] = "10.8";
        item2.scores[2] = "10.9";
        item2.scores[3] = "10.6";
        item2.scores[4] = "10.5";
        item2.total_time = "48″36";

        RaceInfo item3 = new RaceInfo();
        item3.index = 3;
        item3.number = 3;
        item3.connected = true;
        item3.id = "选手：苏A1003";
        item3.name = "裴元庆";
        item3.scores[0] = "10.3";
        item3.scores[1] = "10.1";
        item3.scores[2] = "10.1";
        item3.scores[3] = "10.9";
        item3.scores[4] = "10.3";
        item3.total_time = "46″36";

        RaceInfo item4 = new RaceInfo();
        item4.index = 4;
        item4.number = 4;
        item4.connected = true;
        item4.id = "选手：陕A0803";
        item4.name = "雄阔海";
        item4.scores[0] = "10.7";
        item4.scores[1] = "9.8";
        item4.scores[2] = "9.9";
        item4.scores[3] = "8.9";
        item4.scores[4] = "X";
        item4.total_time = "60″36";

        RaceInfo item5 = new RaceInfo();
        item5.index = 5;
        item5.number = 5;
        item5.connected = true;
        item5.id = "选手：豫A1002";
        item5.name = "伍云召";
        item5.scores[0] = "10.7";
        item5.scores[1] = "8.8";
        item5.scores[2] = "O";
        item5.scores[3] = "6.9";
        item5.scores[4] = "10.0";
        item5.total_time = "62″36";

        RaceInfo item6 = new RaceInfo();
        item6.index = 6;
        item6.number = 6;
        item6.connected = false;
        item6.id = "选手：豫A1003";
        item6.name = "伍天锡";
        item6.scores[0] = "O";
        item6.scores[1] = "9.8";
        item6.scores[2] = "9.9";
        item6.scores[3] = "X";
        item6.scores[4] = "9.9";
        item6.total_time = "66″36";

        RaceInfo item7 = new RaceInfo();
        item7.index = 7;
        item7.number = 7;
        item7.connected = true;
        item7.id = "选手：京A1002";
        item7.name = "罗成";
        item7.scores[0] = "10.1";
        item7.scores[1] = "8.8";
        item7.scores[2] = "10.9";
        item7.scores[3] = "10.3";
        item7.scores[4] = "10.0";
        item7.total_time = "60″36";

        RaceInfo item8 = new RaceInfo();
        item8.index = 8;
        item8.number = 8;
        item8.connected = true;
        item8.id = "选手：陕A1002";
        item8.name = "杨林";
        item8.scores[0] = "10.7";
        item8.scores[1] = "8.8";
        item8.scores[2] = "8.9";
        item8.scores[3] = "O";
        item8.scores[4] = "X";
        item8.total_time = "66″36";

        RaceInfo item9 = new RaceInfo();
        item9.index = 9;
        item9.number = 9;
        item9.connected = false;
        item9.id = "选手：陕B9002";
        item9.name = "魏文通";
        item9.scores[0] = "9.0";
        item9.scores[1] = "8";
        item9.scores[2] = "1.9";
        item9.scores[3] = "2.9";
        item9.scores[4] = "X";
        item9.total_time = "80″36";

        // Only scores[0] to scores[2] are set here; scores[3] and scores[4] keep whatever RaceInfo
        // gives them by default.
        RaceInfo item10 = new RaceInfo();
        item10.index = 10;
        item10.number = 10;
        item10.connected = false;
        item10.id = "选手：川B1002";
        item10.name = "尚师徒";
        item10.scores[0] = "10.7";
        item10.scores[1] = "6.8";
        item10.scores[2] = "8.9";
        item10.total_time = "96″36";

        mInfoList.add(item1);
        mInfoList.add(item2);
        mInfoList.add(item3);
        mInfoList.add(item4);
        mInfoList.add(item5);
        mInfoList.add(item6);
        mInfoList.add(item7);
        mInfoList.add(item8);
        mInfoList.add(item9);
        mInfoList.add(item10);

        // The adapter receives the same mInfoList instance each time.
        mGroupAdapter.itemChanged(mInfoList);
    }

}
