/*
 * Gates app start on privacy consent. onCreate reads the stored agreement flag through SPUtils:
 * when it is set the app starts at once, and otherwise PrivacyDialog is shown. The dialog's
 * confirm stores the flag and starts the app, and its cancel finishes without starting anything.
 * Starting the app runs SDK setup and then hands over to MainActivity.
 */
package com.zxy.studentapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.blankj.utilcode.util.SPUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.alritec.commonlib.utils.PhoneUtils;
import com.zxy.studentapp.business.umeng.PGCommonSDK;

import java.util.HashMap;

public class PrivacyActivity extends Activity {

    private PrivacyDialog privacyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default is false, so a first launch shows the dialog.
        if (SPUtils.getInstance().getBoolean("agreement", false)) {
            //如果用户已经同意隐私政策，那么直接启动app
            startRealApp();
        } else {
            // requestWindowFeature has to come before setContentView; the framework rejects it
            // once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_privacy);
            privacyDialog = new PrivacyDialog(this);
            privacyDialog.setDialogCallback(new PrivacyDialog.DialogCallback() {
                @Override
                public void cancel() {
                    finish();
                }

                @Override
                public void confirm() {
                    //点击同意后记录用户已经同意隐私政策
                    SPUtils.getInstance().put("agreement", true);
                    //开始app
                    startRealApp();
                }
            });
            privacyDialog.show();
        }
    }

    //用户已同意隐私政策后，启动app
    private void startRealApp() {
        // SDK setup runs before MainActivity starts and only on this path, so it happens only
        // after consent.
        initUmeng();
        initX5startup();

        if (PhoneUtils.isAppProcess(this)) {
            Log.d("PhoneUtils", "VhallSDK");
        }
        startMainActivity();
    }

    private void initUmeng() {
        //初始化友盟
        String appkey = "";
        if (!TextUtils.isEmpty(appkey)) {
            PGCommonSDK.setLogEnabled(true);
            PGCommonSDK.init(this, appkey, "Umeng", 1, "");
        }
    }

    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // finish() takes this gate off the back stack, so Back from MainActivity does not return
        // here.
        finish();
    }

    private void initX5startup() {
        //x5内核初始化接口
        HashMap<String, Object> map = new HashMap<>();
        // The Tbs settings are passed before initX5Environment so that they apply to that
        // initialisation; the result is only logged through getTbsVersion.
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(getApplicationContext(), null);
        Log.e("tbs", "initX5startup: " + QbSdk.getTbsVersion(getApplicationContext()));
    }
}
