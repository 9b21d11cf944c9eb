/*
 * Binds a list of RaceInfo to rows of one layout in a RecyclerView, with each row's views found
 * once in its holder. Callers replace the whole list through itemChanged and may set one height
 * for all rows through setHeight. Both redraw every row, because notifyDataSetChanged names no
 * position.
 */
package com.jalvero.target.target.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvero.target.R;
import com.jalvero.target.target.data.RaceInfo;
import com.jalvero.target.widget.IndexView;
import com.jalvero.target.widget.ScoreIndexView;
import com.jalvero.target.widget.TargetNumberView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row a shooter: rank, target number and link, id, name, five scores, total and time.
 */
public class ResultGroupAdapter extends RecyclerView.Adapter<ResultGroupAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Starts empty, so getItemCount is 0 before the first itemChanged. itemChanged keeps the
     * caller's list object itself, so later edits to that list show on the next redraw.
     */
    private List<RaceInfo> mInfoList = new ArrayList<>();
    /**
     * Row height in pixels; 0 keeps the layout's height.
     */
    private float mHeight;

    public ResultGroupAdapter(Context context) {
        mContext = context;
    }

    public void setHeight(float height) {
        mHeight = height;
        notifyDataSetChanged();
    }

    public void itemChanged(List<RaceInfo> infoList) {
        mInfoList = infoList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_result_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RaceInfo info = mInfoList.get(position);
        if (mHeight > 0) {
            // Only a positive height is forced, and the cast drops the fraction: 64.8 gives rows
            // 64 pixels high.
            holder.itemView.getLayoutParams().height = (int) mHeight;
        }
        holder.indexView.setIndex(info.index);
        holder.numberView.setIndex(info.number, info.connected);
        holder.idTextView.setText(info.id);
        holder.nameTextView.setText(info.name);
        // There are exactly five score views, numbered 1 to 5. info.scores must hold at least five
        // entries or binding throws, and entries past the fifth are not shown.
        for (int i = 0; i < holder.scoreViews.length; i++) {
            holder.scoreViews[i].setIndexScore(i + 1, info.scores[i]);
        }
        // RaceInfo computes the total; ResultGroupFragmentTest reads 39.3 for the fourth row.
        holder.totalTextView.setText(String.valueOf(info.getTotalScores()));
        holder.timeTextView.setText(info.total_time);
    }

    @Override
    public int getItemCount() {
        return mInfoList.size();
    }

    /**
     * Keeps the row's views so that binding does not search the view tree again; every id must
     * exist in item_result_group.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        IndexView indexView;
        TargetNumberView numberView;
        TextView idTextView;
        TextView nameTextView;
        ScoreIndexView[] scoreViews;
        TextView totalTextView;
        TextView timeTextView;

        ViewHolder(View itemView) {
            super(itemView);
            indexView = itemView.findViewById(R.id.iv_index);
            numberView = itemView.findViewById(R.id.tnv_number);
            idTextView = itemView.findViewById(R.id.tv_id);
            nameTextView = itemView.findViewById(R.id.tv_name);
            scoreViews = new ScoreIndexView[]{
                    itemView.findViewById(R.id.siv_score_1),
                    itemView.findViewById(R.id.siv_score_2),
                    itemView.findViewById(R.id.siv_score_3),
                    itemView.findViewById(R.id.siv_score_4),
                    itemView.findViewById(R.id.siv_score_5)};
            totalTextView = itemView.findViewById(R.id.tv_total_scores);
            timeTextView = itemView.findViewById(R.id.tv_total_time);
        }
    }
}
