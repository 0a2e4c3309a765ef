package com.library.sdk.basead.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jzy.aimage.BitmapHelper;
import com.library.sdk.basead.NativeAdBean;
import com.library.sdk.basead.R;
import com.library.sdk.basead.util2.KeyBuilder;
import com.library.sdk.basead.bean.ADException;
import com.library.sdk.basead.listener.ADLoadListener;
import com.library.sdk.basead.listener.CustomerImageLoader;

public class NativeAdView extends LinearLayout {

    private ImageView iconImage;
    private ImageView bannerImage;
    private TextView titleView;
    private TextView descView;
    private ADLoadListener listener;
    private NativeAdBean adBean;
    private CustomerImageLoader imageLoader;
    private LinearLayout bannerView;

    public NativeAdView(Context context) {
        super(context);
        initViews();
    }

    private void loadImage(ImageView imageView, String url) {
        if (imageLoader != null) {
            imageLoader.onDisplayImage(imageView, url);
        } else {
            BitmapHelper.getInstance(getContext()).display(imageView, url);
        }
    }

    private void initViews() {
        try {
            LayoutInflater.from(getContext()).inflate(R.layout.view_popup, this);
            bannerImage = (ImageView) findViewById(R.id.img_banner);
            bannerView = (LinearLayout) findViewById(R.id.banner_view);
            iconImage = (ImageView) findViewById(R.id.img_icon);
            titleView = (TextView) findViewById(R.id.tv_title);
            descView = (TextView) findViewById(R.id.tv_desc);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void bindData() {
        try {
            if (adBean == null || adBean.nativeAdPic == null) {
                return;
            }
            String bannerUrl = adBean.nativeAdPic.banner_url;
            titleView.setText(adBean.at_title);
            descView.setText(adBean.at_description);
            if (TextUtils.isEmpty(bannerUrl)) {
                if (listener != null) {
                    listener.onADError(new ADException(2, "banner url is empty"));
                }
            } else {
                if (!TextUtils.isEmpty(adBean.nativeAdPic.notification_bar_url)) {
                    loadImage(iconImage, adBean.nativeAdPic.notification_bar_url);
                }
                loadImage(bannerImage, bannerUrl);
                adBean.onExposure(bannerView, KeyBuilder.buildKey(0, 0, adBean.uuid));
                if (listener != null) {
                    listener.onADLoaded("load");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void bind(ADLoadListener listener, NativeAdBean adBean) {
        this.listener = listener;
        this.adBean = adBean;
        bindData();
    }

    public void setImageLoader(CustomerImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }
}
