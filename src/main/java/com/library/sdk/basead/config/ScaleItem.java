package com.library.sdk.basead.config;

public class ScaleItem {
    public int weight = 0;
    public String name;
}
