/*
 * Shows one reusable loading dialog whose content is a fresh ProgressDialogView on every show
 * call. Cancel and dismiss listeners stop that view and clear the reference, so the animation does
 * not keep running once the dialog closes. The dialog is created once in the constructor and is
 * kept for the helper's lifetime.
 */
package com.melvetro.news.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.melvetro.news.R;
import com.melvetro.news.ui.widget.ProgressDialogView;

public class ProgressDialogHelper {

    private Context context;
    private Dialog dialog;
    private ProgressDialogView progressView;

    public ProgressDialogHelper(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void show(final String text, boolean cancelable, boolean canceledOnTouchOutside, final DialogInterface.OnCancelListener cancelListener) {
        // A null text falls back to the loading string, while an empty string hides the label.
        final String loadingText = text != null ? text : context.getResources().getString(R.string.loading);
        // Stops any view left from an earlier show that was never dismissed, before the new one
        // replaces it.
        if (progressView != null) {
            progressView.stopLoading();
            progressView = null;
        }
        progressView = new ProgressDialogView(context);
        progressView.setTextVisible(!TextUtils.isEmpty(loadingText));
        progressView.setText(loadingText);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Both listeners are replaced on each call, so only the latest cancelListener is invoked.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog);
                }
                if (progressView != null) {
                    progressView.stopLoading();
                    progressView = null;
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (progressView != null) {
                    progressView.stopLoading();
                    progressView = null;
                }
            }
        });

        dialog.setContentView(progressView);
        // If the dialog is already showing, only its content is swapped, which lets show be called
        // repeatedly to change the text.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // Loading starts after the view is attached and the dialog is visible.
        progressView.startLoading();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Restores the constructor's cancelable default; the dismiss listener set in show has
            // already stopped the view.
            dialog.setCancelable(true);
        }
    }

}
