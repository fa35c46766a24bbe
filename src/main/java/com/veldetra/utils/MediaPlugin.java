/*
 * Creates a MediaController in initialize, lets BasePlugin dispatch JS actions to it by reflection
 * and passes every activity result on to it after the CordovaPlugin default handling. initialize
 * must come first, as neither path checks for null.
 */
package com.veldetra.utils;

import android.content.Intent;

import com.zxy.studentapp.business.media.controller.MediaController;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

public class MediaPlugin extends BasePlugin {
    private MediaController mediaController;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        mediaController = new MediaController(this, cordova);
    }

    @Override
    protected Object getSubController() {
        return mediaController;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        mediaController.onActivityResult(requestCode, resultCode, intent);
    }

}
