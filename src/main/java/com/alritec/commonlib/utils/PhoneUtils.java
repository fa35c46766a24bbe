package com.alritec.commonlib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.lang.reflect.Field;

public class PhoneUtils {
    private static final String TAG = "PhoneUtils";

    /**
     * 安卓9及以上: 关闭调用隐藏API时弹出的"Detected problems with API compatibility"提示框
     */
    public static void closeAndroidPDialog() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object thread = activityThread.getDeclaredMethod("currentActivityThread").invoke(null);
            Field shown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            shown.setBoolean(thread, true);
        } catch (Exception e) {
            Log.d(TAG, "closeAndroidPDialog: " + e);
        }
    }

    /**
     * 当前进程是否为app的主进程
     */
    public static boolean isAppProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return false;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }
}
