package com.alritec.commonlib.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.Log;

import java.lang.reflect.Field;

public class PhoneUtils {
    private static final String TAG = "PhoneUtils";
    public static final int SD_PERMISSION_REQUEST = 3003;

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

    /**
     * 是否已有存储权限,没有时申请并返回false
     */
    public static boolean checkSDPermission(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SD_PERMISSION_REQUEST);
        return false;
    }
}
