/*
 * Applies the locale chosen by LocaleManager to the application's base context before any
 * component starts, and applies it again when the configuration changes.
 */
package com.android.saharagamesapp.Utility;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

public class App extends Application {

    public static final String TAG = "App";
    public static LocaleManager localeManager;


    @Override
    public void onCreate() {
        super.onCreate();

        Utility.bypassHiddenApiRestrictions();

    }

    @Override
    protected void attachBaseContext(Context base) {
        // attachBaseContext runs before onCreate and before onConfigurationChanged, so
        // localeManager is assigned here first.
        localeManager = new LocaleManager(base);
        super.attachBaseContext(localeManager.setLocale(base));
        Log.d(TAG, "attachBaseContext");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The context returned by setLocale is discarded here, unlike in attachBaseContext.
        localeManager.setLocale(this);

        Log.d(TAG, "onConfigurationChanged: " + newConfig.locale.getLanguage());
    }
}
