/*
 * Starts Alipay or WeChat payments for order data passed in as strings, with sendPayment as the
 * JavaScript-facing entry that picks the route. Both routes need the Activity stored at
 * construction. A non-Activity context leaves mContext null, and every route then returns without
 * paying. Each payment call runs on a newly started Thread.
 */
package com.zxy.paylib.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.paylib.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Collection;
import java.util.Map;

import org.json.JSONObject;

/**
 * 支付相关
 */
public class PayPlugin {

    private Context mContext;
    private String TAG = "PayPlugin";

    public PayPlugin(Context context) {
        if (context instanceof Activity) {
            mContext = context;
        }
    }

    @JavascriptInterface
    public void sendPayment(String orderInfo, String type) {

        if ("alipay".equals(type)) {
            alipay(orderInfo, true);
        } else if ("weixin".equals(type)) {
            wechatpay(orderInfo);
        }
    }

    /**
     * 支付宝支付
     *
     * @param orderInfo
     * @param isShowPayLoading
     */
    public void alipay(final String orderInfo, final boolean isShowPayLoading) {

        // payV2 runs on a new Thread, and the values of its result map are only written to the
        // debug log, so nothing reaches the caller.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {

                // Checked inside the thread, so a missing Activity ends only that thread.
                if (mContext == null) {
                    return;
                }
                PayTask alipay = new PayTask((Activity) mContext);
                Map<String, String> result = alipay.payV2(orderInfo, isShowPayLoading);

                Collection<String> values = result.values();
                for (String value : values) {
                    Log.d(TAG, value);
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * 微信支付
     *
     * @param orderInfo
     */
    public void wechatpay(String orderInfo) {
        if (mContext == null) {
            return;
        }

        final IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, null);

        // If WeChat is not installed, a long toast asks the user to install it and no request is
        // sent.
        if (!msgApi.isWXAppInstalled()) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.please_install_wexin), Toast.LENGTH_LONG).show();
            return;
        }

        try {

            // orderInfo must be a JSON object; malformed text throws here and lands in the catch,
            // which shows the order_error toast.
            final JSONObject jsonObject = new JSONObject(orderInfo);
            // 将该app注册到微信
            msgApi.registerApp(jsonObject.optString("appid"));

            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {

                    PayReq req = new PayReq();

                    // optString yields "" for a missing key, so absent fields still go out as
                    // empty strings; packageValue is read from the key "packages".
                    req.appId = jsonObject.optString("appid");
                    req.partnerId = jsonObject.optString("partnerid");
                    req.prepayId = jsonObject.optString("prepayid");
                    req.packageValue = jsonObject.optString("packages");
                    req.nonceStr = jsonObject.optString("noncestr");
                    req.timeStamp = jsonObject.optString("timestamp");
                    req.sign = jsonObject.optString("sign");

                    msgApi.sendReq(req);

                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, mContext.getResources().getString(R.string.order_error), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Shows a message's obj, which must be a String, as a long toast while a context is held.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mContext != null) {
                Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_LONG).show();
            }
        }
    };
}
