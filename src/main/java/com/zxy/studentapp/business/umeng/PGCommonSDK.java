/*
 * Static pass-through to UMConfigure for switching logs and initialising; every argument reaches
 * the SDK unchanged.
 */
package com.zxy.studentapp.business.umeng;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * 友盟统计的入口
 */
public class PGCommonSDK {

    public static void setLogEnabled(boolean enabled) {
        UMConfigure.setLogEnabled(enabled);
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.init(context, appkey, channel, deviceType, pushSecret);
    }
}
