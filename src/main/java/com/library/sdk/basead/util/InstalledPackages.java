package com.library.sdk.basead.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * SDK初始化时已安装应用的包名快照
 */
public class InstalledPackages {
    private static Set<String> packages = Collections.emptySet();

    public static void init(Context context) {
        Set<String> names = new HashSet<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        packages = names;
    }
}
