package com.alritec.commonlib.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 通过app内广播让网页容器(MainActivity)调用页面的方法
 */
public class BroadcastReciverManager {
    public static final String ACTION_JS = "com.zxy.studentapp.action.CALL_JS";
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_DATA = "data";
    private static final BroadcastReciverManager instance = new BroadcastReciverManager();

    public static BroadcastReciverManager getInstance() {
        return instance;
    }

    /**
     * 调用页面的window[method](data)
     */
    public void sendJsBroadcase(Context context, String method, String data) {
        Intent intent = new Intent(ACTION_JS);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_METHOD, method);
        intent.putExtra(EXTRA_DATA, data);
        context.sendBroadcast(intent);
    }
}
