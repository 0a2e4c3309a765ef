package com.library.sdk.listener;

import android.content.Context;

import com.library.sdk.basead.RequestBean;

/**
 * 由调用方自行分流：返回要请求的RequestBean
 */
public interface ScaleListener {
    RequestBean doScale(Context context, RequestBean bean);
}
