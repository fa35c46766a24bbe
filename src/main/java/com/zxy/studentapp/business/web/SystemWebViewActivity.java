/*
 * Builds the screen in code: a fixed-height title bar above a WebView that takes the remaining
 * height. The intent's address is then handed to load(), which subclasses override to change how
 * the page opens.
 */
package com.zxy.studentapp.business.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 用系统WebView展示一个网页: 标题取自"webTitle",地址取自"webUrl"
 */
public class SystemWebViewActivity extends Activity {
    protected TextView titleView;
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts dp to pixels, so the 48 dp title bar is 144 px at density 3.
        float density = getResources().getDisplayMetrics().density;

        titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(18);
        titleView.setText(getIntent().getStringExtra("webTitle"));
        root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, links open inside this WebView instead of an external
        // browser.
        webView.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 lets the WebView fill whatever the title bar leaves.
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // Runs last, so overrides of load() can rely on webView and titleView already existing.
        load(getIntent().getStringExtra("webUrl"));
    }

    protected void load(String url) {
        webView.loadUrl(url);
    }

}
