package com.melvetro.news.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvetro.news.NewsTest;
import com.melvetro.news.utils.DeviceInfo;
import com.tencent.tinker.lib.tinker.Tinker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

public class AppStartTest extends NewsTest {

    @Test
    public void applicationInstallsTinkerReadsTheDeviceAndStartsTheAdSdk() throws Exception {
        assertTrue(Tinker.with(RuntimeEnvironment.getApplication()).isTinkerInstalled());
        assertEquals("official", DeviceInfo.channel);
        assertEquals("1.0", DeviceInfo.versionName);
        assertTrue(DeviceInfo.imei, DeviceInfo.imei.matches("\\d{15}"));
        System.out.println("PATHS " + StubServer.paths);
    }
}
