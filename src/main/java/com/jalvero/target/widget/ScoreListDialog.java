/*
 * A full-screen dialog showing the score list layout. It animates open on show() and animates
 * closed before dismissing on close(). The constructor sets the layout, and onCreate makes the
 * window full screen and matched to the parent. Both animations run on the window's decor view for
 * the same AnimUtil duration.
 */
package com.jalvero.target.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalvero.target.R;
import com.jalvero.target.utils.AnimUtil;

import java.util.Objects;

public class ScoreListDialog extends Dialog {
    /**
     * This one duration is shared by both animations and by the dismiss delay in close(), which
     * keeps the dismiss in step with the close animation.
     */
    private static final int DURATION = AnimUtil.DIALOG_DURATION;
    private TextView mTitleStartView;
    /**
     * Created with no looper, so it posts to the thread that constructed the dialog; it runs the
     * delayed dismiss.
     */
    private Handler mHandler = new Handler();

    public ScoreListDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {
        // 初始化
        setContentView(R.layout.dialog_score_list);
        mTitleStartView = findViewById(R.id.mtv_title_1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resize();
    }

    private void resize() {
        Window window = getWindow();

        // 设置全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 获取和设置对话框布局参数
        WindowManager.LayoutParams lp = window.getAttributes();
        getWindow().setAttributes(lp);
        // The window fills the parent in both directions with centred gravity; the setAttributes
        // call below applies these values.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    private View getView() {
        return Objects.requireNonNull(getWindow()).getDecorView();
    }

    @Override
    public void show() {
        super.show();
        // The open animation starts after super.show(), once the window is showing.
        AnimUtil.setOpenDialog(getView(), DURATION);
    }

    public void close() {
        AnimUtil.setCloseDialog(getView(), DURATION);
        // dismiss is delayed by the animation's duration so that the close animation can finish
        // before the window goes away.
        mHandler.postDelayed(this::dismiss, DURATION);
    }

    /**
     * Factory that applies the BaseDialog style; the caller still calls show().
     */
    public static ScoreListDialog createMultiScoreDialog(Context context) {
        return new ScoreListDialog(context, R.style.BaseDialog);
    }
}
