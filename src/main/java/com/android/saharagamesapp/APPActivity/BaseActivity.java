package com.android.saharagamesapp.APPActivity;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.android.saharagamesapp.Utility.App;

/**
 * Applies the chosen language to every screen that extends it.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(App.localeManager.setLocale(base));
    }
}
