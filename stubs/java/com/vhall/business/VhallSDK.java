package com.vhall.business;

import android.content.Context;

/**
 * Stand-in for the Vhall live SDK (a live service, not rebuilt): it is registered with an app key
 * and keeps the live session it was asked to start, which its screens show.
 */
public class VhallSDK {
    public static final String APP_KEY = "vhall-app-key";
    private static boolean init;
    private static String mode = "";
    private static String room = "";

    public static void init(Context context, String appKey) {
        init = appKey != null && !appKey.isEmpty();
    }

    public static boolean isInit() {
        return init;
    }

    /**
     * @param mode push, playback or watch
     */
    public static void startLive(String mode, String room) {
        VhallSDK.mode = mode;
        VhallSDK.room = room;
    }

    public static String getSession() {
        return mode + " " + room;
    }
}
