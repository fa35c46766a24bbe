/*
 * Hosts the Cordova page in a web view built from an X5WebView inside SystemWebViewEngine, loads
 * launchUrl on creation and exposes a PayPlugin object to page script. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, turns ACTION_JS broadcasts into calls of
 * window functions on the page. Other code reaches the page through the public appView field,
 * which makeWebView fills, and may register one back listener and one top-resumed callback.
 */
package com.zxy.studentapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.alritec.commonlib.utils.BroadcastReciverManager;
import com.veldetra.utils.BasePlugin;
import com.veldetra.utils.VideoPlugin;
import com.zxy.paylib.pay.PayPlugin;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.cordova.x5engine.X5WebView;

/**
 * Cordova的网页容器,加载config.xml中的启动页
 */
public class MainActivity extends CordovaActivity {
    //跳转到本应用的其他界面(文档阅读等)时为true,此时页面保持运行
    public static boolean isJumpToAnotherActivity = false;
    //与CordovaActivity中的appView是同一个对象,供其他类使用
    public CordovaWebView appView;

    private OnWebviewGoBackListener onWebviewGoBackListener;
    private BasePlugin topResumePlugin;
    /**
     * Empty until settopResumeCallback is called; it is passed unchanged to the registered plugin.
     */
    private String topResumeJsFunction = "";

    //收到BroadcastReciverManager.sendJsBroadcase时调用页面的方法
    private final BroadcastReceiver jsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Builds a call such as window.showTip('hello') from the method and data extras; the
            // try/catch turns a missing page function into a no-op instead of a script error, and
            // a null data extra is formatted as the text null.
            String js = String.format("try {window.%s('%s');}catch(e){}",
                    intent.getStringExtra(BroadcastReciverManager.EXTRA_METHOD), intent.getStringExtra(BroadcastReciverManager.EXTRA_DATA));
            // Needs appView to exist, which holds because the receiver is only registered after
            // loadUrl in onCreate.
            appView.loadUrl("javascript:" + js);
        }
    };

    public interface OnWebviewGoBackListener {
        void onGoBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading the start page first makes Cordova build the web view, which the next two lines
        // need.
        loadUrl(launchUrl);
        //页面通过window.PayPlugin.sendPayment发起支付
        ((WebView) appView.getView()).addJavascriptInterface(new PayPlugin(this), "PayPlugin");
        registerReceiver(jsReceiver, new IntentFilter(BroadcastReciverManager.ACTION_JS));
    }

    @Override
    protected CordovaWebView makeWebView() {
        // Assigning the result here keeps this public field and the inherited appView it hides
        // pointing at the same object; it stays null until Cordova builds the web view.
        return appView = super.makeWebView();
    }

    @Override
    protected CordovaWebViewEngine makeWebViewEngine() {
        return new SystemWebViewEngine(new X5WebView(this));
    }

    @Override
    protected void onPause() {
        // keepRunning is raised only for the length of super.onPause, so Cordova keeps the page
        // running while another screen of the app is open; restoring it afterwards leaves the
        // configured value for later pauses. Example: setting false, flag true gives true during
        // super.onPause and false again after it.
        boolean keepRunningSetting = keepRunning;
        keepRunning = keepRunningSetting || isJumpToAnotherActivity;
        super.onPause();
        keepRunning = keepRunningSetting;
    }

    //离开主界面(如按Home键)时告诉画中画界面
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Each link is checked because the static videoController and its player may not exist
        // when no video is open.
        if (VideoPlugin.videoController != null && VideoPlugin.videoController.zxyVideoPlayer != null
                && VideoPlugin.videoController.zxyVideoPlayer.getPipActivity() != null) {
            VideoPlugin.videoController.zxyVideoPlayer.getPipActivity().onMainActivityUserLeaveHint();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no broadcast can reach appView once Cordova starts tearing it
        // down.
        unregisterReceiver(jsReceiver);
        super.onDestroy();
    }

    public void setOnWebviewGoBackListener(OnWebviewGoBackListener listener) {
        onWebviewGoBackListener = listener;
    }

    //网页后退时通知监听者
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Fires only on the key-up of Back and only when the page has history, so the listener
        // hears of web back-navigation, not of a Back press that leaves the activity; the event
        // always goes on to super, so Cordova's own back handling still runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && appView != null && appView.canGoBack() && onWebviewGoBackListener != null) {
            onWebviewGoBackListener.onGoBack();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 注册在界面失去/获得top-resumed状态时要通知的插件及前端方法,plugin为null时取消
     */
    public void settopResumeCallback(BasePlugin plugin, String callJsFunction) {
        // Only one plugin is kept; a new call replaces the previous plugin and function name.
        topResumePlugin = plugin;
        topResumeJsFunction = callJsFunction;
    }

    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        super.onTopResumedActivityChanged(isTopResumedActivity);
        // Nothing is sent when no plugin is registered.
        if (topResumePlugin != null) {
            topResumePlugin.onTopResumedActivityChanged(isTopResumedActivity, topResumeJsFunction);
        }
    }
}
