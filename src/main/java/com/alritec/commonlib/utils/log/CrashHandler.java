package com.alritec.commonlib.utils.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常的处理: 把异常写入缓存目录crash/下的日志文件,再交给系统默认的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private File logDir;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        logDir = new File(context.getCacheDir(), "crash");
        if (defaultHandler == null) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        logDir.mkdirs();
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(logDir, "crash-" + time + ".log")))) {
            writer.println(thread.getName());
            throwable.printStackTrace(writer);
        } catch (Exception e) {
            Log.e("CrashHandler", "write crash log failed", e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
