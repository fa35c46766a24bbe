/*
 * Builds a LiveConInter controller once, forwards configuration, pause, resume and destroy events
 * to it, and lets BasePlugin dispatch JS actions to it by reflection. Its sendMessageToJS overload
 * wraps a code and a payload into one JSON object and sends it through the callback of the latest
 * execute call.
 */
package com.veldetra.utils;

import android.content.res.Configuration;

import com.alritec.commonlib.utils.GsonInstance;
import com.zxy.studentapp.business.live.GenseeMiddleBusiness;
import com.zxy.studentapp.business.live.LiveConInter;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

public class LivePlugin extends BasePlugin {
    private LiveConInter liveController;
    Map<String, Object> dataMap;

    @Override
    public void initialize(final CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        if (liveController == null) {
            liveController = new GenseeMiddleBusiness(this);
            liveController.initialize(cordova, webView);
        }
    }

    @Override
    protected Object getSubController() {
        return liveController;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only this hook skips the super call; the change goes to the controller alone.
        liveController.onConfigurationChanged(newConfig);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        liveController.onDestroy();
    }

    @Override
    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
        liveController.onPause(multitasking);
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        liveController.onResume(multitasking);
    }


    /***********************内部功能**********************/


    public void sendMessageToJS(String code, Object data) {
        // Locks on the class, so sends from every instance and thread are serialized and the
        // shared dataMap field is not replaced mid-send; for example code "1" with data 5 is sent
        // as a JSON object with code "1" and data 5.
        synchronized (LivePlugin.class) {
            dataMap = new HashMap<>();
            dataMap.put("code", code);
            dataMap.put("data", data);

            sendMessageToJS(GsonInstance.getIntance().toJson(dataMap));
        }
    }
}
