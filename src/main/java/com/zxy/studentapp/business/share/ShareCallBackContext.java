/*
 * Routes each Cordova plugin result to a ShareCallBack instead of the web view, calling its
 * install-check or share handler as chosen by a flag fixed at construction, and passes the stored
 * share code along.
 */
package com.zxy.studentapp.business.share;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;

/**
 * 分享回调上下文，将插件结果转交给 ShareCallBack
 * 
 */
public class ShareCallBackContext extends CallbackContext {

	private ShareCallBack shareCallBack;
	private int sharecode;
	private boolean shareCheckInstalled = false;

	public ShareCallBackContext(String callbackId, CordovaWebView webView, ShareCallBack shareCallBack, int sharecode, boolean shareCheckInstalled) {
		super(callbackId, webView);
		this.shareCallBack = shareCallBack;
		this.sharecode = sharecode;
		this.shareCheckInstalled = shareCheckInstalled;

	}

	@Override
	public void sendPluginResult(PluginResult pluginResult) {
		// With a null callback the result is dropped, since the superclass method is never called.
		if (this.shareCallBack != null) {
			if (this.shareCheckInstalled) {
				this.shareCallBack.handleIsInstalled(pluginResult, this.sharecode);
			} else {
				this.shareCallBack.handleShare(pluginResult, this.sharecode);
			}
		}
	}
}
