/*
 * A frame showing a target's number, zero-padded to two digits and placed into a string resource,
 * beside an icon that shows whether the target is connected.
 */
package com.jalvero.target.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvero.target.R;

public class TargetNumberView extends FrameLayout {
    private TextView mNumTextView;
    private ImageView mConnectionImageView;

    /**
     * Kept from setup so that setIndex can read the string resource.
     */
    private Context mContext;

    public TargetNumberView(@NonNull Context context) {
        super(context);
        setupView(context);
    }

    public TargetNumberView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public TargetNumberView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    public TargetNumberView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView(context);
    }

    private void setupView(Context context){
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.target_number_view,this);

        mNumTextView = findViewById(R.id.tv_target_number);
        mConnectionImageView = findViewById(R.id.iv_connection);
    }

    @SuppressLint("ResourceType")
    public void setIndex(int i, boolean connected){
        String num;
        // Values under 10 get a leading zero, so 3 gives 03 and 10 stays 10. The padded text then
        // fills the resource's format placeholder.
        if(i>=10){
            num = i+"";
        }else{
            num = "0"+i;
        }
        String showText = String.format(mContext.getString(R.string.race_info_target_number),num);
        mNumTextView.setText(showText);
        // The icon is replaced on each call, so it always follows the latest connected flag.
        mConnectionImageView.setImageResource(connected?R.drawable.connected:R.drawable.disconnected);
    }
}
