package com.zbar.lib;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the scanner library's QR code helpers (a camera device): the WeChat QR detector
 * has no model to load here.
 */
public class QrCodeUtils {

    public static class WeChatQRCodeDetector {
        public static void init(Context context) {
            Log.d("WeChatQRCodeDetector", "init: no detector model in this build");
        }
    }
}
