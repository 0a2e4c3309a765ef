/*
 * Builds an Asmob ad object for a zone. buildRequestBean fills a RequestBean for the requested
 * zone. It then applies either a caller-supplied ScaleListener or the local ScaleManager
 * configuration, either of which can switch the SDK type, app id and zone id. createAd maps the
 * resulting SDK type to an implementation class name and instantiates that class by reflection. If
 * loading or constructing the class fails, it falls back to AsmobGs with the local app id. The
 * listener and the last reflected ad live in static fields shared by all callers.
 */
package com.library.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.library.common.ContextHolder;
import com.library.common.utils.SdkConfig;
import com.library.sdk.basead.Asmob;
import com.library.sdk.basead.RequestBean;
import com.library.sdk.basead.config.PlatFormType;
import com.library.sdk.basead.config.ScaleManager;
import com.library.sdk.gs.AsmobGs;
import com.library.sdk.listener.ScaleListener;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Ad工厂类
 */
public class AdFactory {
    /**
     * AdSdk.clientZone sets this before each createAd, including to null, so a listener applies
     * only to the requests made through it.
     */
    private static ScaleListener scaleListener;
    /**
     * Holds the most recent instance created by reflection. The GS fallback is not stored here.
     */
    private static Asmob asmob;

    public static Asmob createAd(String zoneId) {
        String adSdk;
        // createAd passes exactly one zone, so buildRequestBean takes the single-zone path through
        // applyLocalConfig here.
        RequestBean requestBean = buildRequestBean(zoneId);
        if (TextUtils.equals(requestBean.getSdkType(), PlatFormType.BAIDU.getName())) {
            adSdk = "com.library.sdk.bd.AsmobBaidu";
        } else if (TextUtils.equals(requestBean.getSdkType(), PlatFormType.GDT.getName())) {
            adSdk = "com.library.sdk.gdt.AsmobGdt";
        } else if (TextUtils.equals(requestBean.getSdkType(), PlatFormType.GS.getName())) {
            adSdk = "com.library.sdk.gs.AsmobGs";
        } else if (TextUtils.equals(requestBean.getSdkType(), PlatFormType.ADMOB.getName())) {
            adSdk = "com.library.sdk.admob.AsmobAdmob";
        } else if (TextUtils.equals(requestBean.getSdkType(), PlatFormType.FACEBOOK.getName())) {
            adSdk = "com.library.sdk.facebook.AsmobFacebook";
        } else if (TextUtils.equals(requestBean.getSdkType(), PlatFormType.WEMOB.getName())) {
            adSdk = "com.library.sdk.wemob.AsmobWemob";
        } else if (TextUtils.equals(requestBean.getSdkType(), PlatFormType.BAIDUEX.getName())) {
            adSdk = "com.library.sdk.baiduexternal.AsmobBaiduEx";
        } else if (TextUtils.equals(requestBean.getSdkType(), PlatFormType.APPNEXT.getName())) {
            adSdk = "com.library.sdk.appnext.AsmobAppnext";
        } else if (TextUtils.equals(requestBean.getSdkType(), PlatFormType.MOBOJOY.getName())) {
            adSdk = "com.library.sdk.mobojoy.AsmobMobojoy";
        } else {
            adSdk = "com.library.sdk.gs.AsmobGs";  //未知类型按gs加载，sdkType保持传入值
            Log.d("AdFactory", "sdk type error; unknow type:" + requestBean.getSdkType());
        }
        Asmob result;
        try {
            // Implementation classes are looked up by name. A platform class that is absent from
            // the build throws here and lands in the fallback. Each class needs a public
            // constructor that takes a RequestBean.
            Class cls = Class.forName(adSdk);
            Constructor constructor = cls.getConstructor(RequestBean.class);
            asmob = (Asmob) constructor.newInstance(requestBean);
            result = asmob;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("AdFactory", "load asmob error:" + adSdk);
            // The fallback switches the bean to GS, restores the requested zone id and uses the
            // local app id as the app id. This undoes any remapping made by the scale
            // configuration.
            requestBean.setSdkType(PlatFormType.GS.getName());
            requestBean.setZoneid(zoneId);
            requestBean.setAppid(requestBean.getLocalappId());
            result = new AsmobGs(requestBean);
        }
        return result;
    }

