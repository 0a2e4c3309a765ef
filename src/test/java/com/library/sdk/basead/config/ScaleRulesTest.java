package com.library.sdk.basead.config;

import com.function.aso.DataCache;
import com.library.common.config.ConfigItem;
import com.library.sdk.SdkTestBase;
import com.library.sdk.basead.util2.ScaleParser;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ScaleRulesTest extends SdkTestBase {

    @Test
    public void parseReadsRatesSdkAndApiEntries() {
        // sdk entries are weight#name; api entries are weight#name.
        ScaleData data = ScaleParser.parse("{\"zone_id\":\"local1\",\"clickrate\":10,\"rate\":\"gs:50|api:30|sdk:20\","
                + "\"data\":{\"sdk\":[\"60#admob#z1#a1\",\"40#facebook#z2#a2\"],\"api\":[\"70#tad\",\"30#xyz\"]}}");
        assertEquals("local1", data.zoneId);
        assertEquals(10, data.clickrate);
        assertEquals(50, data.getTotalScale("gs"));
        assertEquals(30, data.getTotalScale("api"));
        assertEquals(20, data.getTotalScale("sdk"));
        assertEquals(0, data.getTotalScale("other"));
        // Sum of the sdk weights: 60 + 40 = 100.
        assertEquals(100, data.sdkCount);
        // The weight is taken off the front of the entry; the rest stays as the name.
        assertEquals("admob#z1#a1", data.sdkScaleList.get(0).name);
        assertEquals(40, data.sdkScaleList.get(1).weight);
        // Sum of the api weights: 70 + 30 = 100.
        assertEquals(100, data.apiCount);
        assertEquals(Integer.valueOf(70), data.apiScaleMap.get("tad"));
        assertEquals("a part without a colon is skipped", Integer.valueOf(40), ScaleParser.parseRateMap("gs:60|sdk|api:40").get("api"));
        // A config without zone_id or one that is not JSON gives null, not an exception.
        assertNull("no zone_id", ScaleParser.parse("{\"rate\":\"gs:100\"}"));
        assertNull("not json", ScaleParser.parse("gs:100"));
    }

    @Test
    public void pickZoneFollowsTheCachedConfig() {
        // pickZone reads the cached mix_data under the current APP_ID, so both must match.
        ConfigItem.APP_ID.set("appidRules");
        // The array mixes JSON objects with an item that is a JSON string holding an object; both
        // must parse.
        DataCache.get(app, "mix_data").put("appidRules", "[{\"zone_id\":\"localGs\",\"rate\":\"gs:100\"},"
                + "\"{\\\"zone_id\\\":\\\"localApi\\\",\\\"rate\\\":\\\"api:100\\\",\\\"data\\\":{\\\"api\\\":[\\\"100#tad\\\"]}}\","
                + "{\"zone_id\":\"localSdk\",\"rate\":\"sdk:100\",\"data\":{\"sdk\":[\"100#admob#z1#a1\"]}},"
                + "{\"zone_id\":\"localNone\",\"rate\":\"\"}]", 3600);
        ScaleManager scale = ScaleManager.getInstance();

        // gs keeps the zone, api appends "+name", sdk returns the entry name without its weight.
        assertEquals("localGs", scale.pickZone("localGs"));
        assertEquals("item given as a JSON string", "localApi+tad", scale.pickZone("localApi"));
        assertEquals("admob#z1#a1", scale.pickZone("localSdk"));
        assertEquals("no rate: the zone itself", "localNone", scale.pickZone("localNone"));
        // An unknown or empty zone gives "", not null.
        assertEquals("unknown zone", "", scale.pickZone("localOther"));
        assertEquals("", scale.pickZone(""));
    }
}
