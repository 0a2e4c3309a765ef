package com.library.sdk.basead;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.library.common.ContextHolder;
import com.library.sdk.basead.bean.ADException;
import com.library.sdk.basead.listener.ADLoadListener;
import com.library.sdk.basead.listener.CustomerImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告源基类：各平台(AsmobGs...)继承并实现各类广告请求，
 * 基类的 request* 不回调 listener，由子类在得到结果后回调。
 */
public class Asmob {
    protected RequestBean adRequest;
    protected Context context;
    protected CustomerImageLoader imageLoader;
    protected ViewGroup bannerContainer;
    protected Map<String, String> nativeParams;
    protected String adSource;
    protected boolean defaultEnabled = true;

    public Asmob(RequestBean bean) {
        adRequest = bean;
        context = ContextHolder.getInstance().getContext();
        adSource = bean.getSdkType();
    }

    public Asmob activity(Activity activity) {
        context = activity;
        return this;
    }

    public Asmob displayImage(CustomerImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    public Asmob bannerContainer(ViewGroup container) {
        bannerContainer = container;
        return this;
    }

    public void requestBannerAd(ADLoadListener<String> listener) {
    }

    public void requestInterstitialAd(ADLoadListener<String> listener) {
    }

    public void requestSplashAd(ADLoadListener<String> listener) {
    }

    public void requestNativeAd(ADLoadListener<NativeBean> listener) {
    }

    public void requestNativeAds(ADLoadListener<List<NativeBean>> listener) {
    }

    public void requestMapNativeAds(ADLoadListener<HashMap<String, List<NativeAdBean>>> listener) {
    }

    public HashMap<String, List<NativeAdBean>> requestMapNativeAdsSync() {
        return null;
    }

    public void requestOfferWall() {
    }

    @SuppressWarnings("unchecked")
    protected void notifySuccess(ADLoadListener listener, Object data) {
        if (listener != null) {
            listener.onADLoaded(data);
        }
    }

    protected void notifyError(ADLoadListener listener, String msg) {
        if (listener != null) {
            listener.onADError(msg);
            listener.onADError(new ADException(1, msg));
        }
    }
}
