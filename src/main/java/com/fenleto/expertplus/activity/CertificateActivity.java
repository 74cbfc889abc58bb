/*
 * Loads the certificate page into a WebView. The page address comes from the certi_url extra, and
 * a missing extra leaves the view blank. Setting a plain WebViewClient makes links load inside the
 * view instead of opening a browser.
 */
package com.fenleto.expertplus.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.atlas.android.R;

/** Shows the certificate of a completed course, from the address in extra certi_url. */
public class CertificateActivity extends AppCompatActivity {
    public WebView certificateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.certificate_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        certificateView = findViewById(R.id.certificate_view);
        certificateView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("certi_url");
        if (url != null) {
            certificateView.loadUrl(url);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation closes the screen instead of going to a parent activity.
        finish();
        // Plays the enter and exit animations for leaving instead of the default transition.
        overridePendingTransition(R.anim.enter, R.anim.exit);
        return true;
    }
}
