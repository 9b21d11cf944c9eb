/*
 * A title bar frame with a centre title, a close button and a switch button that toggles between
 * two list types. setType records the current type and sets the switch button's label. onClick
 * turns a close tap into onClose and a switch tap into onSwitch with the other type, through the
 * listener given to setMultiInterface. A switch tap does not change the view's own type, so the
 * caller must call setType with the new type for the next tap to toggle back.
 */
package com.jalvero.target.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvero.target.R;

public class MultiTitleView extends FrameLayout implements View.OnClickListener{

    private TextView mTitleTextView;

    private Button mSwitchButton;

    /**
     * One of the two type values used by setType and onSwitch; only these two are toggled.
     */
    public static final int TYPE_TOTAL_LIST = 2;

    public static final int TYPE_GROUP_LIST = 1;

    /**
     * Stays 0 until setType is called. With any value other than the two types, a switch tap
     * reports nothing.
     */
    private int mCurrentType;

    /**
     * Optional listener; taps are ignored while it is null.
     */
    private MultiInterface callback;

    public MultiTitleView(@NonNull Context context) {
        super(context);
        setupView(context);
    }

    public MultiTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public MultiTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    public MultiTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView(context);
    }

    private void setupView(Context context){
        LayoutInflater.from(context).inflate(R.layout.multi_title_view,this);
        mTitleTextView = findViewById(R.id.mtv_title_center);
        findViewById(R.id.btn_result_close).setOnClickListener(this);
        mSwitchButton = findViewById(R.id.btn_result_switch);
        mSwitchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_result_close:{
                if(callback!=null)
                    callback.onClose();
                break;
            }
            case R.id.btn_result_switch:{
                if(callback!=null){
                    // Reports the type opposite to the current one; for example, the group list
                    // type yields the total list type.
                    switch (mCurrentType){
                        case TYPE_GROUP_LIST:{
                            callback.onSwitch(TYPE_TOTAL_LIST);
                            break;
                        }
                        case TYPE_TOTAL_LIST:{
                            callback.onSwitch(TYPE_GROUP_LIST);
                            break;
                        }
                    }
                }
                break;
            }
        }
    }

    public void setType(int type,String groupName){
        mCurrentType = type;

        // Each type sets its own label; an unknown type leaves the previous label in place.
        switch (mCurrentType){
            case TYPE_GROUP_LIST:{
                mSwitchButton.setText("总榜");
                break;
            }
            case TYPE_TOTAL_LIST:{
                mSwitchButton.setText("小组榜");
                break;
            }
        }

        // A null group name keeps the current title text.
        if(groupName!=null){
            mTitleTextView.setText(groupName);
        }
    }

    public void setMultiInterface(MultiInterface data) {
        this.callback = data;
    }

    /**
     * Receives title bar events. onSwitch gets the type to switch to, not the current type.
     */
    public interface MultiInterface {
        void onClose();

        void onSwitch(int type);
    }
}
