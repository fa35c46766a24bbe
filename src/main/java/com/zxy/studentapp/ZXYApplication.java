/*
 * Sets up process-wide services once at process start: utilities, crash logging, the LitePal
 * database, activity-lifecycle tracking, OpenCV and the QR detector. It then loads the cached
 * muCompanyNameHeader into GlobalConstants for the rest of the app. The lifecycle tracker
 * registered here backs getCurrentActivity.
 */
package com.zxy.studentapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.Utils;
import com.zbar.lib.QrCodeUtils.WeChatQRCodeDetector;
import com.alritec.commonlib.GlobalConstants;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.utils.log.CrashHandler;
import com.zxy.studentapp.business.ActivitLifecycleImpl;

import org.litepal.LitePal;
import org.opencv.OpenCV;

public class ZXYApplication extends Application {
    private ActivitLifecycleImpl activitLifecycle;

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
        initLogTools();
        //初始化sqlite数据库
        LitePal.initialize(this);
        initLifeCycle();
        //安卓9及以上解除限制
        PhoneUtils.closeAndroidPDialog();

        //初始化OpenCV
        OpenCV.initAsync(getApplicationContext());
        WeChatQRCodeDetector.init(getApplicationContext());

        //本地存储了公司的域名前缀内容拿出来
        GlobalConstants.muCompanyNameHeader = LightCache.getInstance(getApplicationContext()).get("muCompanyNameHeader");
        Log.e("init" ,      "(ZXYApplication.java:91) --->"+GlobalConstants.muCompanyNameHeader);
    }
    //日志记录工具
    private void initLogTools() {
        CrashHandler.getInstance().init(this);
    }

    private void initLifeCycle() {
        activitLifecycle = new ActivitLifecycleImpl();
        registerActivityLifecycleCallbacks(activitLifecycle);
    }

    /**
     * MultiDex.install runs here, before onCreate, so classes in secondary dex files can be loaded
     * before any initialisation touches them.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }


    /**
     * Returns what the registered ActivitLifecycleImpl reports. activitLifecycle stays null until
     * onCreate runs initLifeCycle, so an earlier call throws NullPointerException.
     */
    public Activity getCurrentActivity() {
        return activitLifecycle.getCurrentActivity();
    }
}
