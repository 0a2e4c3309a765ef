package com.velraria.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.melvetro.news.RobolectricTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

public class DeviceIdManagerTest extends RobolectricTest {

    @After
    public void clearProvider() {
        // provider is static, so a lambda set by one test would answer getMid in every later test.
        DeviceIdManager.provider = null;
    }

    @Test
    public void makesAnIdAndKeepsItThroughItsStores() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its /sdcard
        new File(Environment.getExternalStorageDirectory(), "Android").mkdirs();
        String mid = DeviceIdManager.getMid(context);
        assertTrue(mid, mid.matches("\\d{20}"));
        assertEquals(mid, DeviceIdManager.getMid(context));
        // the prefs are lost: the copy on external storage brings the same id back
        context.getSharedPreferences("mid", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals(mid, DeviceIdManager.getMid(context));
    }

    @Test
    public void defersToTheProviderSetOnIt() {
        // The provider's answer is returned as is, without the twenty-digit form.
        DeviceIdManager.provider = ctx -> "from-provider-" + ctx.getPackageName();
        assertEquals("from-provider-com.melvetro.news", DeviceIdManager.getMid(RuntimeEnvironment.getApplication()));
    }
}
