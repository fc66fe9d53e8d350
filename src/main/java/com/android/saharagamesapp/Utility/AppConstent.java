/*
 * Holds the base URL that ApiClient resolves endpoint paths against, plus the app key.
 */
package com.android.saharagamesapp.Utility;

public class AppConstent {

    /**
     * Retrofit rejects a base URL that does not end in a slash.
     */
    public static String baseUrl = "https://games-portal.example/";
    public static String app_key = "YOUR_APP_KEY";

}
