package com.melvetro.news;

import com.tencent.tinker.lib.tinker.Tinker;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Base of the Robolectric tests: Tinker keeps a static instance that the next test's application would refuse. */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricTest {

    @After
    public void clearTinker() throws Exception {
        // Both statics must be cleared. Otherwise the next test's application finds Tinker already
        // set up.
        for (String name : new String[]{"sInstance", "sInstalled"}) {
            Field field = Tinker.class.getDeclaredField(name);
            field.setAccessible(true);
            // sInstalled is a boolean and takes false. sInstance takes null.
            field.set(null, name.equals("sInstalled") ? false : null);
        }
    }
}
