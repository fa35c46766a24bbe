/*
 * Cordova plugin that creates a FaceDetectController in initialize, exposes it to BasePlugin for
 * reflective dispatch of JS actions, and forwards activity results to it. initialize must run
 * before any action or result arrives, since neither path checks for null.
 */
package com.veldetra.utils;

import android.content.Intent;

import com.zxy.studentapp.business.facedetect.FaceDetectController;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

/**
 * 人脸识别插件
 */
public class FaceDetectPlugin extends BasePlugin {
    private FaceDetectController faceDetectController;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        faceDetectController = new FaceDetectController(this, cordova);
    }

    @Override
    protected Object getSubController() {
        return faceDetectController;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        faceDetectController.onActivityResult(requestCode, resultCode, intent);
    }
}
