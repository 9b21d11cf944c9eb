/*
 * Builds a dialog from one fixed layout, finds its four views once in the constructor and wires
 * both buttons to a single optional listener. Callers fill it through the add and set methods in
 * any order. The listener is read at click time, so one set after the dialog is built still takes
 * effect.
 */
package com.jalvero.target.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalvero.target.R;

/**
 * A dialog with a title, a content area and two buttons. The positive button only calls the
 * listener; the negative button calls it and closes the dialog.
 */
public class BaseDialog extends Dialog {
    private TextView mTitleTextView;
    private FrameLayout mContentLayout;
    private Button mNegativeButton;
    private Button mPositiveButton;
    private OnDialogItemClickListener mListener;

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_base);

        mTitleTextView = findViewById(R.id.tv_dialog_title);
        mContentLayout = findViewById(R.id.fl_dialog_content);
        mNegativeButton = findViewById(R.id.btn_dialog_negative);
        mPositiveButton = findViewById(R.id.btn_dialog_positive);

        // The dismiss comes after the listener runs, so the listener still sees the dialog open,
        // and it happens whatever the listener does.
        mNegativeButton.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onNegativeButtonClick(this, v);
            dismiss();
        });
        // The dialog stays open here, so the listener must dismiss it itself once its action is
        // done.
        mPositiveButton.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onPositiveButtonClick(this, v);
        });
    }

    public void addNegativeButton(String text, Drawable background) {
        mNegativeButton.setText(text);
        mNegativeButton.setBackground(background);
    }

    public void addPositiveButton(String text, Drawable background) {
        mPositiveButton.setText(text);
        mPositiveButton.setBackground(background);
    }

    /**
     * Each call adds to the content frame and removes nothing, so repeated calls stack their
     * views.
     */
    public void addContentView(View view) {
        mContentLayout.addView(view);
    }

    public void setDialogTitle(String title) {
        mTitleTextView.setText(title);
    }

    public void setListener(OnDialogItemClickListener listener) {
        mListener = listener;
    }

    public interface OnDialogItemClickListener {
        void onPositiveButtonClick(Dialog dialog, View view);

        void onNegativeButtonClick(Dialog dialog, View view);
    }
}
