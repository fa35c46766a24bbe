package com.veldetra.utils;

import android.content.res.Configuration;
import android.util.Log;

import com.zxy.studentapp.business.video.VideoController;
import com.zxy.studentapp.business.video.VideoControllerImpl;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;

/**
 * 原生视频播放器插件: 页面动作交给VideoControllerImpl中同名的方法
 */
public class VideoPlugin extends CordovaPlugin {
    //画中画界面通过它使用同一个播放器
    public static VideoControllerImpl videoController;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        videoController = new VideoControllerImpl();
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        try {
            java.lang.reflect.Method method = VideoController.class.getMethod(action,
                    CordovaInterface.class, CordovaArgs.class, CallbackContext.class);
            //播放器的事件发到启动视频的回调上
            if ("startup".equals(action)) {
                videoController.setCallbackContext(callbackContext);
            }
            method.invoke(videoController, cordova, args, callbackContext);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        } catch (ReflectiveOperationException e) {
            Log.e("VideoPlugin", action, e);
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoController.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        videoController.onConfigurationChanged(newConfig);
    }
}
