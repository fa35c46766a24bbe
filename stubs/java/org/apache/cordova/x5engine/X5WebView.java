package org.apache.cordova.x5engine;

import android.content.Context;

import org.apache.cordova.engine.SystemWebView;

/**
 * Stand-in for the X5 (Tencent TBS) Cordova web view: the page's web view is Cordova's system
 * web view, with the X5 form of evaluateJavascript handed on to it.
 */
public class X5WebView extends SystemWebView {

    public X5WebView(Context context) {
        super(context);
    }

    public void evaluateJavascript(String script, com.tencent.smtt.sdk.ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback == null ? null : callback::onReceiveValue);
    }
}
