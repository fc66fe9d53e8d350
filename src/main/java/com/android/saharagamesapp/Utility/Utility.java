package com.android.saharagamesapp.Utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import com.android.saharagamesapp.R;

import java.lang.reflect.Method;

/**
 * progressDialog builds the "Loading" dialog every screen shows around its requests. It is shown at
 * once and returned, so callers dismiss it right after creating it and show it again per request.
 */
public class Utility {

    public static ProgressDialog progressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        dialog.setMessage("Loading");
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * Lifts the platform's hidden-API restriction by reflection where the platform has one.
     * The VMRuntime methods are looked up through Class's own reflection methods so the lookup
     * itself is not blocked. Where this fails (older platforms, Robolectric) nothing happens.
     */
    public static void bypassHiddenApiRestrictions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> vmRuntime = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntime, "getRuntime", null);
            Method setHiddenApiExemptions = (Method) getDeclaredMethod.invoke(vmRuntime, "setHiddenApiExemptions", new Class[]{String[].class});
            setHiddenApiExemptions.invoke(getRuntime.invoke(null), new Object[]{new String[]{"L"}});
        } catch (Throwable ignored) {
        }
    }
}
