package com.library.sdk.gs.ui.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.sdk.basead.listener.ADLoadListener;
import com.library.sdk.basead.listener.CustomerImageLoader;
import com.library.sdk.basead.util2.KeyBuilder;
import com.library.sdk.downloadutil.view.CustomerView;
import com.library.sdk.gs.GsNativeAdBean;
import com.library.sdk.gs.NativeAdPicUtil;
import com.library.sdk.gs.R;

/**
 * banner广告视图(view_banner)
 */
public class BannerAdView extends FrameLayout {
    private CustomerImageLoader imageLoader;

    public BannerAdView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_banner, this);
    }

    public void setImageLoader(CustomerImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void showAd(final ADLoadListener<String> listener, final GsNativeAdBean bean) {
        ((TextView) findViewById(R.id.tv_title)).setText(bean.at_title);
        ((TextView) findViewById(R.id.tv_desc)).setText(bean.at_description);
        NativeAdPicUtil.display(getContext(), imageLoader, (ImageView) findViewById(R.id.img_icon), bean.nativeAdPic.notification_bar_url);
        NativeAdPicUtil.display(getContext(), imageLoader, (ImageView) findViewById(R.id.img_banner), NativeAdPicUtil.pickImageUrl(bean.nativeAdPic, 0));
        final String key = KeyBuilder.buildKey(0, 0, bean.uuid);
        View bannerView = findViewById(R.id.banner_view);
        bannerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bean.onClicked(key);
                if (listener != null) {
                    listener.onADClicked(bean);
                }
            }
        });
        ((CustomerView) findViewById(R.id.btn_open)).initButton(bean);
        bean.onExposure(bannerView, key);
    }
}
