/*
 * All lifecycle hooks and action dispatch go to the instance returned by
 * JPushController.getInstance(this). Unlike the other plugins it never calls the CordovaPlugin
 * super methods and passes cordova and webView straight to that controller.
 */
package com.veldetra.utils;

import com.zxy.studentapp.business.jiguang.JPushController;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

public class JPushPlugin extends BasePlugin {


    @Override
    public void initialize(final CordovaInterface cordova, CordovaWebView webView) {
        JPushController.getInstance(this).initialize(cordova, webView);
    }

    @Override
    public void onPause(boolean multitasking) {
        JPushController.getInstance(this).onPause(multitasking);
    }

    @Override
    public void onResume(boolean multitasking) {
        JPushController.getInstance(this).onResume(multitasking);
    }


    @Override
    public void onDestroy() {
        JPushController.getInstance(this).onDestroy();
    }

    @Override
    protected Object getSubController() {
        return JPushController.getInstance(this);
    }
}
