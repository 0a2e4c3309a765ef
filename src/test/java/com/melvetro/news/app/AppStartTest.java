package com.melvetro.news.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.appsflyer.AppsFlyerProperties;
import com.library.common.ContextHolder;
import com.melvetro.news.NewsTest;
import com.melvetro.news.utils.DeviceInfo;
import com.tencent.tinker.lib.tinker.Tinker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends NewsTest {

    @Test
    public void applicationInstallsTinkerReadsTheDeviceAndStartsTheAdSdkAndAppsFlyer() {
        // There is no setup in this test. Every check is on what the manifest's application did
        // when it started.
        assertTrue(Tinker.with(RuntimeEnvironment.getApplication()).isTinkerInstalled());
        assertEquals("official", DeviceInfo.channel);
        assertEquals("1.0", DeviceInfo.versionName);
        // The device id must be exactly 15 digits. The message shows the value that failed.
        assertTrue(DeviceInfo.imei, DeviceInfo.imei.matches("\\d{15}"));
        assertEquals(app(), ContextHolder.getInstance().getContext().getApplicationContext());
        assertEquals("YOUR_APPSFLYER_DEV_KEY", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.AF_KEY));
    }

    @Test
    public void keepAliveWakeStartsBlankService() {
        Intent wake = null; // what the daemon sent at start
        // The last broadcast sent to the receiver wins. If none was sent, wake stays null and the
        // receiver gets null.
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            if (sent.getComponent() != null && NativeLiveReceiver.class.getName().equals(sent.getComponent().getClassName())) {
                wake = sent;
            }
        }
        new NativeLiveReceiver().onReceive(app(), wake);
        assertEquals(BlankService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }
}
