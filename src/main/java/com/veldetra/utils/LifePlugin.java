/*
 * Keeps the callback from the most recent lifeCycle action and, on each onStop, sends the string
 * "0" through it with keepCallback set, so the same callback fires again on later stops.
 */
package com.veldetra.utils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 在界面onStop时通知前端
 */
public class LifePlugin extends CordovaPlugin {
    CallbackContext callbackContext;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if ("lifeCycle".equals(action)) {
            // Only the latest registration is kept; an earlier JS callback stops receiving events.
            this.callbackContext = callbackContext;
            return true;
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, "0");
        pluginResult.setKeepCallback(true);
        if (callbackContext != null) {
            callbackContext.sendPluginResult(pluginResult);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
