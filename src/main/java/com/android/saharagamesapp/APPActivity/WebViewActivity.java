/*
 * Shows a web page whose URL arrives in the "id" intent extra, with JavaScript and zoom turned on,
 * and offers a back icon that leaves the screen through the normal back handling.
 */
package com.android.saharagamesapp.APPActivity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.saharagamesapp.R;

public class WebViewActivity extends AppCompatActivity {
    ImageView imgback;
    TextView tvtitle;
    RelativeLayout mainlay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        mainlay = findViewById(R.id.mainlay);
        tvtitle = findViewById(R.id.tvtitle);
        imgback = findViewById(R.id.imgback);

        WebView webView = findViewById(R.id.webView);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("id"));

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
