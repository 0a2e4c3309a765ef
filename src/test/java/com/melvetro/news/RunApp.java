package com.melvetro.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the app as a phone would, against the stand-in servers: the manifest's application and launcher activity, the
 * splash ad closed with the back key (or its 5 s timeout), then the screen the app opens. Prints the screen's visible
 * texts and saves it as target/home.png. Not part of the test run: `mvn -q test -Dtest=RunApp`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends RobolectricTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        // This class is not a NewsTest and gets no server from it, so it starts one here and stops
        // it at the end.
        StubServer.start();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);
        System.out.println("launcher: " + splash.getClass().getName());
        Intent next = null;
        // 300 rounds advance the looper clock by 20 ms each, 6 s in all, which is past the
        // splash's 5 s timeout.
        for (int i = 0; i < 300 && next == null; i++) { // the ad, or the 5 s timeout
            Dialog ad = ShadowDialog.getLatestDialog();
            if (ad != null && ad.isShowing()) {
                System.out.println("ad shown: " + texts(ad.getWindow().getDecorView()) + " -> back key");
                // Closing the ad with the back key lets the splash go on to the next screen.
                ad.onBackPressed();
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            // Robolectric does not run started services by itself. Work the splash hands to a
            // service would never happen without this.
            runStartedServices();
            next = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(20);
        }
        // If nothing was started within the rounds, next is null and start fails here.
        Activity home = start(next);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 500 && !shown.contains(home.getClass().getSimpleName()); i++) {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            shown = texts(home.getWindow().getDecorView());
            if (shown.size() > 8) {
                break; // channel tabs and a page of news
            }
        }
        System.out.println("screen: " + home.getClass().getName());
        for (String text : shown) {
            System.out.println("  " + text);
        }
        View decor = home.getWindow().getDecorView();
        // Real pixels need the class's native graphics mode. A decor that was never laid out has
        // zero size, and createBitmap rejects that.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
        StubServer.stop();
        // Uses the same threshold of 8 texts as the loop. The texts and picture are still written
        // out when this fails.
        if (shown.size() <= 8) {
            throw new AssertionError("the screen shows no channel tabs and news: " + shown);
        }
    }

    private Activity start(Intent intent) throws ClassNotFoundException {
        // The intent's component must name an Activity, or asSubclass throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the services the app started, as the system would. */
    private void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        // Drains the queue, including services started by the ones run here. Each is created and
        // given a single start command with start id 1.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Collects depth-first only the TextViews that are on screen and have text. Empty or
        // hidden ones add nothing.
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect()) && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
