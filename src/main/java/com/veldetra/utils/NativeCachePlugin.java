/*
 * Exposes a NativeCacheController for reflective action dispatch. On the first onPageFinished
 * message that finds stored data, it replays that data into the page's localStorage by running
 * generated JavaScript.
 */
package com.veldetra.utils;

import android.text.TextUtils;
import android.util.Log;

import com.zxy.studentapp.business.db.NativeCacheController;
import com.zxy.studentapp.business.db.dao.StorageDao;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

/**
 * 页面首次加载完成时,把原生缓存的数据导入到WebView的localStorage中
 */
public class NativeCachePlugin extends BasePlugin {

    private NativeCacheController cacheController;
    /**
     * Set only after an injection has run, so pages that finish while the store is empty keep
     * retrying on later loads.
     */
    private boolean isInit;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        cacheController = new NativeCacheController(this, cordova);
    }

    @Override
    protected Object getSubController() {
        return cacheController;
    }


    @Override
    public Object onMessage(String id, Object data) {
        if ("onPageFinished".equals(id) && !isInit) {
            // The stored string is inserted verbatim as a JS expression, so it must be an object
            // literal or JSON object; for example {"k":"v"} becomes localStorage.setItem("k","v").
            String origin = new StorageDao().get();
            if (TextUtils.isEmpty(origin)) {
                return super.onMessage(id, data);
            }

            StringBuilder sb = new StringBuilder();
            sb.append("javascript:");
            sb.append("console.log('NativeCachePlugin--start');");
            sb.append("var origin = ");
            sb.append(origin + ";");
            sb.append("for(var i in origin){");
            sb.append("localStorage.setItem(i, origin[i]);");
            sb.append("};");
            // Marker key written after the copy loop.
            sb.append("localStorage.setItem('NativeCachePlugin','NativeCachePlugin01');");
            sb.append("console.log('NativeCachePlugin--end');");

            webView.loadUrl(sb.toString());
            isInit = true;
            Log.d("NativeCachePlugin", "NativeCachePlugin--page");
        }
        return super.onMessage(id, data);
    }
}
