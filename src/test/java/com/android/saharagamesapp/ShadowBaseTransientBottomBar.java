package com.android.saharagamesapp;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

/**
 * Material's snackbar manager holds a snackbar that waits for the shown one to leave only weakly, so a
 * garbage collection in that time drops it unshown, and whether a message that comes right after
 * another shows would depend on when the collector runs. The tests keep every snackbar shown until the
 * next test starts (registered in robolectric.properties).
 */
@Implements(value = BaseTransientBottomBar.class, isInAndroidSdk = false)
public class ShadowBaseTransientBottomBar {
    static final List<BaseTransientBottomBar<?>> shown = new ArrayList<>();

    @RealObject
    private BaseTransientBottomBar<?> bar;

    @Implementation
    public void show() {
        shown.add(bar);
        reflector(Bar.class, bar).show();
    }

    @ForType(BaseTransientBottomBar.class)
    interface Bar {
        @Direct
        void show();
    }
}
