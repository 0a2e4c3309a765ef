/*
 * Public entry point of the SDK. init checks the app id, then runs a listener built in the static
 * block. That listener initializes the shared modules, installs an OkHttp client and calls
 * AdInitializer. clientZone sets or clears the scale listener and builds an ad through AdFactory.
 * init has to run before clientZone, because AdFactory reads its context from ContextHolder.
 */
package com.library.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.library.common.ContextHolder;
import com.library.common.ServerApi;
import com.library.common.http.HttpsUtils;
import com.library.common.http.OkHttpUtils;
import com.library.sdk.basead.Asmob;
import com.library.sdk.basead.util.InstalledPackages;
import com.library.sdk.listener.InitListener;
import com.library.sdk.listener.ScaleListener;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

/**
 * Ad SDK
 */
public class AdSdk {
    /**
     * Assigned once in the static initializer, so it is already set by the time init is called.
     */
    private static InitListener initListener = null;

    static {
        initListener = new InitListener() {

            @Override
            public void onInit(Context context, String appId, List<String> admobId) {
                //初始化公共模块
                ContextHolder.init(context);
                // Runs after ContextHolder.init, so any later code that reads the context from
                // ContextHolder gets this one.
                InstalledPackages.init(context);
                // The SSL factory is built from the single certificate stream that ServerApi
                // provides, with null for the other two arguments.
                HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(
                        new InputStream[]{ServerApi.getCertificate()},
                        null,
                        null);
                // Uses 30-second connect and read timeouts. OkHttpUtils.initClient then installs
                // this client for later requests.
                OkHttpClient sClient = new OkHttpClient.Builder()
                        .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                        .readTimeout(30000L, TimeUnit.MILLISECONDS)
                        .sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager)
                        .hostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String s, SSLSession sslSession) {
                                // Hands every check to the platform's default HTTPS hostname
                                // verifier.
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                            }
                        })
                        .build();
                OkHttpUtils.initClient(sClient);
                // Runs last, after the HTTP client has been installed.
                AdInitializer.initSdk(context, appId, admobId);
            }
        };
    }

    public static Asmob clientZone(String zoneId) {
        return clientZone(zoneId, null);
    }

    public static Asmob clientZone(String zoneId, ScaleListener scaleListener) {
        // Passing null clears any listener left from an earlier call, which is what the
        // one-argument overload does.
        AdFactory.setScaleListener(scaleListener);
        return AdFactory.createAd(zoneId);
    }

    public static void init(Context context, String appId) {
        init(context, appId, null);
    }

    public static void init(Context context, String appId, List<String> admobId) {
        // A null or empty appId is rejected before any initialization step runs.
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appId can't be empty");
        }
        if (initListener != null) {
            initListener.onInit(context, appId, admobId);
        }
    }
}
