/*
 * Every player operation is posted to the activity's UI thread with runOnUiThread, so the plugin
 * method returns before the player changes, and each one quietly does nothing if neither initUi
 * nor startup has created the player yet. Both creators check the field first, so repeated calls
 * reuse one player and one listener registration. Playback events come back through the
 * ToJsProgressListener methods, each mapped to a fixed numeric code; sendToJsMsg sends text data
 * and sendToJsObject sends JSON data. Until setCallbackContext supplies a callback, every event is
 * dropped.
 */
package com.zxy.studentapp.business.video;

import android.content.res.Configuration;
import android.view.View;

import com.alritec.commonlib.utils.GsonInstance;
import com.zxy.studentapp.PipVideoActivity;
import com.zxy.video.ZXYVideoPlayer;
import com.zxy.video.bean.VideoInitBean;
import com.zxy.video.bean.VideoJsonData;
import com.zxy.video.impl.ToJsProgressListener;

import java.util.HashMap;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges Cordova plugin calls to one lazily created ZXYVideoPlayer and forwards its events to JS
 * as coded messages on the stored callback.
 */
public class VideoControllerImpl implements VideoController , ToJsProgressListener {

    /**
     * Stays set after release and onDestroy, so a later startup reuses the same player object
     * instead of creating a new one.
     */
    public ZXYVideoPlayer zxyVideoPlayer = null;
    /**
     * Only this callback receives events; the per-call CallbackContext objects are answered
     * separately.
     */
    private CallbackContext callbackContext = null;

    @Override
    public void initUi(CordovaInterface cordova, CordovaArgs args, CallbackContext context) {

        cordova.getActivity().runOnUiThread(() -> {
            if(zxyVideoPlayer == null){
                zxyVideoPlayer = new ZXYVideoPlayer(cordova.getActivity());
                zxyVideoPlayer.setProgressListener(this);
            }

            // optBoolean returns false when the argument is missing, so the default is
            // setLayout(true); success is sent only after the layout is applied.
            zxyVideoPlayer.setLayout(!args.optBoolean(0));
            context.success();
        });
    }

    @Override
    public void curTime(CordovaInterface cordova, CordovaArgs args, CallbackContext context) {

    }

    @Override
    public void duration(CordovaInterface cordova, CordovaArgs args, CallbackContext context) {

    }

    @Override
    public void startPlay(CordovaInterface cordova, CordovaArgs args, CallbackContext context) {
        if(zxyVideoPlayer == null){
            return;
        }

    }

    @Override
    public void wifiTip(CordovaInterface cordova, CordovaArgs args, CallbackContext context) {

    }

    @Override
    public void startup(CordovaInterface cordova, CordovaArgs args, CallbackContext context) {

        cordova.getActivity().runOnUiThread(() -> {
            try {
                // If the JSON yields null, the player is still created but the next use of the
                // bean throws, and the outer catch ends the call with an error.
                VideoInitBean videoInitBean = GsonInstance.getIntance().fromJson(args.optString(0), VideoInitBean.class);
                if(videoInitBean != null){
                    videoInitBean.judgeContainAudio();
                }

                if(zxyVideoPlayer == null){
                    zxyVideoPlayer = new ZXYVideoPlayer(cordova.getActivity());
                    zxyVideoPlayer.setProgressListener(this);
                }

                // Inverted as in initUi: a true route flag gives setLayout(false).
                zxyVideoPlayer.setLayout(!videoInitBean.isRouteFlag());

                VideoJsonData videoJsonData = null;
                try{
                    videoJsonData = videoInitBean.getOptions();
                    // start is in seconds and setLastPos takes milliseconds, so "90" becomes
                    // 90000; a null or non-numeric start, or null options, resets the position to
                    // 0.
                    zxyVideoPlayer.setLastPos(Long.parseLong(videoJsonData.getStart()) * 1000);
                }catch (Exception e){
                    zxyVideoPlayer.setLastPos(0);
                    e.printStackTrace();
                }

                // If getOptions returned null, this throws and the outer catch ends the call
                // with an error.
                List<VideoJsonData.SourcesBean> sources = videoJsonData.getSources();
                // With no sources the player's visibility and path stay unchanged, and nothing is
                // reported to JS.
                if(sources != null && sources.size() > 0){
                    zxyVideoPlayer.setVisibility(View.VISIBLE);
                    zxyVideoPlayer.setVideoPath(videoInitBean);
                }

            }catch (Exception e){
                // JS receives the exception's toString, class name plus message; a successful
                // startup sends no result on this context.
                context.error(String.valueOf(e));
            }
        });
    }

