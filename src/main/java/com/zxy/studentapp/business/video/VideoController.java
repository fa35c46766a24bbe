/*
 * Contract for a video backend whose page actions each receive the Cordova interface, the action
 * arguments and that call's callback context; setCallbackContext separately stores a lasting
 * context for player events, and onDestroy and onConfigurationChanged mirror the activity
 * lifecycle.
 */
package com.zxy.studentapp.business.video;

import android.content.res.Configuration;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;

/**
 * 视频插件的页面动作,VideoPlugin按动作名调用
 */
public interface VideoController {

    /**
     * The per-call context answers that action, while later player events use the context from
     * setCallbackContext.
     */
    void initUi(CordovaInterface cordova, CordovaArgs args, CallbackContext context);

    void curTime(CordovaInterface cordova, CordovaArgs args, CallbackContext context);

    void duration(CordovaInterface cordova, CordovaArgs args, CallbackContext context);

    void startPlay(CordovaInterface cordova, CordovaArgs args, CallbackContext context);

    void wifiTip(CordovaInterface cordova, CordovaArgs args, CallbackContext context);

    void startup(CordovaInterface cordova, CordovaArgs args, CallbackContext context);

    void hideUi(CordovaInterface cordova, CordovaArgs args, CallbackContext context);

    void showUi(CordovaInterface cordova, CordovaArgs args, CallbackContext context);

    void release(CordovaInterface cordova, CordovaArgs args, CallbackContext context);

    void play(CordovaInterface cordova, CordovaArgs args, CallbackContext context);

    void pause(CordovaInterface cordova, CordovaArgs args, CallbackContext context);

    void seekTo(CordovaInterface cordova, CordovaArgs args, CallbackContext context);

    /**
     * 播放器的事件通过它发给页面
     */
    void setCallbackContext(CallbackContext callbackContext);

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);
}
