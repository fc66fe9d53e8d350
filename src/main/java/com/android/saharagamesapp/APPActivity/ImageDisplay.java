/*
 * Full-screen image viewer. It loads the address passed as the "image" intent extra into an
 * ImageView with Glide, and its back icon acts like the system back button.
 */
package com.android.saharagamesapp.APPActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.saharagamesapp.R;
import com.bumptech.glide.Glide;

public class ImageDisplay extends AppCompatActivity {
    ImageView view_pager,imgback;
    String image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_display);
        view_pager = findViewById(R.id.view_pager);
        imgback = findViewById(R.id.imgback);
        image = getIntent().getStringExtra("image");
        // Glide loads asynchronously, and the request is tied to this activity's lifecycle.
        Glide.with(ImageDisplay.this).load(image).into(view_pager);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
