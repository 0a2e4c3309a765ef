package com.library.sdk.basead.util2;

public class KeyBuilder {

    public static String buildKey(int type, int drawableId, String uuid) {
        return new StringBuilder().append(type).append("|").append(drawableId)
                .append("|").append(System.currentTimeMillis()).append("|")
                .append(uuid).toString();
    }
}
