package com.melvetro.news;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class TTYCApplication1 extends TinkerApplication {
    public TTYCApplication1() {
        // The second argument must name TTYCApplicationLike exactly; renaming that class without
        // updating this string breaks startup.
        super(ShareConstants.TINKER_ENABLE_ALL, "com.melvetro.news.TTYCApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
