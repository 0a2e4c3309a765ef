/*
 * Maps each news type to its lower-case wire string and offers static checks against those
 * strings.
 */
package com.melvetro.news.data.model;

public enum NewsType {

    NEWS("news"),
    PIC("pic"),
    VIDEO("video"),
    AD("ad"),
    JOKE("joke"),
    GIF("gif"),
    BAODIAN("bd");

    private NewsType(String value){
        this.value = value;
    }

    String value;

    public String getValue() {
        return value;
    }

    /**
     * Each check is case-insensitive and returns false for null, so "NEWS" matches NEWS.
     */
    public static boolean isNewsType(String type) {
        return NEWS.getValue().equalsIgnoreCase(type);
    }

    public static boolean isPicType(String type) {
        return PIC.getValue().equalsIgnoreCase(type);
    }

    public static boolean isVideoType(String type) {
        return VIDEO.getValue().equalsIgnoreCase(type);
    }

    public static boolean isAdType(String type) {
        return AD.getValue().equalsIgnoreCase(type);
    }

    public static boolean isGifType(String type) {
        return GIF.getValue().equalsIgnoreCase(type);
    }
    public static boolean isJokeType(String type) {
        return JOKE.getValue().equalsIgnoreCase(type);
    }
    /**
     * Compares with the value "bd", not the constant name, so "baodian" does not match.
     */
    public static boolean isBDType(String type) {
        return BAODIAN.getValue().equalsIgnoreCase(type);
    }

}
