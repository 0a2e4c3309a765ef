package com.library.sdk.gs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.library.sdk.AdSdk;
import com.library.sdk.SdkTestBase;
import com.library.sdk.basead.NativeAdBean;
import com.library.sdk.basead.NativeBean;
import com.library.sdk.gs.ui.banner.BannerAdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Filled by the displayImage callbacks of both requests.
 */
public class AdKindsTest extends SdkTestBase {
    private final List<String> images = new ArrayList<>();

    @Test
    public void bannerGoesIntoTheContainerAndSplashShowsTheDialog() {
        init("YOUR_AD_APP_ID");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        Recorder<String> banner = new Recorder<>();

        // Banner and splash need an activity; the banner view is added to the given container.
        AdSdk.clientZone("local1501641015709").activity(activity).displayImage((v, url) -> images.add(url))
                .bannerContainer(container).requestBannerAd(banner);
        waitFor(banner::answered);

        assertEquals("success", banner.loaded.get(0));
        BannerAdView view = (BannerAdView) container.getChildAt(0);
        assertEquals("Puzzle Quest", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("0%", ((TextView) view.findViewById(R.id.btn_open)).getText().toString());
        // The image URLs show the banner picture is loaded and not the native one.
        assertTrue("banner picture first", images.contains("http://img.storage.example/pic.png?ad=101b"));
        // Showing the banner sends one exposure report (100) for its ad.
        waitFor(() -> reports(100, "101").size() == 1);

        Recorder<String> splash = new Recorder<>();
        // A zone that is not local is also answered, here with a splash dialog.
        AdSdk.clientZone("YOUR_CLIENT_ZONE_ID").activity(activity).displayImage((v, url) -> images.add(url))
                .requestSplashAd(splash);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Puzzle Quest", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.dismiss();
        // Closing the dialog tells the listener once.
        waitFor(() -> splash.closed == 1);
    }

    @Test
    public void nativeKindsDeliverTheParsedAdsOrAnError() {
        init("YOUR_AD_APP_ID");
        Recorder<NativeBean> single = new Recorder<>();
        Recorder<List<NativeBean>> list = new Recorder<>();
        Recorder<HashMap<String, List<NativeAdBean>>> map = new Recorder<>();
        Recorder<NativeBean> none = new Recorder<>();

        AdSdk.clientZone("local1501641015709").requestNativeAd(single);
        AdSdk.clientZone("local1501641040780").requestNativeAds(list);
        AdSdk.clientZone("local1501641015709").requestMapNativeAds(map);
        // A zone the server does not fill gives the message error "empty data".
        AdSdk.clientZone("nofill").requestNativeAd(none);
        waitFor(() -> single.answered() && list.answered() && map.answered() && none.answered());

        NativeBean bean = single.loaded.get(0);
        assertEquals("local1501641015709+gs", bean.zoneid);
        assertEquals("news list", bean.zonename);
        GsNativeAdBean ad = (GsNativeAdBean) bean.nativeAdBeens.get(0);
        assertEquals("101", ad.at_id);
        // For the native ad the notification_bar_url picture is used.
        assertEquals("http://img.storage.example/pic.png?ad=101n", ad.nativeAdPic.notification_bar_url);
        assertEquals(1, ad.tracking_show_url.size());
        assertEquals("103", list.loaded.get(0).get(0).nativeAdBeens.get(0).at_id);
        assertEquals("101", map.loaded.get(0).get("local1501641015709+gs").get(0).at_id);
        assertEquals("empty data", none.errors.get(0));

        // The sync call returns the map directly, with no listener.
        HashMap<String, List<NativeAdBean>> sync = AdSdk.clientZone("local1501641040780").requestMapNativeAdsSync();
        assertEquals("103", sync.get("local1501641040780+gs").get(0).at_id);
        // Two request reports each: 101 from the single and map requests, 103 from the list and
        // sync ones.
        waitFor(() -> reports(102, "103").size() == 2 && reports(102, "101").size() == 2);

        // offline: the map and list requests are answered too
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Recorder<List<NativeBean>> offlineList = new Recorder<>();
        Recorder<HashMap<String, List<NativeAdBean>>> offlineMap = new Recorder<>();
        AdSdk.clientZone("local1501641040780").requestNativeAds(offlineList);
        AdSdk.clientZone("local1501641015709").requestMapNativeAds(offlineMap);
        assertEquals("network unavailable", offlineList.errors.get(0));
        assertEquals("network unavailable", offlineMap.errors.get(0));
    }
}
