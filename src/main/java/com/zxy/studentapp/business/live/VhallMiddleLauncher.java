/*
 * Eager singleton that initialises VhallSDK with its app key and starts a session in push,
 * playback or watch mode for the webcast id taken from a JSON detail string.
 */
package com.zxy.studentapp.business.live;

import android.app.Activity;
import android.content.Context;

import com.alritec.commonlib.utils.GsonInstance;
import com.vhall.business.VhallSDK;
import com.vhall.uilibs.bean.VhallDetailInfo;

/**
 * 微吼直播的入口: 注册SDK,按直播状态开始推流、回放或观看
 */
public class VhallMiddleLauncher {
    private static final VhallMiddleLauncher instance = new VhallMiddleLauncher();

    public static VhallMiddleLauncher getInstance() {
        return instance;
    }

    public void register(Context context) {
        VhallSDK.init(context, VhallSDK.APP_KEY);
    }

    public void startAppPush(Activity activity, String detailInfo) {
        VhallSDK.startLive("push", webCastId(detailInfo));
    }

    public void startWatchPlayBack(Activity activity, String detailInfo) {
        VhallSDK.startLive("playback", webCastId(detailInfo));
    }

    public void startPcWatch(Activity activity, String detailInfo) {
        VhallSDK.startLive("watch", webCastId(detailInfo));
    }

    private static String webCastId(String detailInfo) {
        // Parses detailInfo into VhallDetailInfo with the shared Gson instance and returns its
        // webcast id, which is all that the start methods send to the SDK.
        return GsonInstance.getIntance().fromJson(detailInfo, VhallDetailInfo.class).getWebCastId();
    }
}
