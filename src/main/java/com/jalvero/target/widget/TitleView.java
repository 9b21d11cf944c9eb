/*
 * A title bar frame with two title texts and a signal icon. setTitle sets both texts, and the
 * signal methods show the icon and pick its connected or unconnected image.
 */
package com.jalvero.target.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvero.target.R;

public class TitleView extends FrameLayout {
    private TextView titleTextView;
    private TextView secondTitleTextView;
    private ImageView mSignalImageView;

    public TitleView(Context context) {
        super(context);
        setupView(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView(context);
    }

    private void setupView(Context context){
        LayoutInflater.from(context).inflate(R.layout.title_view,this);

        titleTextView = findViewById(R.id.tv_title_1);
        secondTitleTextView = findViewById(R.id.tv_title_2);
        mSignalImageView = findViewById(R.id.iv_signal);
    }

    /**
     * Both texts are replaced on each call, so to keep one unchanged, pass its current value
     * again.
     */
    public void setTitle(String first, String second){
        titleTextView.setText(first);
        secondTitleTextView.setText(second);
    }

    /**
     * Only makes the icon visible; nothing here hides it again, and its starting visibility comes
     * from the layout.
     */
    public void setSignalVisible(){
        mSignalImageView.setVisibility(VISIBLE);
    }

    /**
     * Changes the image but not the visibility, so calling this alone shows nothing if the layout
     * starts the icon hidden.
     */
    public void setSignal(boolean connected){
        if(connected){
            mSignalImageView.setImageResource(R.drawable.signal_connected);
        }else{
            mSignalImageView.setImageResource(R.drawable.signal_unconnected);
        }
    }
}
