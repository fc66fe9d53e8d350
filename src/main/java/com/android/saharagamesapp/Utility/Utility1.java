package com.android.saharagamesapp.Utility;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Lifts the platform's hidden-API restriction by reflection where the platform has one.
 */
public class Utility1 {

    /**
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
