package appkit.support.ads.common.helpers;

public class AdIds {
    // The built-in app-open unit, so the ad can load before the settings arrive; the settings key
    // "openAdId" replaces it.
    public static String openAdId = "app_open";
}
