/*
 * Splash screen that shows the round logo and seeds preferences. After three seconds it opens Home
 * when a user id is stored, and LoginActivity otherwise. The delayed step is a single Runnable on
 * a main-thread Handler, removed in onStop and posted again in onRestart.
 */
package com.android.saharagamesapp.APPActivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.saharagamesapp.R;
import com.bumptech.glide.Glide;

public class MainActivity extends AppCompatActivity {
    ImageView logoImage;
    SharedPreferences prefs;
    String pinenter = "", userid, player_id;
    final Handler handler = new Handler();
    Runnable next;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pinenter = getSharedPreferences("TimeBzarSharePrfs", MODE_PRIVATE).getString("pinenter", null);
        userid = getSharedPreferences("TimeBzarSharePrfs", MODE_PRIVATE).getString("userid", null);
        player_id = getSharedPreferences("TimeBzarSharePrfs", MODE_PRIVATE).getString("player_id", null);
        logoImage = findViewById(R.id.logo);
        Glide.with(getApplicationContext()).load(R.drawable.logo)
                .circleCrop()
                .into(logoImage);
        prefs = getSharedPreferences("TimeBzarSharePrfs", MODE_PRIVATE);
        // A missing player_id gets the fixed value below. In both branches countdown is reset to
        // "0" on every launch.
        if ((prefs.getString("player_id", null)) == null) {
            player_id = "payerid123123";
            SharedPreferences.Editor editor = getSharedPreferences("TimeBzarSharePrfs", MODE_PRIVATE).edit();
            editor.putString("player_id", player_id);
            editor.putString("countdown", "0");
            editor.apply();

        } else {
            SharedPreferences.Editor editor = getSharedPreferences("TimeBzarSharePrfs", MODE_PRIVATE).edit();
            editor.putString("countdown", "0");
            editor.apply();
        }
        next = new Runnable() {
            @Override
            public void run() {
                // userid is read once in onCreate, so a change stored after that is not seen by a
                // later repost from onRestart.
                if (userid != null) {
                    Intent intent = new Intent(MainActivity.this, Home.class);
                    startActivity(intent);
                    finish();
                } else {
                    // The splash is not finished here, so it stays under LoginActivity, whose back
                    // button does nothing. The "val" extra carries "spalsh".
                    final Intent mainIntent = new Intent(MainActivity.this, LoginActivity.class);
                    mainIntent.putExtra("val", "spalsh");
                    startActivity(mainIntent);
                }
            }
        };
        handler.postDelayed(next, 3000L);
    }

    // Leaving the splash holds the next screen back; coming back to it waits the three seconds again.
    @Override
    protected void onStop() {
        handler.removeCallbacks(next);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        handler.postDelayed(next, 3000L);
    }
}
