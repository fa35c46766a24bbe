package com.zxy.studentapp.business.web;

/**
 * 打开本地的html文件,"webUrl"为文件路径或file地址
 */
public class LocalWebViewActivity extends SystemWebViewActivity {

    @Override
    protected void load(String url) {
        webView.getSettings().setAllowFileAccess(true);
        webView.loadUrl(url.startsWith("file://") ? url : "file://" + url);
    }
}
