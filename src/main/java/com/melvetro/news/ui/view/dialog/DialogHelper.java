package com.melvetro.news.ui.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public class DialogHelper {

    /**
     * 显示带自定义内容和两个按钮的对话框
     *
     * @param dismissOnPositive 点击确定后关闭
     * @param dismissOnNegative 点击取消后关闭
     */
    public static void showDialog(Activity activity, boolean cancelable, View content, String positiveText, String negativeText,
                                  DialogCallback positive, DialogCallback negative,
                                  DialogInterface.OnDismissListener dismissListener,
                                  boolean dismissOnPositive, boolean dismissOnNegative) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(content)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, null)
                .setNegativeButton(negativeText, null)
                .setOnDismissListener(dismissListener)
                .create();
        dialog.show();
        onButton(dialog, DialogInterface.BUTTON_POSITIVE, positive, dismissOnPositive);
        onButton(dialog, DialogInterface.BUTTON_NEGATIVE, negative, dismissOnNegative);
    }

    private static void onButton(final AlertDialog dialog, int which, final DialogCallback callback, final boolean dismiss) {
        dialog.getButton(which).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismiss) {
                    dialog.dismiss();
                }
                callback.onClick(dialog);
            }
        });
    }
}
