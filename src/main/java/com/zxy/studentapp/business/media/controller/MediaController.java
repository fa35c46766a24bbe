/*
 * Keeps the MediaPlugin and CordovaInterface passed to its constructor and offers an
 * onActivityResult hook taking the request code, result code and returned intent.
 */
package com.zxy.studentapp.business.media.controller;

import android.content.Intent;

import com.veldetra.utils.MediaPlugin;

import org.apache.cordova.CordovaInterface;

/**
 * 媒体(选择/上传文件)插件的动作分发对象,页面暂无需要分发的动作
 */
public class MediaController {
    private final MediaPlugin plugin;
    private final CordovaInterface cordova;

    public MediaController(MediaPlugin plugin, CordovaInterface cordova) {
        this.plugin = plugin;
        this.cordova = cordova;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
