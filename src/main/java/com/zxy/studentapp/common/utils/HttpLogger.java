/*
 * Receives each OkHttp logging-interceptor line and writes it to logcat at debug level.
 */
package com.zxy.studentapp.common.utils;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * okhttp的请求日志输出到logcat
 */
public class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        Log.d("HttpLogger", message);
    }
}
