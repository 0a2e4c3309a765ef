/*
 * Shows short toasts either through one shared, centered custom toast that has an optional icon,
 * or as plain toasts placed near the bottom. The shared toast and its inflated view are created on
 * first use with that caller's context and reused afterwards. Because of this, a new message
 * replaces the text of the shared toast instead of queuing a second one, and cancelToast acts on
 * that same instance.
 */
package com.melvetro.news.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvetro.news.R;

public class ToastUtils {
    private static Toast toast;
    private static View toastView;

    public static void show(Context context, String message, int imgId) {
        if (toast == null) {
            toastView = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
            toast = new Toast(context);
            toast.setView(toastView);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        }
        ImageView iv = toastView.findViewById(R.id.iv_toast);
        // An imgId of -1 means no icon, and the image view is hidden so it takes no space.
        if (imgId != -1) {
            iv.setImageResource(imgId);
            iv.setVisibility(View.VISIBLE);
        } else
            iv.setVisibility(View.GONE);
        if (toastView != null)
            ((TextView) toastView.findViewById(R.id.tv_toast)).setText(message);
        if (toast != null) {
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Builds a separate toast each time, 300 px above the bottom edge, and returns it so the
     * caller can cancel it; cancelToast does not affect it.
     */
    public static Toast showBottomToast(Context context, String text) {
        Toast bottomToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        bottomToast.setGravity(Gravity.BOTTOM, 0, 300);
        bottomToast.show();
        return bottomToast;
    }

    public static void showToast(Context context, String message) {
        show(context, message, -1);
    }
}
