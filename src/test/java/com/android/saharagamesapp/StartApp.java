/*
 * Builds a text outline and a PNG of the splash and of the login screen, each taken once that
 * screen's content is in place. show walks the decor view through describe for the outline, then
 * draws the same view into a bitmap; the class's native graphics mode makes that drawing give real
 * pixels.
 */
package com.android.saharagamesapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.saharagamesapp.APPActivity.LoginActivity;
import com.android.saharagamesapp.APPActivity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as a person would: the backend replacement, then the launcher (through App) under
 * Robolectric, the phone's host here. Prints what the splash and the login screen show and saves a
 * screenshot of each under target/. Run with: mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Backend replacement at " + server.baseUrl());
        MainActivity splash = start(MainActivity.class);
        show("splash", splash);
        // Three seconds of looper time lets the splash start login.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Built from the splash's own intent, so login gets the extras the splash passes.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(splash)).setup().get();
        // Waits for the WhatsApp number reply so the screenshot shows a filled screen.
        waitFor(() -> !text(login, R.id.textwhatsnbr).isEmpty());
        show("login", login);
    }

    private static void show(String name, Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        StringBuilder sb = new StringBuilder();
        describe(root, sb);
        System.out.println("== " + name + " (" + a.getClass().getSimpleName() + ")" + sb);
        // The bitmap has the decor view's laid-out size; createBitmap throws if the width or the
        // height is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target folder does not exist.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getAbsolutePath());
    }

    private static void describe(View v, StringBuilder sb) {
        // Returning here skips a hidden view's whole subtree as well.
        if (!v.isShown()) return;
        // EditText is tested before TextView because it is a TextView; its hint is printed even
        // while the field is empty.
        if (v instanceof EditText) sb.append("\n   [").append(((EditText) v).getHint()).append(": ")
                .append(((EditText) v).getText()).append("]");
        else if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append("\n   ").append(((TextView) v).getText());
        else if (v.getClass().getSimpleName().contains("ImageView")) sb.append("\n   (image)");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), sb);
    }
}
