/*
 * Forwards a permission request through the plugin's own CordovaInterface, so Cordova routes the
 * answer back to that same plugin under requestCode.
 */
package com.zxy.studentapp.business.file;

import org.apache.cordova.CordovaPlugin;

/**
 * 通过Cordova申请权限,结果回到插件的onRequestPermissionResult
 */
public class PermissionHelper {

    public static void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
        plugin.cordova.requestPermissions(plugin, requestCode, permissions);
    }
}
