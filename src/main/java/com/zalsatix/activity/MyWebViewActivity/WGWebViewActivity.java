package com.zalsatix.activity.MyWebViewActivity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalsatix.R;

/**
 * Shows the web page of the "url" extra under a title bar with the "title" extra and a back button.
 */
public class WGWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        TextView tvTitle = findViewById(R.id.tv_title);
        // A missing "title" extra leaves the title blank.
        tvTitle.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.return_Button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole screen; it does not step back through the page history.
                finish();
            }
        });

        WebView webView = findViewById(R.id.web_view);
        // Without this the page's JavaScript does not run.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this page, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        // Loaded last, after the client is set, so the first page and its redirects already stay
        // in this view.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
