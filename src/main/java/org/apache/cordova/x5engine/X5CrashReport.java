/*
 * Adapts an X5 WebView to the crash-report library's WebViewInterface by passing each call
 * straight to the wrapped view.
 */
package org.apache.cordova.x5engine;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.crash.h5.H5JavaScriptInterface;
import com.tencent.smtt.sdk.WebView;

public class X5CrashReport implements CrashReport.WebViewInterface {
    private WebView x5WebView;
    /**
     * The view is stored as given; if it is null, every method throws a NullPointerException.
     */
    public X5CrashReport(WebView webView) {
        this.x5WebView = webView;
    }

    @Override
    public String getUrl() {
        return this.x5WebView.getUrl();
    }

    @Override
    public void setJavaScriptEnabled(boolean enabled) {
        this.x5WebView.getSettings().setJavaScriptEnabled(enabled);
    }

    @Override
    public void loadUrl(String url) {
        this.x5WebView.loadUrl(url);
    }

    @Override
    public void addJavascriptInterface(H5JavaScriptInterface jsInterface, String name) {
        this.x5WebView.addJavascriptInterface(jsInterface,name);
    }

    @Override
    public CharSequence getContentDescription() {
        return this.x5WebView.getContentDescription();
    }


}
