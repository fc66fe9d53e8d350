package com.android.saharagamesapp.Utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkCheck {
    /**
     * True only when wifi or mobile data is connected. Other transports such as ethernet are not
     * checked, so they count as offline.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo data = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // a device may lack wifi or a mobile radio, in which case the info is null
        if ((wifi != null && wifi.isConnected()) || (data != null && data.isConnected())) {
            return true;
        } else {
            return false;
        }
    }
}
