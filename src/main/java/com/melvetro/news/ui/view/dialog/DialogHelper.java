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
                                  final DialogCallback positive, final DialogCallback negative,
                                  DialogInterface.OnDismissListener dismissListener,
                                  final boolean dismissOnPositive, final boolean dismissOnNegative) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(content)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, null)
                .setNegativeButton(negativeText, null)
                .setOnDismissListener(dismissListener)
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnPositive) {
                    dialog.dismiss();
                }
                if (positive != null) {
                    positive.onClick(dialog);
                }
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnNegative) {
                    dialog.dismiss();
                }
                if (negative != null) {
                    negative.onClick(dialog);
                }
            }
        });
    }
}