    @Override
    public void hideUi(CordovaInterface cordova, CordovaArgs args, CallbackContext context) {

        cordova.getActivity().runOnUiThread(() -> {
            if(zxyVideoPlayer == null){
                return;
            }
            zxyVideoPlayer.setVisibility(View.GONE);
        });
    }

    @Override
    public void showUi(CordovaInterface cordova, CordovaArgs args, CallbackContext context) {

        cordova.getActivity().runOnUiThread(() -> {
            if(zxyVideoPlayer == null){
                return;
            }
            zxyVideoPlayer.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void release(CordovaInterface cordova, CordovaArgs args, CallbackContext context) {

        cordova.getActivity().runOnUiThread(() -> {
            if(zxyVideoPlayer == null){
                return;
            }
            zxyVideoPlayer.setVisibility(View.GONE);
            // Hidden first and then released through the state machine; the field is kept, so
            // later show or play calls still reach this player.
            zxyVideoPlayer.stateMachine(ZXYVideoPlayer.STATE_RELEASE);
        });
    }

    @Override
    public void play(CordovaInterface cordova, CordovaArgs args, CallbackContext context) {
        cordova.getActivity().runOnUiThread(() -> {
            if(zxyVideoPlayer == null){
                return;
            }
            zxyVideoPlayer.stateMachine(ZXYVideoPlayer.STATE_PLAY);
        });
    }

    @Override
    public void pause(CordovaInterface cordova, CordovaArgs args, CallbackContext context) {
        cordova.getActivity().runOnUiThread(() -> {
            if(zxyVideoPlayer == null){
                return;
            }
            zxyVideoPlayer.stateMachine(ZXYVideoPlayer.STATE_PAUSE);
        });
    }

    @Override
    public void seekTo(CordovaInterface cordova, CordovaArgs args, CallbackContext context) {
        cordova.getActivity().runOnUiThread(() -> {
            if(zxyVideoPlayer == null){
                return;
            }
            try {
                // The first argument must arrive as a string of seconds, e.g. "30" seeks to 30000
                // ms; a numeric argument fails the cast and, like text that cannot be parsed,
                // seeks to 0.
                zxyVideoPlayer.seekTo(Long.parseLong((String) args.get(0)) * 1000);
            }catch (Exception e){
                zxyVideoPlayer.seekTo(0);
                e.printStackTrace();
            }
        });
    }

    @Override
    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    @Override
    public void onDestroy() {
        // Runs on the caller's thread, unlike the plugin methods, and leaves the field set.
        if(zxyVideoPlayer != null){
            zxyVideoPlayer.release();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reports code 16, the same code onPrepare sends.
        sendToJsMsg(16, "");
    }

    // Sends {"code":..,"data":".."} to JS and keeps the callback alive for further messages
    public void sendToJsMsg(int what,String data){

        if(this.callbackContext != null){

            // data is placed between the quotes as it is, so position 5000 and duration 60000 give
            // {"code":22,"data":"5000&60000"}.
            String code = "{\"code\":" + what + ",\"data\":\"" + data + "\"}";

            PluginResult dataResult = new PluginResult(PluginResult.Status.OK, code);
            // Keeping the callback lets the same JS callback receive later events; without it
            // Cordova drops the callback after this first result.
            dataResult.setKeepCallback(true);
            callbackContext.sendPluginResult(dataResult);
        }
    }

    @Override
    public void onProgressCallback(long postion, long duration) {

        sendToJsMsg(22, postion + "&" + duration);
    }

    @Override
    public void onPrepare() {

        sendToJsMsg(16, "");
    }

    @Override
    public void onComplete() {

        sendToJsMsg(19, "");
    }

    @Override
    public void onPause() {

        sendToJsMsg(17, "");
    }

    @Override
    public void onPlay() {
        sendToJsMsg(18, "");
    }

    @Override
    public void onPlaying() {
        sendToJsMsg(21, "");
    }

    @Override
    public void onStart() {
        sendToJsMsg(20, "");
    }

    @Override
    public void fullScreen(int isfullscreen) {
        sendToJsMsg(23, "" + isfullscreen);
    }

    @Override
    public void videoBack() {
        sendToJsMsg(25, "");
    }

    @Override
    public void videoChangeAudio() {
        sendToJsMsg(32, "");
    }

    @Override
    public void videoProgressFlush() {
        sendToJsMsg(24, "");
    }

    @Override
    public void showDirectory() {
        sendToJsMsg(26, "");
    }

    @Override
    public void showSubtitle() {
        sendToJsMsg(27, "");
    }

    @Override
    public void clickChapter() {
        sendToJsMsg(28, "");
    }

    @Override
    public void skipTips() {
        sendToJsMsg(29, "");
    }

    // flag is a JSON member such as "openFlag":1, sent as {"code":30,"data":{"openFlag":1}}
    @Override
    public void danmuClick(String flag) {
        try {
            sendToJsObject(30, new JSONObject("{" + flag + "}"));
        } catch (JSONException e) {
            // A flag that does not form a valid JSON member is only logged; no message reaches JS.
            e.printStackTrace();
        }
    }

    @Override
    public void sendToJS(int flag, HashMap hashMap) {
        // The map's entries become the members of the data object, so JS gets nested JSON rather
        // than a quoted string.
        sendToJsObject(flag, new JSONObject(hashMap));
    }

    @Override
    public void sendToJS(int flag, String str) {
        sendToJsMsg(flag, str);
    }

    @Override
    public void sendMsgToJs(int videoProgress, String stokenBack) {
        // The int is sent as the code and the string as data, with no mapping.
        sendToJsMsg(videoProgress, stokenBack);
    }

    @Override
    public void videoTipTimeout(int tipTimeSecond) {
        sendToJsMsg(31, "" + tipTimeSecond);
    }

    @Override
    public void onLastTimeData() {
        sendToJsMsg(33, "");
    }

    // Sends {"code":..,"data":{..}} when the data is an object
    private void sendToJsObject(int what, JSONObject data) {
        if (this.callbackContext != null) {
            try {
                // Unlike sendToJsMsg, data is put as a JSONObject, so a map holding "a" to "b"
                // sent with code 40 arrives as {"code":40,"data":{"a":"b"}}.
                PluginResult dataResult = new PluginResult(PluginResult.Status.OK, new JSONObject().put("code", what).put("data", data));
                dataResult.setKeepCallback(true);
                callbackContext.sendPluginResult(dataResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setIsPipMode(boolean isInPictureInPictureMode, boolean isClose, boolean isLeave) {
        if (zxyVideoPlayer != null) {
            // Forwards the picture-in-picture and close flags to the player's video view; does
            // nothing before a player exists.
            zxyVideoPlayer.getVideoView().setIsPipMode(isInPictureInPictureMode, isClose);
        }
    }

    public void setPipActivity(PipVideoActivity pipActivity) {
        if (zxyVideoPlayer != null) {
            // Does nothing before a player exists, so an activity passed before initUi or startup
            // is not kept.
            zxyVideoPlayer.setPipActivity(pipActivity);
        }
    }
}
