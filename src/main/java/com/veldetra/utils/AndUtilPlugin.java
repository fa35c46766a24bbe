/*
 * Bridges Cordova lifecycle events and permission results to one AndroidUtilsController, which
 * BasePlugin also uses as the target for reflective dispatch of JS actions. initialize must run
 * first because it creates the controller, and every other hook except onTopResumedActivityChanged
 * uses it without a null check. The static resumeToJs and pauseToJs push JSON into the page
 * through the plugin instance held in AndroidUtilsController.andUtilPlugin, and do nothing while
 * that is null. Permission results are routed by request code to whichever controller action or
 * callback is waiting on them.
 */
package com.veldetra.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.alritec.commonlib.utils.permission.PermissionTextDialog;
import com.zxy.studentapp.business.utils.AndroidUtilsController;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;

public class AndUtilPlugin extends BasePlugin {

    /**
     * Created in initialize and returned by getSubController, so BasePlugin.execute can only
     * dispatch actions to it after initialization.
     */
    public AndroidUtilsController androidUtilsController;

    @Override
    protected Object getSubController() {
        return androidUtilsController;
    }


    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // super.initialize runs first so the inherited cordova and webView fields are set before
        // the controller is built and used.
        androidUtilsController = new AndroidUtilsController(cordova, this);
        //启动时删除缓存的录音文件
        androidUtilsController.deletePcmRecords(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        androidUtilsController.onActivityResult(requestCode, resultCode, intent);
    }

    //横竖屏切换动作
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        androidUtilsController.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        androidUtilsController.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        androidUtilsController.onDestroy();
    }


    /**
     * 程序恢复时向前端发送消息
     *
     * @param msg 具体消息对应的json数据
     */
    public static void resumeToJs(String msg) {
        if (AndroidUtilsController.andUtilPlugin == null) {
            return;
        }
        // msg is spliced in raw as a JS expression, so it must already be valid JSON or a JS
        // literal; for example msg {"a":1} yields window.docResumeCallBack({"a":1}). The try/catch
        // swallows the error when the page has not defined the callback.
        String eventJS = String.format("try {window.docResumeCallBack(%s);}catch(e){}", msg);
        AndroidUtilsController.andUtilPlugin.webView.loadUrl("javascript:" + eventJS);
    }

    /**
     * 程序暂停时向前端发送消息
     *
     * @param msg 具体消息对应的json数据
     */
    public static void pauseToJs(String msg) {
        if (AndroidUtilsController.andUtilPlugin == null) {
            return;
        }
        // Same pattern as resumeToJs but calls window.docPauseCallBack.
        String eventJS = String.format("try {window.docPauseCallBack(%s);}catch(e){}", msg);
        AndroidUtilsController.andUtilPlugin.webView.loadUrl("javascript:" + eventJS);
    }


    /**
     * 动态权限申请结果的回调
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        // Stays true when grantResults is empty, which is why the camera and record branches also
        // check the length.
        boolean hasAllPermission = true;
        // Called for every request code, before the code is inspected.
        PermissionTextDialog.INSTANCE.removeText();
        if (requestCode == AndroidUtilsController.REQUEST_CAMERA_SD_PERMISSION_CODE) {
            for (int perMissionResults : grantResults) {
                if (perMissionResults != PackageManager.PERMISSION_GRANTED) {
                    hasAllPermission = false;
                    break;
                }
            }
            // Requires at least one result, so an empty array, which leaves hasAllPermission true,
            // does not start scanner.
            if (hasAllPermission && grantResults.length > 0) {
                androidUtilsController.scanner(null);
            }
        } else if (requestCode == AndroidUtilsController.REQUEST_LIVE_CAMERA_SD_PERMISSION_CODE) {
            // Reports false once at the first denial and then breaks, so onPermissionResult is
            // called exactly once; an empty grantResults is reported as true.
            for (int perMissionResults : grantResults) {
                if (perMissionResults != PackageManager.PERMISSION_GRANTED) {
                    androidUtilsController.onPermissionResult(false);
                    hasAllPermission = false;
                    break;
                }
            }
            if (hasAllPermission) {
                androidUtilsController.onPermissionResult(true);
            }
        } else if (requestCode == AndroidUtilsController.REQUEST_RECORD_PERMISSION_CODE) {
            hasAllPermission = true;
            for (int perMissionResults : grantResults) {
                if (perMissionResults != PackageManager.PERMISSION_GRANTED) {
                    hasAllPermission = false;
                    break;
                }
            }
            // Success passes 3 and failure passes 1 to the stored callback, and an empty
            // grantResults counts as failure. mRequestRecordCallback must have been set before the
            // request or this line throws a NullPointerException.
            if (hasAllPermission && grantResults.length > 0) {
                androidUtilsController.mRequestRecordCallback.success(3);
            } else {
                //如果拒绝/不再询问/关闭权限,均认为是失败
                androidUtilsController.mRequestRecordCallback.error(1);
            }
        }
        // super runs last, after the controller has been notified, and for every request code
        // including unmatched ones.
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity, String focusChangeMsg) {
        super.onTopResumedActivityChanged(isTopResumedActivity, focusChangeMsg);
        // The only hook here with a null check, so it tolerates being called before initialize.
        if (androidUtilsController != null) {
            androidUtilsController.onTopResumedActivityChanged(isTopResumedActivity, focusChangeMsg);
        }
    }
}
