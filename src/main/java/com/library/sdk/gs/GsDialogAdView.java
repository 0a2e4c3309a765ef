package com.library.sdk.gs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.sdk.basead.listener.ADLoadListener;
import com.library.sdk.basead.listener.CustomerImageLoader;
import com.library.sdk.basead.util2.KeyBuilder;

/**
 * 插屏/开屏广告：对话框展示一条广告，点击跳转，关闭时回调 onADClosed
 */
public class GsDialogAdView {
    private final Context context;
    private final GsNativeAdBean bean;
    private final ADLoadListener<String> listener;
    private CustomerImageLoader imageLoader;

    public GsDialogAdView(Context context, String adSource, GsNativeAdBean bean, ADLoadListener<String> listener) {
        this.context = context;
        this.bean = bean;
        this.listener = listener;
    }

    public void setImageLoader(CustomerImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Shows one ad in a dialog. Tapping the content reports a click and closes it, while the
     * corner button only closes it. Either way onADClosed fires once, through the dismiss
     * listener.
     */
    public void show() {
        final Dialog dialog = new Dialog(context, R.style.mydialog);
        View content = LayoutInflater.from(context).inflate(R.layout.view_popup, null);
        ((TextView) content.findViewById(R.id.tv_title)).setText(bean.at_title);
        ((TextView) content.findViewById(R.id.tv_desc)).setText(bean.at_description);
        NativeAdPicUtil.display(context, imageLoader, (ImageView) content.findViewById(R.id.img_icon), bean.nativeAdPic.notification_bar_url);
        NativeAdPicUtil.display(context, imageLoader, (ImageView) content.findViewById(R.id.img_banner), NativeAdPicUtil.pickImageUrl(bean.nativeAdPic, 1));
        // The same key goes to both the click report and the exposure report, so both describe one
        // showing.
        final String key = KeyBuilder.buildKey(0, 0, bean.uuid);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.onClicked(key);
                if (listener != null) {
                    listener.onADClicked(bean);
                }
                // Dismissing here also fires onADClosed through the dismiss listener, so the
                // listener sees onADClicked first and then onADClosed.
                dialog.dismiss();
            }
        });
        TextView close = new TextView(context);
        close.setBackgroundResource(R.drawable.close_btn);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        FrameLayout root = new FrameLayout(context);
        root.addView(content);
        // This is added after the content so the close button draws on top of it, pinned to the
        // top-right corner.
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        dialog.setContentView(root);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onADClosed();
                }
            }
        });
        dialog.show();
        // Exposure is reported only after show(), so it is recorded only when the dialog was
        // actually shown.
        bean.onExposure(content, key);
    }
}
