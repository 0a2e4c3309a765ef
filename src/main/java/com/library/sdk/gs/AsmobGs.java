/*
 * Fetches ads for one request through GsNativeAdCache and reports them to ADLoadListener callbacks
 * for banner, interstitial, map, single native, native list and splash formats. Each async method
 * first checks the network, and some also check that the request is valid. It then passes an
 * anonymous callback whose onResponse casts the raw object and forwards it to handleResponse.
 * handleResponse calls the base onResponse before notifying success or error. Each path that
 * reaches the request then calls ScaleManager refresh. requestMapNativeAdsSync fetches the map
 * synchronously, reports the outcome through AdReporter, and returns null on any failure.
 */
package com.library.sdk.gs;

import android.text.TextUtils;

import com.library.common.utils.CollectionUtils;
import com.library.common.utils.LogUtils;
import com.library.common.utils.NetworkUtils;
import com.library.reportmanager.helper.ReportEvent;
import com.library.sdk.basead.Asmob;
import com.library.sdk.basead.NativeAdBean;
import com.library.sdk.basead.NativeBean;
import com.library.sdk.basead.RequestBean;
import com.library.sdk.basead.activity.WebViewActivity;
import com.library.sdk.basead.config.ScaleManager;
import com.library.sdk.basead.listener.ADLoadListener;
import com.library.sdk.basead.util2.AdReporter;
import com.library.sdk.gs.request.ListNativeCallback;
import com.library.sdk.gs.request.MapNativeCallback;
import com.library.sdk.gs.request.SingleNativeCallback;
import com.library.sdk.gs.ui.banner.BannerAdView;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class AsmobGs extends Asmob {
    private final String tag="AsmobGs";
    /**
     * True when the RequestBean lock value is 1; passed into every callback this class builds.
     */
    private boolean isLock;
    public AsmobGs(RequestBean bean) {
        super(bean);
        defaultEnabled = false;
        isLock = bean.getIsLock()==1;
    }


    /**
     * Takes the first bean of the list and casts it; returns null for a null bean or an empty
     * list. A bean of another NativeAdBean type makes the cast throw, which only the try blocks in
     * banner and interstitial turn into an error notification.
     */
    private GsNativeAdBean toGsNativeAd(NativeBean nativeBean) {
        return nativeBean != null && CollectionUtils.isNotEmpty(nativeBean.nativeAdBeens) ? (GsNativeAdBean) nativeBean.nativeAdBeens.get(0) : null;
    }

    @Override
    public void requestBannerAd(final ADLoadListener<String> listener) {
        super.requestBannerAd(listener);

        // Both checks fail synchronously through notifyError, without touching the cache or
        // refreshing ScaleManager.
        if (!NetworkUtils.isAvailable()) {
            notifyError(listener, "network unavailable");
            return;
        } else if (adRequest == null || !adRequest.isValidRequest) {
            notifyError(listener, "Invalid request");
            return;
        }

        // Created before the request so the callback can fill it; it joins bannerContainer only
        // after data arrives.
        final BannerAdView bannerView = new BannerAdView(context);
        bannerView.setImageLoader(imageLoader);
        GsNativeAdCache.getInstance().loadNativeAd(adRequest, new SingleNativeCallback(adRequest,isLock) {
            public void handleResponse(NativeBean bean, int id) {
                // The base callback's onResponse runs first, ahead of any listener notification.
                super.onResponse(bean, id);

                try {
                    GsNativeAdBean adBean = toGsNativeAd(bean);
                    if (adBean == null) {
                        notifyError(listener, "empty data");
                        return;
                    }
                    // Success is sent before the ad is shown and the view is added to
                    // bannerContainer.
                    notifySuccess(listener, "success");
                    bannerView.showAd(listener, adBean);
                    bannerContainer.addView(bannerView);
                } catch (Exception e) {
                    notifyError(listener, e.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                notifyError(listener, e.getMessage());
            }

            @Override
            public void onResponse(Object o, int id) {
                handleResponse((NativeBean) o, id);
            }
        });
        ScaleManager.getInstance().refresh();
    }

    @Override
    public void requestInterstitialAd(final ADLoadListener<String> listener) {
        super.requestInterstitialAd(listener);
        if (!NetworkUtils.isAvailable()) {
            notifyError(listener, "network unavailable");
            return;
        } else if (adRequest == null || !adRequest.isValidRequest) {
            notifyError(listener, "Invalid request");
            return;
        }

        GsNativeAdCache.getInstance().loadNativeAd(adRequest, new SingleNativeCallback(adRequest,isLock) {
            public void handleResponse(NativeBean nativeBean, int id) {
                super.onResponse(nativeBean, id);
                try {
                    if (nativeBean == null) {
                        notifyError(listener, "empty data");
                        return;
                    }
                    GsNativeAdBean bean = toGsNativeAd(nativeBean);
                    if (bean == null) {
                        notifyError(listener, "empty data");
                        return;
                    }
                    // "buildh5" ads open their page in WebViewActivity instead of a dialog; both
                    // branches then report success.
                    if (TextUtils.equals(bean.click_effect, "buildh5")) {
                        WebViewActivity.start(context, bean.page, true);
                    } else {
                        // The source name is the fixed "gs" here, while splash passes adSource.
                        GsDialogAdView dialogAdView = new GsDialogAdView(context, "gs", bean, listener);
                        dialogAdView.setImageLoader(imageLoader);
                        dialogAdView.show();
                    }
                    notifySuccess(listener, "success");

                } catch (Exception e) {
                    notifyError(listener, e.getMessage());
                }


            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                notifyError(listener, e.getMessage());
            }

            @Override
            public void onResponse(Object o, int id) {
                handleResponse((NativeBean) o, id);
            }
        });
        ScaleManager.getInstance().refresh();

    }

    @Override
    public void requestMapNativeAds(final ADLoadListener<HashMap<String, List<NativeAdBean>>> listener) {
        super.requestMapNativeAds(listener);

        // Only network availability is checked for maps; adRequest validity is not.
        if (!NetworkUtils.isAvailable()) {
            notifyError(listener, "network unavailable");
            return;
        }


        GsNativeAdCache.getInstance().loadNativeAd(adRequest, new MapNativeCallback(adRequest,isLock) {
            public void handleResponse(HashMap<String, List<NativeAdBean>> stringListHashMap, int id) {
                super.onResponse(stringListHashMap, id);
                // A null map is an error, but an empty non-null map still counts as success.
                if (stringListHashMap != null) {
                    notifySuccess(listener, stringListHashMap);
                } else {
                    notifyError(listener, "empty data");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                notifyError(listener, e.getMessage());
            }

            @Override
            public void onResponse(Object o, int id) {
                handleResponse((HashMap) o, id);
            }
        });
        ScaleManager.getInstance().refresh();
    }

    @Override
    public HashMap<String, List<NativeAdBean>> requestMapNativeAdsSync() {

        // Stays null when the network is down, when the response is empty or "0", or when anything
        // throws.
        HashMap<String, List<NativeAdBean>> stringListHashMap = null;
        try {

            if (NetworkUtils.isAvailable()) {

                String json = GsNativeAdCache.getInstance().requestAdsJson(adRequest);
                MapNativeCallback mapNativeCallback = new MapNativeCallback(adRequest, isLock);
                // An empty or "0" body is treated as a failed request. It is reported with a
                // prefix, and when the text is longer than 100 characters it is cut to its first
                // 99; a 120-character result is sent as 99 characters.
                if (TextUtils.isEmpty(json) || "0".equals(json)) {
                    String result = "gs_sync_request_error:";
                    if (!TextUtils.isEmpty(json)) {
                        result = result + json;
                        if (result.length() > 100) {
                            result = result.substring(0, 99);
                        }
                    }
                    AdReporter.getInstance().reportRequest(ReportEvent.REQUEST, result, adRequest);
                } else {
                    // The reports gathered by this callback are sent in a single batch after
                    // parsing.
                    stringListHashMap = mapNativeCallback.parseMap(json);

                    AdReporter.getInstance().reportBatch(mapNativeCallback.reports);
                }
                // Logs the raw body for both the failure and the success branch.
                LogUtils.log(tag, "requestNativeAds:json = " + json);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringListHashMap;
    }

    @Override
    public void requestNativeAd(final ADLoadListener<NativeBean> listener) {
        super.requestNativeAd(listener);
        if (!NetworkUtils.isAvailable()) {
            notifyError(listener, "network unavailable");
            return;
        } else if (adRequest == null || !adRequest.isValidRequest) {
            notifyError(listener, "Invalid request");
            return;
        }
        // Only this method also passes nativeParams to the cache.
        GsNativeAdCache.getInstance().loadNativeAd(adRequest, nativeParams, new SingleNativeCallback(adRequest,isLock) {
            public void handleResponse(NativeBean response, int id) {
                super.onResponse(response, id);
                try {
                    if (response != null) {
                        notifySuccess(listener, response);
                    } else {
                        notifyError(listener, "empty data");
                    }
                } catch (Exception e) {
                    // A failure while notifying goes straight to listener.onADError instead of
                    // through notifyError.
                    listener.onADError(e.getMessage());
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                notifyError(listener, e.getMessage());

            }

            @Override
            public void onResponse(Object o, int id) {
                handleResponse((NativeBean) o, id);
            }
        });
        ScaleManager.getInstance().refresh();
    }

    @Override
    public void requestNativeAds(final ADLoadListener<List<NativeBean>> listener) {
        super.requestNativeAds(listener);

        if (NetworkUtils.isAvailable()) {

            GsNativeAdCache.getInstance().loadNativeAd(adRequest, new ListNativeCallback(adRequest,isLock) {
                public void handleResponse(List<NativeBean> nativeBeen, int id) {
                    super.onResponse(nativeBeen, id);
                    LogUtils.log(tag, "requestNativeAds:json = " + nativeBeen);
                    // A null or empty list is reported as "empty data".
                    if (!CollectionUtils.isEmpty(nativeBeen)) {
                        notifySuccess(listener, nativeBeen);
                    } else {
                        notifyError(listener, "empty data");
                    }
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    super.onError(call, e, id);
                    notifyError(listener, e.getMessage());
                }

                @Override
                public void onResponse(Object o, int id) {
                    handleResponse((List) o, id);
                }
            });
            ScaleManager.getInstance().refresh();
        } else {
            notifyError(listener, "network unavailable");
        }
    }


    @Override
    public void requestOfferWall() {
        super.requestOfferWall();
    }

    @Override
    public void requestSplashAd(final ADLoadListener<String> listener) {
        super.requestSplashAd(listener);
        // Splash checks only the network, not request validity.
        if (!NetworkUtils.isAvailable()) {
            notifyError(listener, "network unavailable");
            return;
        }


        GsNativeAdCache.getInstance().loadNativeAd(adRequest, new SingleNativeCallback(adRequest,isLock) {
            public void handleResponse(NativeBean nativeBean, int id) {
                super.onResponse(nativeBean, id);
                // This handler sends no success notification itself; the listener is handed to
                // GsDialogAdView together with adSource.
                GsNativeAdBean gsBean = toGsNativeAd(nativeBean);
                if (gsBean == null) {
                    notifyError(listener, "empty data");
                    return;
                }
                GsDialogAdView dialogAdView = new GsDialogAdView(context, adSource, gsBean, listener);
                dialogAdView.setImageLoader(imageLoader);
                dialogAdView.show();

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                notifyError(listener, e.getMessage());
            }

            @Override
            public void onResponse(Object o, int id) {
                handleResponse((NativeBean) o, id);
            }
        });
        ScaleManager.getInstance().refresh();


    }
}
