package com.melvetro.news.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvetro.news.NewsTest;

import org.junit.Test;

import java.lang.reflect.Method;

public class DeviceIdUtilsTest extends NewsTest {

    /**
     * Reached by reflection: renaming appendLuhnCheckDigit breaks these tests only at run time.
     */
    private static String luhn(String in) throws Exception {
        Method m = DeviceIdUtils.class.getDeclaredMethod("appendLuhnCheckDigit", String.class);
        m.setAccessible(true);
        return (String) m.invoke(null, in);
    }

    @Test
    public void imeiGetsItsLuhnCheckDigit() throws Exception {
        assertEquals("490154203237518", luhn("49015420323751"));
        assertEquals("356938035643809", luhn("35693803564380"));
        // A non-digit input gives fifteen nines, not a check digit.
        assertEquals("999999999999999", luhn("35693803x64380"));
    }

    @Test
    public void everyGeneratedImeiIsFifteenDigitsWithItsCheckDigitAndIsKept() throws Exception {
        SharedPreferences prefs = app().getSharedPreferences("productimei", Context.MODE_PRIVATE);
        for (int i = 0; i < 30; i++) {
            // Cleared each round, so getImei makes a new id that the next call must return
            // unchanged.
            prefs.edit().clear().commit();
            String imei = DeviceIdUtils.getImei(app());
            assertTrue(imei, imei.matches("\\d{15}"));
            assertEquals(luhn(imei.substring(0, 14)), imei);
            assertEquals(imei, DeviceIdUtils.getImei(app()));
        }
    }
}
