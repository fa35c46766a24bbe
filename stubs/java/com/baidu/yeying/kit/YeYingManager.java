package com.baidu.yeying.kit;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for the YeYing customer-service SDK (a sign-in service, not rebuilt): after
 * initWithToken it shows a plain customer-service dialog; without a token, show fails.
 */
public class YeYingManager {
    private static final YeYingManager instance = new YeYingManager();
    private String token;
    private String domain;

    public static YeYingManager sharedYYSDK() {
        return instance;
    }

    public void initWithToken(String token, String domain) {
        this.token = token;
        this.domain = domain;
    }

    public void configTitleBar(String title, String color, int backIcon) {
    }

    public void show(Activity activity, String channel) {
        if (token == null || token.isEmpty()) {
            throw new IllegalStateException("YeYing is not initialised");
        }
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setTitle("YeYing " + domain).setMessage(channel).show());
    }
}
