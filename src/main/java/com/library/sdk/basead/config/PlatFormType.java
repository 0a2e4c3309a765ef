package com.library.sdk.basead.config;

public enum PlatFormType {
    BAIDU("baidu"), GDT("gdt"), GS("gs"), WEMOB("wemob"), ADMOB("admob"),
    FACEBOOK("facebook"), BAIDUEX("baidu-sdk(oversea)"), APPNEXT("appnext"), MOBOJOY("Mobojoy-Baidu");
    private String name;

    PlatFormType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
