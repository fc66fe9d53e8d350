package com.android.saharagamesapp;

import static org.junit.Assert.*;

import android.content.Intent;

import com.android.saharagamesapp.APPActivity.Home;
import com.android.saharagamesapp.APPActivity.LoginActivity;
import com.android.saharagamesapp.APPActivity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

public class StartAndLoginTest extends AppTestBase {

    @Test
    public void splashOpensLoginWhenSignedOut() {
        MainActivity a = start(MainActivity.class);
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Intent i = next(a);
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
    }

    @Test
    public void loginWithReadyAccountOpensHome() {
        MainActivity splash = start(MainActivity.class);
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        LoginActivity a = start(LoginActivity.class, "val", "spalsh");
        type(a, R.id.userephone, READY_MOBILE);
        type(a, R.id.userpassword, READY_PASSWORD);
        click(a, R.id.btn_login);
        waitFor(() -> prefs().getString("userid", null) != null);
        assertEquals(Home.class.getName(), next(a).getComponent().getClassName());
        Home h = Robolectric.buildActivity(Home.class).setup().get();
        waitFor(() -> shows(h, "Morning Star"));
    }
}
