package com.melvetro.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.melvetro.news.NewsTest;
import com.melvetro.news.app.ConfigService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

public class SplashActivityTest extends NewsTest {

    @Test
    public void showsTheInterstitialStartsConfigAndGoesHomeWhenTheAdCloses() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The config service is started at launch, before any ad shows.
        assertEquals(ConfigService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        waitFor("the ad dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertTrue(StubServer.paths.contains("ad.example/advserver/getAds.do"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Relies on the close button being the second child of the ad layout's root.
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick(); // the close button
        // Leaving for Home is posted to the main looper, so it runs only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void goesHomeAfterFiveSecondsWithoutAnAd() throws Exception {
        // With the ad request failing, only the timeout can move on to Home.
        StubServer.failStatus = 500;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the ad request", () -> StubServer.paths.contains("ad.example/advserver/getAds.do"));
        // The timeout is posted on the main looper. Idling 4 s leaves it pending, and the fifth
        // second fires it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
