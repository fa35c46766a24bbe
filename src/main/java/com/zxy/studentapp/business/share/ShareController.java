/*
 * Routes share and bookmark actions from a share menu to platform SDK helpers and an HTTP backend,
 * reading and rewriting the static argument arrays in Constants. A share starts with an install
 * check on the platform helper. When handleIsInstalled then gets an OK status for a code, it
 * dispatches again with the flag false to perform the share; on ERROR it toasts an install hint,
 * and handleShare toasts share errors. Bookmarking toggles on whether collectArgs holds a
 * non-empty collectId, posting or deleting on the server and reporting the new state through the
 * UpdateCallback. onActivityResult, onNewIntent and handleWeiboCb pass activity results and
 * intents on to the QQ and Weibo helpers.
 */
package com.zxy.studentapp.business.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.alritec.commonlib.http.HttpUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.alritec.commonlib.view.share.Constants;
import com.zxy.studentapp.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.apache.cordova.CordovaArgs;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareController implements ShareCallBack {
	private Activity context;
	/**
	 * Stays null until setUpdateCallback is called; both bookmark HTTP callbacks call it without a
	 * check, so it must be set before dispatchCollectBusiness.
	 */
	private UpdateCallback updateCallback = null;

	public void setUpdateCallback(UpdateCallback updateCallback) {
		this.updateCallback = updateCallback;
	}

	public ShareController(Activity context) {
		this.context = context;
	}

	// ===============================share begin====================================================================================
	// 17: wechat, 18: wechat moments, 19: qq zone, 20: weibo
	public void dispatchShareBusiness(int businessParam) {
		// Codes other than 17 to 20 do nothing. Every branch passes true, so a tap only starts the
		// install check and the actual share happens later from handleIsInstalled.
		try {
			switch (businessParam) {
			case 17:
				dispatchWechatShareBusiness(true);
				break;
			case 18:
				dispatchWechatFriendsShareBusiness(true);
				break;
			case 19:
				dispatchQQzoneShareBusiness(true);
				break;
			case 20:
				dispatchWeiboShareBusiness(true);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleIsInstalled(PluginResult pluginResult, int businessParam) {
		// For each code an OK status re-runs the same dispatch with false to share, and an ERROR
		// status shows the matching install hint; any other status is ignored.
		switch (businessParam) {
		case 17:
			if (PluginResult.Status.OK.ordinal() == pluginResult.getStatus()) {
				dispatchWechatShareBusiness(false);
			}
			if (PluginResult.Status.ERROR.ordinal() == pluginResult.getStatus()) {
				showResult(context.getString(R.string.please_install_weixin_client));
			}
			break;
		case 18:
			if (PluginResult.Status.OK.ordinal() == pluginResult.getStatus()) {
				dispatchWechatFriendsShareBusiness(false);
			}
			if (PluginResult.Status.ERROR.ordinal() == pluginResult.getStatus()) {
				showResult(context.getString(R.string.please_install_weixin_client));
			}
			break;
		case 19:
			if (PluginResult.Status.OK.ordinal() == pluginResult.getStatus()) {
				dispatchQQzoneShareBusiness(false);
			}
			if (PluginResult.Status.ERROR.ordinal() == pluginResult.getStatus()) {
				showResult(context.getString(R.string.please_install_qq_client));
			}
			break;
		case 20:
			if (PluginResult.Status.OK.ordinal() == pluginResult.getStatus()) {
				dispatchWeiboShareBusiness(false);
			}
			if (PluginResult.Status.ERROR.ordinal() == pluginResult.getStatus()) {
				showResult(context.getString(R.string.please_install_weibo_client));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void handleShare(PluginResult pluginResult, int businessParam) {
		// Only ERROR is reported, as the platform's failure text plus a comma and the plugin
		// message; success shows nothing here.
		switch (businessParam) {
		case 17:
			if (PluginResult.Status.ERROR.ordinal() == pluginResult.getStatus()) {
				showResult(context.getString(R.string.share_wechat_failed)+","+pluginResult.getMessage());
			}
			break;
		case 18:
			if (PluginResult.Status.ERROR.ordinal() == pluginResult.getStatus()) {
				showResult(context.getString(R.string.share_friend_failed)+","+pluginResult.getMessage());
			}
			break;
		case 19:
			if (PluginResult.Status.ERROR.ordinal() == pluginResult.getStatus()) {
				showResult(context.getString(R.string.share_zone_failed)+","+pluginResult.getMessage());
			}
			break;
		case 20:
			if (PluginResult.Status.ERROR.ordinal() == pluginResult.getStatus()) {
				showResult(context.getString(R.string.share_weibo_failed)+","+pluginResult.getMessage());
			}
			break;
		}
	}

	/**
	 * 分发微信分享的业务逻辑
	 * 
	 * @param checkoutInstalled true to check that the client is installed first, false to share
	 */
	private void dispatchWechatShareBusiness(boolean checkoutInstalled) {
		try {
			if (checkoutInstalled) {
				// The context gets this controller, code 17 and true, the same value as
				// checkoutInstalled.
				WechatSDKLogic.getInstance(context).execute("isWXAppInstalled", new CordovaArgs(Constants.wechatArgs),
						new ShareCallBackContext("", null, this, 17, true));
			} else {

				JSONObject object = Constants.wechatArgs.getJSONObject(0);
				// Scene 0 is written for code 17, while the moments path writes 1 into the same
				// shared object.
				object.put("scene", 0);

				// The edited object goes into a fresh one-element array, so Constants.wechatArgs
				// keeps the scene value for later reads and drops any other elements.
				Constants.wechatArgs = new JSONArray();// 重置
				Constants.wechatArgs.put(0, object);

				WechatSDKLogic.getInstance(context).execute("share", new CordovaArgs(Constants.wechatArgs), new ShareCallBackContext("", null, this,
						17, false));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分发微信朋友圈分享的业务逻辑
	 * 
	 * @param checkoutInstalled true to check that the client is installed first, false to share
	 */
	private void dispatchWechatFriendsShareBusiness(boolean checkoutInstalled) {
		try {
			if (checkoutInstalled) {
				WechatSDKLogic.getInstance(context).execute("isWXAppInstalled", new CordovaArgs(Constants.wechatArgs),
						new ShareCallBackContext("", null, this, 18, true));
			} else {

				JSONObject object = Constants.wechatArgs.getJSONObject(0);
				// Scene 1 marks this as the moments share (code 18); it overwrites whatever scene
				// the previous WeChat share left in the shared object.
				object.put("scene", 1);

				Constants.wechatArgs = new JSONArray();// 重置
				Constants.wechatArgs.put(0, object);

				WechatSDKLogic.getInstance(context).execute("share", new CordovaArgs(Constants.wechatArgs), new ShareCallBackContext("", null, this,
						18, false));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分发微博分享的业务逻辑
	 * 
	 * @param checkoutInstalled true to check that the client is installed first, false to share
	 */
	private void dispatchWeiboShareBusiness(boolean checkoutInstalled) {

		// funcActivity points at this activity only while the check or share call runs; it is
		// cleared again at the end even when the helper is null or the call throws.
		WeiboSDKLogic.funcActivity = context;

		if (WeiboSDKLogic.getInstance(context, null) != null) {
			try {
				if (checkoutInstalled) {
					WeiboSDKLogic.getInstance(context, null).execute("checkClientInstalled", new CordovaArgs(Constants.weiboArgs),
							new ShareCallBackContext("", null, this, 20, true));
				} else {
					WeiboSDKLogic.getInstance(context, null).execute("shareToWeibo", new CordovaArgs(Constants.weiboArgs),
							new ShareCallBackContext("", null, this, 20, false));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		WeiboSDKLogic.funcActivity = null;
	}

	/**
	 * 分发QQ空间分享的业务逻辑
	 * 
	 * @param checkoutInstalled true to check that the client is installed first, false to share
	 */
	private void dispatchQQzoneShareBusiness(final boolean checkoutInstalled) {
		// If getInstance returns null, neither the check nor the share runs and no message is
		// shown.
		if (QQSDKLogic.getInstance(context, null) != null) {
			try {
				if (checkoutInstalled) {
					QQSDKLogic.getInstance(context, null).execute("checkClientInstalled", new CordovaArgs(Constants.qqzoneArgs),
							new ShareCallBackContext("", null, this, 19, true));
				} else {
					// The share runs on a new background thread; inside the lambda, this is still
					// the controller, so results reach handleShare with code 19.
					new Thread(() -> {
						try {
							QQSDKLogic.getInstance(context, null).execute("shareNews", new CordovaArgs(Constants.qqzoneArgs),
									new ShareCallBackContext("", null, this, 19, false));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}).start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void showResult(final String text) {
		// context is declared as Activity, so this test only rules out null. The toast is posted
		// to the UI thread because the HTTP callbacks and the QQ share thread can call it.
		if(context instanceof Activity){
			context.runOnUiThread(() -> ToastUtils.show(context, text));
		}
	}

	// ===============================share end=======================================================================================
	// ===============================collect begin===================================================================================
	public boolean isCollected() {
		try {
			// An entry with a non-empty collectId counts as collected. If element 0 is missing,
			// the call throws and the catch returns false.
			return !TextUtils.isEmpty(Constants.collectArgs.optJSONObject(0).optString("collectId"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void updateCollectStatus(String collectId) {
		try {
			JSONObject obj = null;
			// Null and empty both store an empty collectId, which isCollected reads as not
			// collected.
			if (TextUtils.isEmpty(collectId)) {
				obj = Constants.collectArgs.optJSONObject(0).put("collectId", "");
			} else {
				obj = Constants.collectArgs.optJSONObject(0).put("collectId", collectId);
			}
			// The updated object is placed in a new one-element array, replacing the shared
			// collectArgs.
			Constants.collectArgs = new JSONArray();// 重置
			Constants.collectArgs.put(0, obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void collectBusiness() {
		JSONObject collectObj = Constants.collectArgs.optJSONObject(0);
		String collectUrl = collectObj.optString("collectUrl");
		Map<String, String> parms = new HashMap<>();
		parms.put("businessId", collectObj.optString("businessId"));
		parms.put("businessType", collectObj.optString("businessType"));
		parms.put("collectName", collectObj.optString("collectName"));
		parms.put("uploadMemberId", collectObj.optString("uploadMemberId"));
		// optInt yields 0 when the key is absent, so the field is sent as "0".
		parms.put("collectionMemberCount", collectObj.optInt("collectionMemberCount") + "");
		parms.put("fileType", collectObj.optString("fileType"));

		HttpUtils.getInsatance(context).simplePostRequest(collectUrl, parms, new HttpUtils.HttpCallback() {

			@Override
			public void sucCallback(Response response) throws IOException {
				boolean isSuc = response.isSuccessful();
				if (isSuc) {
					showResult(context.getString(R.string.collect_suc));
					// The body is read only on success. Its id becomes the new collectId, so the
					// next dispatchCollectBusiness takes the cancel path.
					String json = response.body().string();
					CollectBean collectBean = new Gson().fromJson(json, CollectBean.class);
					updateCollectStatus(collectBean.getId());
				} else {
					showResult(context.getString(R.string.collect_failed));
				}
				// The icon is set from the HTTP outcome, not from whether an id was stored.
				updateCallback.updataCollectView(isSuc);
			}

			@Override
			public void failedCallback(String err) {
				showResult(context.getString(R.string.collect_failed));
				updateCallback.updataCollectView(false);
			}
		});

	}

	private void cancelCollectBusiness() {
		JSONObject collectObj = Constants.collectArgs.optJSONObject(0);
		String collectUrl = collectObj.optString("collectUrl");
		String collectId = collectObj.optString("collectId");
		// Sends a DELETE to collectUrl plus "/" plus the stored collectId, with no parameters. For
		// example, id abc gives collectUrl/abc.
		HttpUtils.getInsatance(context).delectRequest(collectUrl + "/" + collectId, new HashMap<String, String>(), new HttpUtils.HttpCallback() {

			@Override
			public void sucCallback(Response response) throws IOException {
				boolean isSuc = response.isSuccessful();
				if (isSuc) {
					showResult(context.getString(R.string.cancel_collect_suc));
					updateCollectStatus(null);
				} else {
					showResult(context.getString(R.string.cancel_collect_failed));
				}
				// Inverted because success means no longer collected: success shows the plain
				// icon, failure keeps the collected icon.
				updateCallback.updataCollectView(!isSuc);
			}

			@Override
			public void failedCallback(String err) {
				showResult(context.getString(R.string.cancel_collect_failed));
			}
		});
	}

	public void dispatchCollectBusiness() {
		// Toggles: an existing collectId cancels it, otherwise a new bookmark is created.
		if (isCollected()) {
			cancelCollectBusiness();
		} else {
			collectBusiness();
		}
	}

	// ===============================collect end=====================================================================================

	// 整个生命周期同步
	public void handleWeiboCb(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// getInt returns 0 when the key is absent, so an intent with extras but no code is
			// treated as success. Codes other than 0, 1 and 2 are ignored.
			int resCode = extras.getInt("_weibo_resp_errcode");
			switch (resCode) {
			case 0:
				WeiboSDKLogic.getInstance(context, null).getCurrentCallbackContext().success();
				break;
			case 1:
				WeiboSDKLogic.getInstance(context, null).getCurrentCallbackContext().error("cancel by user");
				break;
			case 2:
				WeiboSDKLogic.getInstance(context, null).getCurrentCallbackContext().error("sharefail");
				break;
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with request code 10104 reach the QQ helper; all others are dropped.
		if (requestCode == 10104) {
			QQSDKLogic.getInstance(context, null).onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onNewIntent(Intent intent) {
		WeiboSDKLogic.getInstance(context, null).onNewIntent(intent);
	}
}
