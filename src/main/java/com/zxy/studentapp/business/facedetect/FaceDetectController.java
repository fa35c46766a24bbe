/*
 * Keeps the FaceDetectPlugin and CordovaInterface passed to its constructor and offers an
 * onActivityResult hook taking the request code, result code and returned intent.
 */
package com.zxy.studentapp.business.facedetect;

import android.content.Intent;

import com.veldetra.utils.FaceDetectPlugin;

import org.apache.cordova.CordovaInterface;

/**
 * 人脸识别插件的动作分发对象,页面暂无需要分发的动作
 */
public class FaceDetectController {
    private final FaceDetectPlugin plugin;
    private final CordovaInterface cordova;

    public FaceDetectController(FaceDetectPlugin plugin, CordovaInterface cordova) {
        this.plugin = plugin;
        this.cordova = cordova;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
