package com.garrivia.chickenfree.Activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import tasty.asian.recipes.R;

/**
 * The import page for a recipe. Extras: "title" (shown), "url" (the recipe's short code with
 * "&isnative=1", the query of the import page) and "source" (not shown).
 */
public class ImportActivity extends AppCompatActivity {

    public WebView webView;
    public TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import);

        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");

        titleText = (TextView) findViewById(R.id.import_title);
        titleText.setText(title);
        setTitle(title);

        webView = (WebView) findViewById(R.id.import_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links of the import page stay in this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://recipeapp.example/import?code=" + url);
    }
}
