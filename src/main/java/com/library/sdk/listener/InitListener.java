package com.library.sdk.listener;

import android.content.Context;

import java.util.List;

/**
 * SDK初始化
 */
public interface InitListener {
    void onInit(Context context, String appId, List<String> admobId);
}