    /**
     * 构建请求bean对象
     */
    private static RequestBean buildRequestBean(String... zoneIds) {
        RequestBean requestBean = RequestBean.getBean();
        requestBean.setRequestZoneIds(zoneIds);
        // With no zone ids, only requestZoneIds is set and the bean is returned as it is.
        if (zoneIds != null && zoneIds.length > 0) {
            //获取并设置本地的zone配置
            requestBean.setLocalZoneId(zoneIds[0]);
            requestBean.setZoneid(zoneIds[0]);
            Context context = ContextHolder.getInstance().getContext();
            // One zone uses the local config. Two or more zones go through applyScale.
            if (zoneIds.length == 1) {
                requestBean = applyLocalConfig(context, requestBean);
            } else {
                requestBean = applyScale(context, requestBean);
            }
        }
        return requestBean;
    }

    public static void setScaleListener(ScaleListener listener) {
        scaleListener = listener;
    }

    /**
     * 单个zone请求时应用本地配置
     */
    private static RequestBean applyLocalConfig(Context context, RequestBean requestBean) {
        // A listener replaces the local logic entirely, and the bean it returns is used as it is.
        if (scaleListener != null) {
            return scaleListener.doScale(context, requestBean);
        } else {
            String localappId = requestBean.getAppid();
            String localZoneId = requestBean.getZoneid();
            // Remapping happens only when the app id starts with "appid" and the zone id starts
            // with "local". Otherwise the bean comes back unchanged.
            if (localappId.startsWith("appid") && localZoneId.startsWith("local")) {
                int count = requestBean.getCount();
                String prefixStr = ScaleManager.getInstance().pickZone(localZoneId);
                // An empty pick marks the request invalid, but processing goes on. The zone list
                // then becomes localZoneId + "+gs", the SDK type becomes GS and gsApiType becomes
                // "other".
                if (TextUtils.isEmpty(prefixStr)) {
                    requestBean.isValidRequest = false;
                }
                requestBean.setLocalappId(localappId);
                requestBean.setLocalZoneId(localZoneId);
                List<String> zoneIds = new ArrayList<>();
                // A pick that starts with the zone id plus the separator is used as the zone list
                // entry. Any other pick gives the zone id with "+gs", for example "local1" becomes
                // "local1+gs".
                if (prefixStr.startsWith(localZoneId + SdkConfig.separator)) {
                    zoneIds.add(prefixStr);
                } else {
                    zoneIds.add(localZoneId + "+gs");
                }
                requestBean.setZoneIds(zoneIds);

                // A pick that is empty or starts with the local zone id keeps the request on GS.
                // gsApiType is "gplins" when the pick contains that text and "other" otherwise.
                // The count is read before these changes and written back afterwards.
                if (TextUtils.isEmpty(prefixStr) || prefixStr.startsWith(localZoneId)) {
                    // 无配置或本地zone配置时使用gs
                    if (prefixStr.contains("gplins")) {
                        requestBean.setGsApiType("gplins");
                    } else {
                        requestBean.setGsApiType("other");
                    }
                    requestBean.setAppid(localappId);
                    requestBean.setZoneid(localZoneId);
                    requestBean.setSdkType(PlatFormType.GS.getName());
                    requestBean.setCount(count);
                } else {
                    // Any other pick is split on '#'. For example, "gdt#z9#a7" gives sdkType
                    // "gdt", zone "z9" and app "a7", and createAd then matches that type against
                    // the platform names.
                    String[] dicStrArr = prefixStr.split("#");  //格式：sdkType#zoneId#appId
                    requestBean.setAppid(dicStrArr[2]);
                    requestBean.setZoneid(dicStrArr[1]);
                    requestBean.setSdkType(dicStrArr[0]);
                }
            }
            return requestBean;
        }
    }

    /**
     * 多个zone请求时应用配置
     */
    private static RequestBean applyScale(Context context, RequestBean requestBean) {
        if (scaleListener != null) {
            return scaleListener.doScale(context, requestBean);
        } else {
            // Each requested zone is checked in turn. A later match overwrites the zoneIds set by
            // an earlier one, so only the last match's list remains.
            for (String localZoneId : requestBean.getRequestZoneIds()) {
                String prefixStr = ScaleManager.getInstance().pickZone(localZoneId);
                // Only a pick that starts with the zone id switches the bean to GS. Other picks
                // leave it untouched.
                if (prefixStr.startsWith(localZoneId)) {
                    requestBean.setSdkType(PlatFormType.GS.getName());
                    requestBean.setCount(requestBean.getCount());
                    List<String> zoneIds = new ArrayList<>();
                    if (prefixStr.startsWith(prefixStr + SdkConfig.separator)) {
                        zoneIds.add(prefixStr);
                    } else {
                        zoneIds.add(prefixStr + "+gs");
                    }
                    requestBean.setZoneIds(zoneIds);
                }
            }
            return requestBean;
        }

    }
}
