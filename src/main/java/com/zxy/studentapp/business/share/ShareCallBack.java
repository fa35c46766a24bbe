/*
 * Receiver of share outcomes, each passed as a Cordova PluginResult together with an int share
 * code.
 */
package com.zxy.studentapp.business.share;

import org.apache.cordova.PluginResult;

/**
 * 分享结果的接收方
 */
public interface ShareCallBack {

    void handleIsInstalled(PluginResult pluginResult, int sharecode);

    void handleShare(PluginResult pluginResult, int sharecode);
}
