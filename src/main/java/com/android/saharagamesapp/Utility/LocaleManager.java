package com.android.saharagamesapp.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * Keeps the chosen language under "language" in TimeBzarSharePrfs ("en" until one is set) and
 * applies it to a context's configuration.
 */
public class LocaleManager {

    private final SharedPreferences prefs;

    public LocaleManager(Context context) {
        prefs = context.getSharedPreferences("TimeBzarSharePrfs", Context.MODE_PRIVATE);
    }

    public Context setLocale(Context context) {
        return updateResources(context, prefs.getString("language", "en"));
    }

    public Context setNewLocale(Context context, String language) {
        prefs.edit().putString("language", language).apply();
        return updateResources(context, language);
    }

    /**
     * The context's own resources are updated too, since some callers ignore the returned
     * context.
     */
    private Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context.createConfigurationContext(config);
    }

    public static Locale getLocale(Resources res) {
        Configuration config = res.getConfiguration();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
    }
}
