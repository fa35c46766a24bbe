package com.alritec.commonlib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /**
     * 在主线程上直接弹出,其他线程上转到主线程
     */
    public static void show(Context context, String text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            showInMainThread(text, context);
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 可在任意线程调用,在主线程弹出
     */
    public static void showInMainThread(String text, Context context) {
        new Handler(Looper.getMainLooper()).post(() -> show(context, text));
    }

    public static void showInMainLooper(String text, Context context) {
        showInMainThread(text, context);
    }
}
