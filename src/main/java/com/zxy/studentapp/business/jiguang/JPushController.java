/*
 * Process-wide singleton holding a JPushPlugin plus the Cordova interface and web view set by
 * initialize; it also receives pause, resume and destroy calls.
 */
package com.zxy.studentapp.business.jiguang;

import com.veldetra.utils.JPushPlugin;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

/**
 * 极光推送与插件之间的中间层,全局一个;页面暂无需要分发的动作
 */
public class JPushController {
    private static JPushController instance;
    private final JPushPlugin plugin;
    private CordovaInterface cordova;
    private CordovaWebView webView;

    private JPushController(JPushPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Only the plugin from the first call is kept; later calls return that same instance, and
     * their plugin argument has no effect.
     */
    public static synchronized JPushController getInstance(JPushPlugin plugin) {
        if (instance == null) {
            instance = new JPushController(plugin);
        }
        return instance;
    }

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    public void onPause(boolean multitasking) {
    }

    public void onResume(boolean multitasking) {
    }

    public void onDestroy() {
    }
}
