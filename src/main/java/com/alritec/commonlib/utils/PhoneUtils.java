package com.alritec.commonlib.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;

public class PhoneUtils {
    private static final String TAG = "PhoneUtils";
    private static final int SD_PERMISSION_REQUEST = 3003;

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

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 开启手势导航时,画中画窗口不被导航手势拦截
     */
    public static void navigationGestureEnabled(Context context) {
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            View decor = ((Activity) context).getWindow().getDecorView();
            decor.setSystemGestureExclusionRects(Collections.emptyList());
        }
    }

    /**
     * 沉浸式: 内容延伸到状态栏下,状态栏透明
     */
    public static void immersive(Activity activity) {
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 画中画时隐藏状态栏和导航栏
     */
    public static void immersivePip(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 退出沉浸式
     */
    public static void disImmersive(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * 状态栏文字颜色: dark为true时深色文字,color为状态栏背景色
     */
    public static void setMiuiStatusBarDarkMode(Activity activity, boolean dark, String color) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (dark) {
            window.setStatusBarColor(Color.parseColor(color));
        }
    }

    /**
     * 这个权限是否还没有申请过;调用后记为已申请
     */
    public static boolean isFirstRequestPermission(Context context, String permission) {
        SharedPreferences sp = context.getSharedPreferences("permission_requested", Context.MODE_PRIVATE);
        boolean first = !sp.getBoolean(permission, false);
        sp.edit().putBoolean(permission, true).apply();
        return first;
    }

    /**
     * 下载文件的目录
     */
    public static String getDownloadPath(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
    }

    /**
     * 存储可用空间,字节
     */
    public static long getSDUsefulSize(Context context) {
        return new StatFs(context.getExternalFilesDir(null).getPath()).getAvailableBytes();
    }

    /**
     * 存储已用空间,字节
     */
    public static long getSDUsedSize(Context context) {
        StatFs statFs = new StatFs(context.getExternalFilesDir(null).getPath());
        return statFs.getTotalBytes() - statFs.getAvailableBytes();
    }

    /**
     * 下载目录中文件的总大小,字节
     */
    public static long getDownloadFileSize(Context context) {
        long size = 0;
        File[] files = new File(getDownloadPath(context)).listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.length();
            }
        }
        return size;
    }
}
