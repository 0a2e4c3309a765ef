package com.function.aso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.melvetro.news.RobolectricTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

public class DataCacheTest extends RobolectricTest {

    @Test
    public void valuesLastUntilTheirTimeIsUpAndAreReadBackFromFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DataCache cache = DataCache.get(context, "mix_data");
        // A lifetime of 1 second, so the 1100 ms sleep below outlasts it while the 600 second
        // entry survives.
        cache.put("app1", "[{\"zone_id\":\"z\"}]", 1);
        cache.put("list", new ArrayList<>(Arrays.asList("a", "b")), 600);

        // A second get with the same name must read the values back.
        DataCache reopened = DataCache.get(context, "mix_data");
        assertEquals("[{\"zone_id\":\"z\"}]", reopened.getString("app1"));
        assertEquals(Arrays.asList("a", "b"), reopened.getObject("list"));
        // Caches with a different name do not share entries.
        assertNull(DataCache.get(context, "ngp_data").getString("app1"));

        Thread.sleep(1100);
        assertNull(reopened.getString("app1"));
        assertEquals(Arrays.asList("a", "b"), reopened.getObject("list"));
    }
}
