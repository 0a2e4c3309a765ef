package com.library.sdk.basead;

import java.util.List;

/**
 * 一个广告位(zone)及其广告列表
 */
public class NativeBean {
    public String zoneid;
    public String zonename;
    public String type;
    public int style;
    public List<NativeAdBean> nativeAdBeens;
}
