/*
 * Hands every JS action to an FTController through BasePlugin's reflective dispatch; the
 * controller is built once in initialize and kept across repeated initialize calls.
 */
package com.veldetra.utils;

import com.zxy.studentapp.business.filetransfer.FTController;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

/**
 * 原生文件传输
 */
public class FileTransfer extends BasePlugin {
    private FTController ftController;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        if (ftController == null) {
            ftController = new FTController(this);
        }
    }

    @Override
    protected Object getSubController() {
        return ftController;
    }
}
