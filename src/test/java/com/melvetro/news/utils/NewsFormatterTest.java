package com.melvetro.news.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvetro.news.NewsTest;
import com.melvetro.news.data.model.Image;
import com.melvetro.news.data.model.NewsDetail;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;

public class NewsFormatterTest extends NewsTest {

    private static NewsDetail.NewsSegment segment(String type, String text, Image image) {
        NewsDetail.NewsSegment s = new NewsDetail.NewsSegment();
        s.type = type;
        s.text = text;
        s.image = image;
        return s;
    }

    @Test
    public void detailHtmlFillsTheTemplateWithEscapedTextAndSizedImagePlaceholders() {
        NewsDetail detail = new NewsDetail();
        detail.title = "Rates & <rents>";
        detail.time = System.currentTimeMillis();
        Image small = new Image();
        small.url = "http://img.storage.example/pic.png?id=1";
        small.width = 300;
        small.height = 150;
        detail.segments = Arrays.asList(segment("text", "Up 5% <now>", null), segment("image", null, small));
        String html = NewsFormatter.renderDetailHtml(app(), detail);
        assertTrue(html, html.contains("Rates &amp; &lt;rents&gt;"));
        assertTrue(html, html.contains("zaikan")); // no source: the api names it
        assertTrue(html, html.contains("<p>Up 5% &lt;now&gt;"));
        // an image of 320 px or less is shown at half the page width, in dp
        int width = (DeviceInfo.screenWidth - 2 * DensityUtils.dpToPx(app(), 15)) / 2;
        // E.g. a 1080 px screen where 15 dp is 45 px gives (1080 - 90) / 2 = 495 px wide and 247
        // px high.
        String size = "width:" + DensityUtils.pxToDp(app(), width) + "px; height:" + DensityUtils.pxToDp(app(), width / 2) + "px";
        assertTrue(html, html.contains("<a href=\"bbnews_image/index=0\"><img id=\"IMG_ID_0\""));
        assertTrue(html, html.contains(size));
        // Rendering fills imageSegments with the image segments only, so IMG_ID_0 and index=0 both
        // refer to this segment.
        assertEquals(Arrays.asList(detail.segments.get(1)), detail.imageSegments);
    }

    @Test
    public void detailWithoutTitleTextOrImageWidthStillRenders() {
        // A null title and null segments render as empty tags, not an exception.
        String html = NewsFormatter.renderDetailHtml(app(), new NewsDetail());
        assertTrue(html, html.contains("<h1></h1>") && html.contains("<div></div>"));

        NewsDetail detail = new NewsDetail();
        Image unsized = new Image();
        unsized.url = "http://img.storage.example/pic.png?id=1";
        // Width stays 0 here; the image must still get its tag.
        unsized.height = 150;
        detail.segments = Arrays.asList(segment("image", null, unsized));
        html = NewsFormatter.renderDetailHtml(app(), detail);
        assertTrue(html, html.contains("<img id=\"IMG_ID_0\""));
    }

    @Test
    public void relativeTimeByAge() {
        long now = System.currentTimeMillis();
        // An age under a minute reads as one minute, without "ago".
        assertEquals("1 minute", NewsFormatter.formatRelativeTime(now - 30_000L));
        // The extra second keeps the age clear of the exact boundary.
        assertEquals("5 minute(s) ago", NewsFormatter.formatRelativeTime(now - 5 * 60_000L - 1000));
        assertEquals("3 hour(s) ago", NewsFormatter.formatRelativeTime(now - 3 * 3600_000L - 1000));
        long older = now - 2 * 24 * 3600_000L;
        // Two days back may fall in the previous year, which then adds the year to the format.
        assertEquals(new SimpleDateFormat(new java.util.Date(older).getYear() < new java.util.Date(now).getYear()
                ? "yyyy-MM-dd HH:mm" : "MM-dd HH:mm").format(older), NewsFormatter.formatRelativeTime(older));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(0L), NewsFormatter.formatDate(0L));
    }
}
