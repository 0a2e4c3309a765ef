package com.library.sdk.gs;

import com.library.sdk.SdkTestBase;
import com.library.sdk.basead.NativeAdBean;
import com.library.sdk.basead.NativeAdPic;
import com.library.sdk.basead.NativeBean;
import com.library.sdk.basead.RequestBean;
import com.library.sdk.gs.request.MapNativeCallback;
import com.library.sdk.gs.request.SingleNativeCallback;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AdResponseRulesTest extends SdkTestBase {
    /**
     * The show list has a URL with spaces around it and an empty entry, for the trim and drop
     * rules.
     */
    private static final String AD = "{\"ad_id\":\"7\",\"ad_title\":\"T\",\"event_track\":{\"tracking_show_url\":[\" http://t/s \",\"\"]},"
            + "\"ad_pics\":{\"fullimg_url\":\"F\",\"halfimg_url\":\"H\",\"preview_urls\":[\"p1\",\"p2\"]}}";

    @Test
    public void parserTakesContentsAsArrayOrStringAndTreatsNoFillAsNull() {
        RequestBean request = RequestBean.getBean();
        SingleNativeCallback single = new SingleNativeCallback(request, false);
        // An empty body and "0" both mean no fill and give null, not an empty list.
        assertNull(single.parseNativeBeanList(""));
        assertNull(single.parseNativeBeanList("0"));
        assertNull(single.firstBean("0"));
        assertTrue(new MapNativeCallback(request, false).parseMap("0").isEmpty());

        // Three zones: contents as an array, as a JSON string holding an array, and no contents.
        List<NativeBean> zones = single.parseNativeBeanList("[{\"zoneid\":\"a+gs\",\"style\":2,\"contents\":[" + AD + "]},"
                + "{\"zoneid\":\"b+gs\",\"contents\":" + org.json.JSONObject.quote("[" + AD + "," + AD + "]") + "},"
                + "{\"zoneid\":\"c+gs\"}]");
        assertEquals("zone without contents dropped", 2, zones.size());
        assertEquals(2, zones.get(0).style);
        assertEquals("contents as a string", 2, zones.get(1).nativeAdBeens.size());
        NativeAdBean ad = zones.get(0).nativeAdBeens.get(0);
        assertEquals("a+gs", ad.zoneid);
        // Parsed ads take the request's uuid and the zoneid of their zone.
        assertEquals(request.getUuid(), ad.uuid);
        assertEquals("gs", ad.atType);
        // Show URLs are trimmed and empty ones dropped.
        assertEquals(Arrays.asList("http://t/s"), ad.tracking_show_url);
        assertEquals("F", ad.nativeAdPic.full_screen_url);
        assertEquals("H", ad.nativeAdPic.half_screen_url);
        assertArrayEquals(new String[]{"p1", "p2"}, ad.nativeAdPic.preview_urls);
        // One report for each parsed ad: 1 in the first zone and 2 in the second.
        assertEquals("one request report per ad", 3, single.reports.size());
        assertEquals("7", new MapNativeCallback(request, false).parseMap("[{\"zoneid\":\"a+gs\",\"contents\":[" + AD + "]}]")
                .get("a+gs").get(0).at_id);
    }

    @Test
    public void pickImageUrlPrefersThePriorityThenTheFirstNonEmpty() {
        NativeAdPic pic = new NativeAdPic();
        pic.banner_url = "B";
        // The text "null" counts as empty.
        pic.half_screen_url = "null";
        pic.full_screen_url = "F";
        pic.promotion_url = "P";
        assertEquals("B", NativeAdPicUtil.pickImageUrl(pic, 0));
        assertEquals("\"null\" is empty: next in order", "B", NativeAdPicUtil.pickImageUrl(pic, 1));
        assertEquals("F", NativeAdPicUtil.pickImageUrl(pic, 2));
        // Index 3 is empty here, so the first non-empty field, B, is used.
        assertEquals("B", NativeAdPicUtil.pickImageUrl(pic, 3));
        assertEquals("the fifth", "P", NativeAdPicUtil.pickImageUrl(pic, 4));
        NativeAdPic promotionOnly = new NativeAdPic();
        promotionOnly.promotion_url = "P";
        assertEquals("P", NativeAdPicUtil.pickImageUrl(promotionOnly, 0));
        // With every field empty the result is null.
        assertNull(NativeAdPicUtil.pickImageUrl(new NativeAdPic(), 0));
    }
}
