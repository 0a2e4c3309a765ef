package com.melvetro.news;

import com.tencent.tinker.loader.app.TinkerApplication;

public class TTYCApplication1 extends TinkerApplication {
    public TTYCApplication1() {
        super(7, "com.melvetro.news.TTYCApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
