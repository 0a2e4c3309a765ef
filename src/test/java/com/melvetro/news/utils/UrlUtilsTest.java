package com.melvetro.news.utils;

import static org.junit.Assert.assertEquals;

import com.melvetro.news.NewsTest;

import org.junit.Test;

public class UrlUtilsTest extends NewsTest {

    @Test
    public void decodesKeepingStrayPercentSigns() {
        // '+' turns into a space and a trailing % is kept, not rejected.
        assertEquals("name=city park 100%", UrlUtils.decodeUrl("name=city%20park+100%"));
        assertEquals("bbnews://item_detail?{\"url\":\"http://a/b\"}",
                UrlUtils.decodeUrl("bbnews://item_detail?%7B%22url%22%3A%22http%3A%2F%2Fa%2Fb%22%7D"));
        assertEquals("", UrlUtils.decodeUrl(null));
    }
}
