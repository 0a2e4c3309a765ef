package com.library.sdk.downloadutil.helper;

import com.library.common.utils.HashUtil;
import com.library.sdk.SdkTestBase;
import com.library.sdk.basead.NativeAdBean;
import com.library.sdk.downloadutil.bean.DownloadModel;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class DownloadResumeTest extends SdkTestBase {
    private static final String URL = "http://ad.example/files/com.example.puzzle.apk";
    /**
     * Callbacks add to it while the test thread reads it, hence the copy-on-write list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Requests for the apk made by the last download() call.
     */
    private long fetches;

    /** Starts a task with the temp file holding the first {@code have} bytes (-1: none); returns the final file. */
    private byte[] download(int have, String apkSize) throws Exception {
        byte[] whole = Files.readAllBytes(Paths.get("stubs/data/files/com.example.puzzle.apk"));
        File dir = new File(DownloadTask.DOWNLOAD_DIR);
        dir.mkdirs();
        new File(dir, HashUtil.hash(URL) + ".apk").delete();
        if (have >= 0) {
            Files.write(new File(dir, "apk." + HashUtil.hash(URL)).toPath(), Arrays.copyOf(whole, have));
        }
        NativeAdBean ad = new NativeAdBean();
        ad.at_download_url = URL;
        ad.at_apk_size = apkSize;
        events.clear();
        long before = fileRequests();
        // Stops on success or on "already downloaded"; a failure event fails the test.
        new DownloadTask(URL, "com.example.puzzle", ad, new Events()).start();
        waitFor(() -> events.contains("success") || events.contains("downloaded"));
        assertFalse(events.contains("fail"));
        fetches = fileRequests() - before;
        return whole;
    }

    private static long fileRequests() {
        return StubServer.paths.stream().filter(p -> p.equals("ad.example/files/com.example.puzzle.apk")).count();
    }

    private byte[] result() throws Exception {
        return Files.readAllBytes(new File(DownloadTask.DOWNLOAD_DIR, HashUtil.hash(URL) + ".apk").toPath());
    }

    @Test
    public void resumesFromTheBytesAlreadyOnDisk() throws Exception {
        init("YOUR_AD_APP_ID");
        // Without a size the task asks for it in an extra request before fetching the file.
        byte[] whole = download(-1, "");
        assertEquals("start", events.get(0));
        assertEquals("size asked first, then the file", 2, fetches);
        assertArrayEquals(whole, result());

        // With 1000 of 3301 bytes present, the first progress is 1000 / 3301 = 30.29%.
        whole = download(1000, "3301");
        assertEquals("progress 30.29", events.get(0));
        assertEquals(1, fetches);
        assertArrayEquals(whole, result());

        // When the temp file already holds all 3301 bytes, no request is made.
        whole = download(3301, "3301");
        assertEquals("downloaded", events.get(0));
        assertEquals("nothing left to fetch", 0, fetches);
        assertArrayEquals(whole, result());

        // If the server ignores the range, the whole reply replaces the partial data instead of
        // being appended to it.
        StubServer.rangeIgnored = true; // the whole file again: written from its start
        whole = download(1000, "3301");
        assertArrayEquals(whole, result());
    }

    private class Events implements IDownListener {
        public void onStart(DownloadModel model) {
            events.add("start");
        }

        public void onProgress(float progress, long size, DownloadModel model) {
            events.add(String.format(Locale.ROOT, "progress %.2f", progress));
        }

        public void onPause(DownloadModel model) {
        }

        public void onDownloadSuccess(DownloadModel model) {
            events.add("success");
        }

        public void onDownloadFail(DownloadModel model, Exception e) {
            events.add("fail");
        }

        public void onDownloaded(DownloadModel model) {
            events.add("downloaded");
        }

        public void onInstalling(DownloadModel model) {
        }

        public void onInstallSuccess(DownloadModel model) {
        }

        public void onInstallFail(DownloadModel model) {
        }

        public void onInstalled(DownloadModel model) {
        }
    }
}
