/*
 * Reports whether a click came within 500 ms of the previous call, using one shared timestamp
 * under a class-wide lock so concurrent callers see a consistent value.
 */
package com.melvetro.news.utils;

public class ClickUtils {

    private  static long lastClickTime = 0l;
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean flag = (time - lastClickTime) <= 500;
        lastClickTime = time;
        return flag;
    }

}
