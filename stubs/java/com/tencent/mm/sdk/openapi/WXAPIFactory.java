package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the old WeChat SDK (a billing service, not rebuilt): WeChat is not installed and
 * no payment is ever made. Only a test's own call may set wxAppInstalled; even then sendReq pays
 * nothing.
 */
public class WXAPIFactory {
    public static boolean wxAppInstalled = false;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return wxAppInstalled;
            }

            @Override
            public boolean registerApp(String appId) {
                return wxAppInstalled;
            }

            @Override
            public boolean sendReq(PayReq req) {
                // sendReq always returns false in this stub and pays nothing, unlike the real SDK,
                // which passes the request to the WeChat app.
                return false;
            }
        };
    }
}
