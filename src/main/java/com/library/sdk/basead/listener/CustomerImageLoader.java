package com.library.sdk.basead.listener;

import android.widget.ImageView;

/**
 * Used by NativeAdView to draw ad images. The host app supplies the implementation.
 */
public interface CustomerImageLoader {

    /**
     * 在这里将广告icon图和大图显示到ImageView上
     *
     * @param imageView 图片
     * @param url       地址
     */
    void onDisplayImage(ImageView imageView, String url);

}
