/*
 * Lazily created singleton that looks up ad links at the GET_LINK_API server path and caches them
 * in a DataCache named "ngp_data" for 600 seconds. requestLink answers from the cache when a
 * LinkResult is stored under the key; otherwise it queries the server and caches any non-null
 * result. saveCache stores a link under an ad id ahead of time, so a later requestLink for that id
 * is served without a request. Creation uses a volatile field checked outside and inside a
 * synchronized method.
 */
package com.library.sdk.gs;

import android.content.Context;

import com.function.aso.DataCache;
import com.library.common.ContextHolder;
import com.library.common.ServerApi;
import com.library.sdk.gs.bean.LinkResult;
import com.library.sdk.gs.request.GsonCallback;
import com.library.sdk.gs.request.LinkCallback;

import java.util.HashMap;

import okhttp3.Call;

public class GPManager {
    private static volatile GPManager instance;
    private DataCache cache;
    private final String cacheName = "ngp_data";
    private final int cacheSeconds = 600;
    public static final String GET_LINK_API = "gplink_server/gplink_offer";
    public Context context;

    private GPManager() {
        context = ContextHolder.getInstance().getContext();
        cache = DataCache.get(context, cacheName);
    }


    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new GPManager();
        }
    }


    public static final GPManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Returns without calling the callback when params are null or empty, when the callback is
     * null, or when neither ad_id nor ad_package is present.
     */
    public void requestLink(final LinkCallback callback, HashMap<String, String> params) {
        if (params == null || params.size() == 0 || callback == null) {
            return;
        }
        if (!params.containsKey("ad_id") && !params.containsKey("ad_package")) {
            return;
        }
        final String adId = params.get("ad_id");
        String adPackage = params.get("ad_package");
        // 没有ad_id时按包名缓存
        final String cacheKey = adId != null ? adId : adPackage;
        Object linkResult = cache.getObject(cacheKey);
        // Only a stored LinkResult counts as a hit; anything else triggers a fresh request that
        // sends both parameters, even if one of them is null.
        if (linkResult == null || !(linkResult instanceof LinkResult)) {
            ServerApi.newRequest(GET_LINK_API)
                    .addParams("ad_id", adId)
                    .addParams("ad_package", adPackage)
                    .build()
                    .execute(new GsonCallback(LinkResult.class) {
                        public void handleResponse(LinkResult result, int id) {
                            super.onResponse(result, id);
                            // The callback receives null results too, but only non-null results
                            // are cached.
                            callback.onLinkResult(result);
                            if (result != null) {
                                cache.put(cacheKey, result, cacheSeconds);
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Errors are not cached, so the next call asks the server again.
                            callback.onLinkError(e);
                        }

                        @Override
                        public void onResponse(Object o, int id) {
                            handleResponse((LinkResult) o, id);
                        }
                    });
        }else{
            callback.onLinkResult((LinkResult) linkResult);
        }

    }

    /**
     * Keyed by adid, so requestLink hits this entry when its ad_id matches, or when ad_id is
     * absent and ad_package equals adid.
     */
    public void saveCache(String adid, String linkUrl) {
        LinkResult result = new LinkResult();
        result.setAd_id(adid);
        result.setMaket_url(linkUrl);
        cache.put(adid, result, cacheSeconds);
    }
}
