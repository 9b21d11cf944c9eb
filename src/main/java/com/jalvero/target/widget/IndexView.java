/*
 * A frame that inflates index_view and shows a number in one text view, with an English ordinal
 * suffix in a second text view.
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

public class IndexView extends FrameLayout {
    private TextView mNumTextView;
    private TextView mEngTextView;

    public IndexView(@NonNull Context context) {
        super(context);
        setupView(context);
    }

    public IndexView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public IndexView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    public IndexView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView(context);
    }

    private void setupView(Context context){
        // Attaches the layout to this frame so both text views are found among its children;
        // setIndex relies on every constructor running this first.
        LayoutInflater.from(context).inflate(R.layout.index_view,this);

        mNumTextView = findViewById(R.id.tv_index_num);
        mEngTextView = findViewById(R.id.tv_index_eng);
    }

    /**
     * The number is shown as given. Only 1, 2 and 3 get st, nd and rd; any other value, such as 0,
     * 4 or 11, gets th.
     */
    public void setIndex(int i){
        mNumTextView.setText(String.valueOf(i));
        if(i==1){
            mEngTextView.setText("st");
        }else if(i==2){
            mEngTextView.setText("nd");
        }else if(i==3){
            mEngTextView.setText("rd");
        }else{
            mEngTextView.setText("th");
        }
    }
}
