package data;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import appkit.support.ads.common.helpers.AdIds;
import utils.AdConfig;
import utils.AppSettings;

/**
 * Posted when the settings load starts. It checks again every 100 ms until the answer has arrived
 * or the request failed, then applies the settings: each key naming a public static String of
 * AppSettings sets it, and "openAdId" sets AdIds.openAdId; then the interstitial starts loading.
 */
public class DataLoadTask implements Runnable {

    @Override
    public void run() {
        JsonObject settings = ApiCallback.settings;
        if (settings == null && !ApiCallback.failed) {
            AppState.handler.postDelayed(this, 100);
            return;
        }
        if (settings != null) {
            for (Field field : AppSettings.class.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class && settings.has(field.getName())) {
                    try {
                        field.set(null, settings.get(field.getName()).getAsString());
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (settings.has("openAdId")) {
                AdIds.openAdId = settings.get("openAdId").getAsString();
            }
            AppSettings.initialized = true;
            AdConfig.apply(AppState.activity);
            AppState.isDataLoaded = true;
        }
        AppState.isLoading = false;
    }
}
