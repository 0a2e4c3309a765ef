package com.library.sdk;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.melvetro.news.RobolectricTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The hand-written com/library/sdk/R.java keeps fixed numbers: each must name its resource in the built resources. */
public class SdkResourceIdsTest extends RobolectricTest {

    /**
     * The regex needs each class body without nested braces and each field written exactly as "int
     * name=0xHEX;".
     */
    @Test
    public void eachFixedNumberNamesItsResource() throws Exception {
        String source = new String(Files.readAllBytes(Paths.get("src/main/java/com/library/sdk/R.java")), "UTF-8");
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        Matcher type = Pattern.compile("static final class (\\w+) \\{([^}]*)\\}").matcher(source);
        int count = 0;
        while (type.find()) {
            Matcher field = Pattern.compile("int (\\w+)=0x(\\p{XDigit}+);").matcher(type.group(2));
            while (field.find()) {
                // Parsed as long and then narrowed, because ids at or above 0x80000000 overflow
                // Integer.parseInt; the cast keeps the same bits.
                int id = (int) Long.parseLong(field.group(2), 16);
                assertEquals("com.melvetro.news:" + type.group(1) + "/" + field.group(1), resources.getResourceName(id));
                count++;
            }
        }
        // The number of fixed ids in R.java; it changes whenever a field is added or removed
        // there.
        assertEquals(22, count);
    }
}
