/*
 * A frame that inflates score_index_view and shows an index number beside a score text, with a
 * dash in place of a missing score.
 */
package com.jalvero.target.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvero.target.R;

public class ScoreIndexView extends FrameLayout {
    private TextView mIndexTextView;
    private TextView mContentTextView;

    public ScoreIndexView(@NonNull Context context) {
        super(context);
        setupView(context);
    }

    public ScoreIndexView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public ScoreIndexView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    public ScoreIndexView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView(context);
    }

    /**
     * Attaches the layout to this frame so both text views are found among its children; the
     * setters rely on every constructor running this first.
     */
    private void setupView(Context context){
        LayoutInflater.from(context).inflate(R.layout.score_index_view,this);

        mIndexTextView = findViewById(R.id.tv_score_index);
        mContentTextView = findViewById(R.id.tv_score_content);
    }

    /**
     * The index is shown as a plain number. A null score shows a dash, and any non-null score text
     * is shown as it is.
     */
    public void setIndexScore(int i,String score){
        mIndexTextView.setText(String.valueOf(i));
        if(score==null){
            mContentTextView.setText("-");
        }else{
            mContentTextView.setText(score);
        }

    }

    /**
     * Colours only the score text; the index text keeps the colour from the layout.
     */
    public void setTextColor(int color){
        mContentTextView.setTextColor(color);
    }
}
