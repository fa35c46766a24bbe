/*
 * LiveConInter implementation that stores its LivePlugin and, once initialize is called, the
 * Cordova interface and web view; its lifecycle methods accept the calls that LivePlugin forwards.
 */
package com.zxy.studentapp.business.live;

import android.content.res.Configuration;

import com.veldetra.utils.LivePlugin;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

/**
 * 展示互动(gensee)直播与插件之间的中间层,页面暂无需要分发的动作
 */
public class GenseeMiddleBusiness implements LiveConInter {
    private final LivePlugin plugin;
    private CordovaInterface cordova;
    private CordovaWebView webView;

    public GenseeMiddleBusiness(LivePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onPause(boolean multitasking) {
    }

    @Override
    public void onResume(boolean multitasking) {
    }

    @Override
    public void onDestroy() {
    }
}
