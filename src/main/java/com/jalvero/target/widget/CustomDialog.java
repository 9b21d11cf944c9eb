/*
 * Builds BaseDialog instances with the BaseDialog style, a negative and a positive button that
 * share one background drawable, the caller's content view and a click listener. The two factories
 * differ only in whether a title is set.
 */
package com.jalvero.target.widget;

import android.content.Context;
import android.view.View;

import com.jalvero.target.R;
import com.jalvero.target.base.BaseDialog;

public class CustomDialog {
    public static BaseDialog createNormalDialog(Context context, View view, String negativeStr, String positiveStr, BaseDialog.OnDialogItemClickListener l){
        BaseDialog dialog = new BaseDialog(context,R.style.BaseDialog);

        dialog.addNegativeButton(negativeStr,context.getDrawable(R.drawable.normal_button_background));
        dialog.addPositiveButton(positiveStr,context.getDrawable(R.drawable.normal_button_background));
        dialog.addContentView(view);

        dialog.setListener(l);

        return dialog;
    }

    /**
     * Works like the untitled factory but calls setDialogTitle before the content view is added.
     * In both factories the listener is attached last, and the dialog is returned without being
     * shown.
     */
    public static BaseDialog createNormalDialog(Context context, View view, String title,String negativeStr, String positiveStr, BaseDialog.OnDialogItemClickListener l){
        BaseDialog dialog = new BaseDialog(context,R.style.BaseDialog);

        dialog.addNegativeButton(negativeStr,context.getDrawable(R.drawable.normal_button_background));
        dialog.addPositiveButton(positiveStr,context.getDrawable(R.drawable.normal_button_background));
        dialog.setDialogTitle(title);
        dialog.addContentView(view);

        dialog.setListener(l);

        return dialog;
    }
}
