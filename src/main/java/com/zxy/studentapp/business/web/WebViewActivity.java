/*
 * Overrides load() to install a client that intercepts navigation. Returning false lets http(s)
 * pages load in place; any other scheme finishes the activity with RESULT_OK and the target
 * address.
 */
package com.zxy.studentapp.business.web;

import android.content.Intent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Collections;

/**
 * 带登录token(Authorization)打开网页.网页跳转到非http(s)地址时,带着这个地址("special_url")返回
 */
public class WebViewActivity extends SystemWebViewActivity {

    @Override
    protected void load(String url) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String target = request.getUrl().toString();
                // startsWith("http") also matches https addresses.
                if (target.startsWith("http")) {
                    return false;
                }
                setResult(RESULT_OK, new Intent().putExtra("special_url", target));
                finish();
                return true;
            }
        });
        // The header map is passed only to this first loadUrl call.
        webView.loadUrl(url, Collections.singletonMap("Authorization", getIntent().getStringExtra("token")));
    }
}
