package com.melvetro.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.melvetro.news.MyGlideModule;
import com.melvetro.news.NewsTest;
import com.melvetro.news.R;
import com.melvetro.news.ui.widget.MineItemView;
import com.melvetro.news.utils.NotificationHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

public class MineActivityTest extends NewsTest {

    /**
     * Reads the value shown on the right of a settings row.
     */
    private static String right(MineActivity mine, int row) {
        return ((TextView) mine.findViewById(row).findViewById(R.id.view_set_edit)).getText().toString();
    }

    @Test
    public void settingsSwitchTheResidentBarAndNoImageModeClearTheCacheAndCheckForUpdates() throws Exception {
        // A 4096-byte file in the image disk cache gives the cache row a known size.
        File cached = new File(MyGlideModule.getDiskCachePath(), "picture.0");
        // The cache folder may not exist yet in a fresh test app.
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals("1.0", right(mine, R.id.item_update));
        // The size is measured in the background, hence the wait. The expected text comes from
        // Formatter so units and locale match.
        waitFor("the cache size", () -> right(mine, R.id.item_cache).equals(Formatter.formatFileSize(mine, 4096)));
        mine.findViewById(R.id.item_cache).performClick();
        waitFor("the cleared cache", () -> right(mine, R.id.item_cache).equals(Formatter.formatFileSize(mine, 0)));

        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The resident bar starts off. Switching it on posts notification 101, and switching it
        // off must cancel it again.
        assertEquals("Off", right(mine, R.id.item_notification));
        mine.findViewById(R.id.item_notification).performClick();
        assertEquals("On", right(mine, R.id.item_notification));
        assertNotNull(shadowOf(nm).getNotification(101));
        mine.findViewById(R.id.item_notification).performClick();
        assertEquals("Off", right(mine, R.id.item_notification));
        assertNull(shadowOf(nm).getNotification(101));

        mine.findViewById(R.id.item_no_image).performClick();
        assertEquals("On", right(mine, R.id.item_no_image));
        // No-image mode is kept by NotificationHelper, where other screens read it.
        assertTrue(NotificationHelper.getInstance(app()).isHideImage());

        mine.findViewById(R.id.item_update).performClick();
        // The update check first shows a progress dialog. The alert follows once the stub server
        // answers with 2.0.0, newer than the installed 1.0.
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog
        waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("New version 2.0.0 available",
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void anItemMadeInCodeShowsItsTitle() {
        // Built with the context-only constructor, so the title can come only from setTitle.
        MineItemView item = new MineItemView(app());
        item.setTitle("Feedback");
        assertEquals("Feedback", ((TextView) item.findViewById(R.id.view_set_tvtitle)).getText().toString());
    }

    @Test
    public void residentBarShortcutsOpenHomeAndSearch() {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.item_notification).performClick();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The bar's RemoteViews are inflated into real views so their buttons can be clicked.
        View bar = shadowOf(nm).getNotification(101).contentView.apply(app(), null);
        // Title and hot open Home, search opens Search, and every one of them flags the intent as
        // a notification click.
        for (int shortcut : new int[]{R.id.ll_title, R.id.ll_hot, R.id.ll_search}) {
            bar.findViewById(shortcut).performClick();
            Intent opened = shadowOf(app()).getNextStartedActivity();
            assertEquals(shortcut == R.id.ll_search ? SearchActivity.class.getName() : HomeActivity.class.getName(),
                    opened.getComponent().getClassName());
            assertTrue(opened.getBooleanExtra("notification_click", false));
        }
    }
}
