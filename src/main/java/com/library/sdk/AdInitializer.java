/*
 * Stores the app id and several manifest meta-data values in ConfigItem, then refreshes the scale
 * configuration, flushes the reporter and broadcasts an init action. Any exception is printed and
 * swallowed, so a failure here never reaches the caller.
 */
package com.library.sdk;

import android.content.Context;
import android.content.Intent;

import com.library.common.config.ConfigItem;
import com.library.common.utils.ApkUtil;
import com.library.common.utils.CollectionUtils;
import com.library.common.utils.JsonUtils;
import com.library.sdk.basead.config.ScaleManager;
import com.library.sdk.basead.util2.AdReporter;

import java.util.List;

/**
 * SDK初始化配置
 */
public class AdInitializer {

    public static void initSdk(Context context, String appId, List<String> admobId) {
        try {
            ConfigItem.APP_ID.set(appId);
            ConfigItem.REGION.set(ApkUtil.getMetaData(context, "REGION"));
            ConfigItem.PID.set(ApkUtil.getMetaData(context, "PID"));
            ConfigItem.UID.set(ApkUtil.getMetaData(context, "UID"));
            ConfigItem.MOD_VER.set(ApkUtil.getMetaData(context, "MODVER"));
            // Test mode is forced off on every initialization.
            ConfigItem.TEST_MODE.set(false);
            // Admob ids are stored as a JSON array string only when the list is non-empty. A null
            // or empty list leaves the previous value in place.
            if (!CollectionUtils.isEmpty(admobId)) {
                ConfigItem.ADMOB_IDS.set(JsonUtils.gson.toJson(admobId));
            }
            // Runs only after all ConfigItem values above have been set.
            ScaleManager.getInstance().refresh();
            AdReporter.getInstance().flush();

            // The broadcast is sent only if every earlier step succeeded, because an exception
            // skips straight to the catch block.
            Intent initIntent = new Intent("com.library.sdk.init");
            context.sendBroadcast(initIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
