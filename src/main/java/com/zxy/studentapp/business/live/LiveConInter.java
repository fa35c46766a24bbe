/*
 * Lifecycle contract for a live backend: initialize hands over the Cordova interface and web view,
 * and the other methods mirror the activity's configuration, pause, resume and destroy events.
 */
package com.zxy.studentapp.business.live;

import android.content.res.Configuration;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

/**
 * 直播业务,LivePlugin把生命周期转交给它
 */
public interface LiveConInter {

    void initialize(CordovaInterface cordova, CordovaWebView webView);

    void onConfigurationChanged(Configuration newConfig);

    void onPause(boolean multitasking);

    void onResume(boolean multitasking);

    void onDestroy();
}
