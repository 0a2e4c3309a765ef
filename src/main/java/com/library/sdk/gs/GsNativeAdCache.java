package com.library.sdk.gs;

import android.content.Context;
import android.text.TextUtils;

import com.library.common.ContextHolder;
import com.library.common.ServerApi;
import com.library.common.config.ConfigItem;
import com.library.common.http.builder.PostFormBuilder;
import com.library.common.http.callback.Callback;
import com.library.sdk.basead.RequestBean;
import com.velraria.id.DeviceIdManager;

import java.io.IOException;
import java.util.Map;

import okhttp3.Response;

/**
 * GS广告请求：POST advserver/getAds.do，返回 zone 数组的json ("" 或 "0" 为无广告)
 */
public class GsNativeAdCache {
    public static final String ADS_API = "advserver/getAds.do";
    private static GsNativeAdCache instance;

    public static synchronized GsNativeAdCache getInstance() {
        if (instance == null) {
            instance = new GsNativeAdCache();
        }
        return instance;
    }

    private PostFormBuilder newRequest(RequestBean bean, Map<String, String> nativeParams) {
        Context context = ContextHolder.getInstance().getContext();
        String zoneIds = bean.getZoneIds() == null ? bean.getZoneid() + "+gs" : TextUtils.join(",", bean.getZoneIds());
        PostFormBuilder builder = ServerApi.newRequest(ADS_API)
                .addParams("app_id", bean.getAppid())
                .addParams("zone_id", zoneIds)
                .addParams("local_id", bean.getLocalZoneId())
                .addParams("count", String.valueOf(bean.getCount()))
                .addParams("uuid", bean.getUuid())
                .addParams("sdk_type", bean.getSdkType())
                .addParams("gs_api_type", bean.getGsApiType())
                .addParams("mid", DeviceIdManager.getMid(context))
                .addParams("region", ConfigItem.REGION.get())
                .addParams("pid", ConfigItem.PID.get())
                .addParams("uid", ConfigItem.UID.get())
                .addParams("mod_ver", ConfigItem.MOD_VER.get());
        if (nativeParams != null) {
            for (Map.Entry<String, String> param : nativeParams.entrySet()) {
                builder.addParams(param.getKey(), param.getValue());
            }
        }
        return builder;
    }

    public void loadNativeAd(RequestBean bean, Callback callback) {
        loadNativeAd(bean, null, callback);
    }

    public void loadNativeAd(RequestBean bean, Map<String, String> nativeParams, Callback callback) {
        newRequest(bean, nativeParams).build().execute(callback);
    }

    /**
     * 同步请求，出错时返回 ""
     */
    public String requestAdsJson(RequestBean bean) {
        try (Response response = newRequest(bean, null).build().execute()) {
            return response.isSuccessful() ? response.body().string() : "";
        } catch (IOException e) {
            return "";
        }
    }
}
