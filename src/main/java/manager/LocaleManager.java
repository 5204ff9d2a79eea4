/*
 * A singleton that sets the default locale and rewrites the configuration of both the given
 * context's resources and the application's, so strings read through either use the chosen
 * language.
 */
package manager;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the chosen language to the app's resources.
 */
public class LocaleManager {
    public static LocaleManager instance = new LocaleManager();

    public static LocaleManager getInstance() {
        return instance;
    }

    public void setLocale(Context context, String code) {
        // The code is used as a language only, with no country; for example, "hi" gives
        // Locale("hi").
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        updateResources(context.getResources(), locale);
        updateResources(context.getApplicationContext().getResources(), locale);
    }

    public void updateResources(Resources resources, Locale locale) {
        // A copy of the live configuration is edited, then applied with updateConfiguration
        // together with the current display metrics.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
