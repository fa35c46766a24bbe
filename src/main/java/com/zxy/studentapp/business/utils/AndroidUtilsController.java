/*
 * Bridges calls from the web layer to native Android features: each public method reads its
 * CordovaArgs by position, acts on the plugin's activity, and answers either on the
 * CallbackContext it was given, through plugin.sendMessageToJSBySelfCallback, or on the general
 * channel through sendMsgToJS. Screens opened with startActivityForResult each use their own
 * request code, and their CallbackContext is parked in a field until onActivityResult routes the
 * result back by that code. Permission flows first show or clear explanatory text in
 * PermissionTextDialog, then ask through PermissionHelper; their answers return through
 * onRequestPermissionResult or onPermissionResult. Recording and playback objects are kept in
 * fields, so later start, stop, play and delete calls act on the same handler, player, file and
 * callback. Many settings are written into static GlobalConstants fields that the rest of the app
 * shares.
 */
package com.zxy.studentapp.business.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.baidu.yeying.kit.YeYingManager;
import com.veldetra.utils.AndUtilPlugin;
import com.veldetra.utils.Canvas2ImagePlugin;
import com.google.gson.Gson;
import com.vhall.business.VhallSDK;
import com.vhall.uilibs.WatchParam;
import com.vhall.uilibs.bean.VhallDetailInfo;
import com.vhall.uilibs.broadcast.BroadcastActivity;
import com.vhall.uilibs.watch.WatchActivity;
import com.vhall.vhss.TokenManger;
import com.vhall.vhss.api.CoreApiConstant;
import com.vhall.vhss.netutils.EncryptionUtil;
import com.vhall.vhss.netutils.Md5Encode;
import com.yongchun.library.utils.FileUtils;
import com.zbar.lib.CaptureActivity;
import com.alritec.commonlib.GlobalConstants;
import com.alritec.commonlib.http.HttpUtils;
import com.alritec.commonlib.utils.ApkDownloader;
import com.alritec.commonlib.utils.DisplayUtils;
import com.alritec.commonlib.utils.FileEncryptUtils;
import com.alritec.commonlib.utils.GsonInstance;
import com.alritec.commonlib.utils.LightCache;
import com.alritec.commonlib.utils.NetUtils;
import com.alritec.commonlib.utils.PhoneUtils;
import com.alritec.commonlib.utils.ResizeContentViewListener;
import com.alritec.commonlib.utils.StringUtils;
import com.alritec.commonlib.utils.ToastUtils;
import com.alritec.commonlib.utils.WindowManagerUtils;
import com.alritec.commonlib.utils.ZXYThreadPools;
import com.alritec.commonlib.utils.hoturl.AssetsUtils;
import com.alritec.commonlib.utils.permission.PermissionTextDialog;
import com.alritec.commonlib.view.BaseCenterTipPop;
import com.alritec.commonlib.view.share.Constants;
import com.alritec.commonlib.watermask.WaterMask;
import com.zxy.studentapp.R;
import com.zxy.studentapp.ZXYApplication;
import com.zxy.studentapp.business.db.dao.UploadDownloadInfoDao;
import com.zxy.studentapp.business.db.dao.WaterMaskCacheDao;
import com.zxy.studentapp.business.epub.activity.EpubMainActivity;
import com.zxy.studentapp.business.epub.util.JsText;
import com.zxy.studentapp.business.file.PermissionHelper;
import com.zxy.studentapp.business.live.VhallMiddleLauncher;
import com.zxy.studentapp.business.pdf.SimplePDFActivity;
import com.zxy.studentapp.business.record.PcmHandler;
import com.zxy.studentapp.business.record.PcmPlayer;
import com.zxy.studentapp.business.web.ChromeWebViewActivity;
import com.zxy.studentapp.business.web.LocalWebViewActivity;
import com.zxy.studentapp.business.web.WebViewActivity;
import com.zxy.studentapp.common.bean.MsgBean;
import com.zxy.video.views.VideoView;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.Response;

import org.apache.cordova.CallbackContext;
import com.zxy.studentapp.MainActivity;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the bridge state for one plugin instance: stored callbacks for pending screens and
 * permissions, the recording and playback objects, and the last parsed live-session details.
 */
public class AndroidUtilsController {


    /**
     * Owning plugin; every reply to JS goes through it, and it is the target passed to
     * startActivityForResult and PermissionHelper so results are delivered back to it.
     */
    private final AndUtilPlugin plugin;
    private CordovaInterface cordovaInterface;
    /**
     * Last session parsed by vhallBusiness; changeUserInfo reads its back-end URL for the default
     * avatar, so vhallBusiness must set it before that request is built.
     */
    private VhallDetailInfo vhallDetailInfo;
    private static String LOGINNAME = "vhall_login_name";
    private static String HEADCOVER = "vhall_headcover";

    /**
     * Both script assets are read on a pool thread, so the constructor returns at once; code that
     * reads JsText before the task ends does not see these values.
     */
    public AndroidUtilsController(CordovaInterface cordovaInterface, AndUtilPlugin plugin) {
        this.cordovaInterface = cordovaInterface;
        this.plugin = plugin;
        ZXYThreadPools.getInstance().submit(() -> {
            String mask = AssetsUtils.getString("epubMask.js", cordovaInterface.getActivity());
            // The "javascript:" prefix lets the stored text be loaded into a WebView as a URL that
            // runs the script.
            JsText.jsMainMask = "javascript:".concat(mask);

            String execelMask = AssetsUtils.getString("execelMask.js", cordovaInterface.getActivity());
            JsText.jsExecel = "javascript:".concat(execelMask);
        });

    }

    public void netinfo(CordovaArgs args) {
        // Replies "true" or "false" as text on the general channel, not on a per-call callback.
        boolean connected = NetUtils.isConnected(cordovaInterface.getActivity());
        sendMsgToJS(connected + "");
    }

    public void videoDisplay(final CordovaArgs args) {
        // View lookup runs on the UI thread because views may only be touched there; when the
        // current layout has no video_ijk view the call does nothing.
        cordovaInterface.getActivity().runOnUiThread(() -> {
            boolean b = args.optBoolean(0);
            VideoView video_ijk = cordovaInterface.getActivity().findViewById(R.id.video_ijk);
            if (video_ijk != null) {
                video_ijk.videoDisplay(b);
            }
        });

    }

    /**
     * 视频直播
     *
     * @param args
     * @param callbackContext
     * @throws JSONException
     */
    public void vhallBusiness(CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        // The same detail string is parsed twice: as a JSONObject for the share list, status and
        // publish flag, and by Gson into VhallDetailInfo for the watch parameters.
        String detailInfo = args.optString(0);
        String jsonString;
        if (detailInfo != null) {
            JSONObject jsonObject = new JSONObject(detailInfo);
            jsonString = jsonObject.optString("shareInfo");
            //插入分享的Bean
            JSONArray jsonArray = new JSONArray(jsonString);
            // shareInfo must hold a JSON array; its first five entries are stored as share
            // targets, and any missing entry arrives as null through optJSONObject.
            Constants.packageShareInfo(jsonArray.optJSONObject(0), jsonArray.optJSONObject(1), jsonArray.optJSONObject(2), jsonArray.optJSONObject(3),
                    jsonArray.optJSONObject(4));

            boolean needMobilePublishLive = jsonObject.optBoolean("needMobilePublish");
            int status = jsonObject.optInt("status");
            vhallDetailInfo = GsonInstance.getIntance().fromJson(detailInfo, VhallDetailInfo.class);
            WatchParam param = provideWatchParam(vhallDetailInfo);
            // Status below 2 with mobile publishing opens the broadcast screen and starts pushing
            // at once; status 2 or more opens the watch screen and first posts the user profile,
            // starting the session only when that request returns. Status 0 or 1 without
            // publishing opens nothing, yet still replies code 1.
            if (status < 2 && needMobilePublishLive) {//直播广播页
                Intent intent = new Intent(cordovaInterface.getActivity(), BroadcastActivity.class);
                // Request code 0x1115 makes onActivityResult send a code-16 message on the general
                // channel when the broadcast screen closes.
                cordovaInterface.startActivityForResult(plugin, intent, 0x1115);
                vhallStart(status, needMobilePublishLive, detailInfo);
            } else if (status > 1) {//观看
                cordovaInterface.getActivity().startActivity(new Intent(cordovaInterface.getActivity(), WatchActivity.class));
                try {
                    // Example: status 3 opens WatchActivity, changeUserInfo posts the profile, and
                    // vhallStart then takes its replay branch whether the request succeeded or
                    // failed.
                    changeUserInfo(detailInfo, needMobilePublishLive, status, param, callbackContext);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            // The reply with code 1 goes out right after launching, without waiting for the
            // profile request or the launcher.
            JSONObject result = new JSONObject();
            try {
                result.put("code", 1);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            plugin.sendMessageToJSBySelfCallback(result.toString(), callbackContext);
        }
    }


    /**
     * Builds the profile-edit form: the avatar falls back to the back end's default image and the
     * nickname to an empty string, then getParam adds the signature fields. Success and failure
     * both continue to vhallStart, so a failed profile update never keeps the user out of the
     * session.
     */
    private void changeUserInfo(final String detailInfo, boolean needMobilePublishLive, int status, WatchParam param, CallbackContext callbackContext) throws IOException {
        HashMap<String, String> params = new HashMap<>();
        params.put("head", TextUtils.isEmpty(param.headCover) ? vhallDetailInfo.getBackEndUrl().concat("images/default-cover/default_user.png") : param.headCover);
        params.put("nick_name", TextUtils.isEmpty(param.loginName) ? "" : param.loginName);
        params.put("third_user_id", param.loginThirdId);
        // Seconds, not milliseconds: a clock of 12345678 ms is sent as "12345".
        params.put("signed_at", System.currentTimeMillis() / 1000 + "");
        params.put("app_key", VhallSDK.APP_KEY);
        params.put("sign_type", TokenManger.getSignType());
        HashMap<String, String> resultParams = getParam(params);
        HttpUtils.getInsatance(plugin.cordova.getActivity().getApplicationContext()).simplePostRequest("https://saas-open.vhall.com/v3/users/open-user/edit", resultParams, new HttpUtils.HttpCallback() {
            @Override
            public void sucCallback(Response response) throws IOException {
                vhallStart(status, needMobilePublishLive, detailInfo);
            }

            @Override
            public void failedCallback(String msg) {
                vhallStart(status, needMobilePublishLive, detailInfo);
            }
        });
    }

    /**
     * The order of tests picks the screen. With publishing, status 0 to 2 pushes; status 3 always
     * replays; any other status above 1 watches; status 0 or 1 without publishing does nothing.
     * For status 2 with publishing, vhallBusiness has already opened WatchActivity, but this
     * method then chooses startAppPush.
     */
    private void vhallStart(int status, boolean needMobilePublishLive, String detailInfo) {
        if (status < 3 && needMobilePublishLive) {//开始直播
            VhallMiddleLauncher.getInstance().startAppPush(plugin.cordova.getActivity(), detailInfo);
        } else if (status == 3) {//重播页
            VhallMiddleLauncher.getInstance().startWatchPlayBack(plugin.cordova.getActivity(), detailInfo);
        } else if (status > 1) {//观看页
            VhallMiddleLauncher.getInstance().startPcWatch(plugin.cordova.getActivity(), detailInfo);
        }
    }


    /**
     * Signs the form in place and returns the same map: keys are sorted, then each key and its
     * value are appended into two strings, one over every key and one that skips package_name and
     * signature. Both strings are hashed with MD5; the result is also passed through
     * EncryptionUtil when the sign type is "1" on platform "5". Example: {b=2, a=1} yields "a1b2"
     * before hashing.
     */
    private static HashMap<String, String> getParam(HashMap<String, String> params) {
        final String signSAAS = "YOUR_VHALL_SIGN_SECRET";
        String[] keys = params.keySet().toArray(new String[0]);
        // Sorting makes the string independent of HashMap iteration order, so the receiving side
        // can rebuild it from the same fields.
        Arrays.sort(keys);
        // The envelope applies only when the change-info secret is set and the sign type is "0".
        boolean isEnvelope = !TextUtils.isEmpty(GlobalConstants.VH_CHANGE_INFO_SECRECTKEY) &&
                TextUtils.equals(com.vhall.vhss.TokenManger.getSignType(), "0");
        //sign加密
        String signValues = "";
        //sign_special加密
        String signSpecialValues = "";
        for (String key : keys) {
            signValues += key + params.get(key);
            // These two keys count toward sign but not sign_special; they are removed again before
            // the map is returned.
            if (TextUtils.equals("package_name", key) || TextUtils.equals("signature", key)) {
                continue;
            }
            signSpecialValues += key + params.get(key);
        }
        //加上信封处理
        if (isEnvelope) {
            // Wrapping puts the same constant on both sides of each string, so both signatures
            // depend on it.
            signValues = String.format("%s%s%s", signSAAS, signValues, signSAAS);
            signSpecialValues = String.format("%s%s%s", signSAAS, signSpecialValues, signSAAS);
        }
        String sign;
        String signSpecial;
        if (TextUtils.equals(com.vhall.vhss.TokenManger.getSignType(), "1")
                && TextUtils.equals(CoreApiConstant.API_PLATFORM, "5")) {
            sign = EncryptionUtil.encrypt(Md5Encode.getMD5(signValues));
            signSpecial = EncryptionUtil.encrypt(Md5Encode.getMD5(signSpecialValues));
        } else {
            sign = Md5Encode.getMD5(signValues);
            signSpecial = Md5Encode.getMD5(signSpecialValues);
        }
        //加上sign
        params.put("sign", sign);
        //加上sign_special
        params.put("sign_special", signSpecial);

        // Removed after signing, so they contribute to sign but are never sent with the request.
        if (params.containsKey("package_name")) {
            params.remove("package_name");
        }
        if (params.containsKey("signature")) {
            params.remove("signature");
        }
        return params;
    }

    /**
     * Derives the watch parameters from the current user: the key is the Base64 of the user id,
     * the third-party id is the raw id, the name is capped at 29 characters and a relative avatar
     * path is joined to the back-end URL.
     */
    private WatchParam provideWatchParam(VhallDetailInfo vhallDetailInfo) {
        WatchParam param = new WatchParam();
        param.watchId = vhallDetailInfo.getWebCastId();
        param.key = Base64.encodeToString(vhallDetailInfo.getGlobalCurrentUserInfo().getId().getBytes(), Base64.DEFAULT);
        // Base64.DEFAULT inserts line breaks and ends with a newline; the pattern strips
        // whitespace (and any '*') so the key is one unbroken token.
        param.key = param.key.replaceAll("[\\s*\t\n\r]", "");
        param.loginThirdId = vhallDetailInfo.getGlobalCurrentUserInfo().getId();
        if(vhallDetailInfo !=null && vhallDetailInfo.getGlobalCurrentUserInfo() !=null){
            String name = vhallDetailInfo.getGlobalCurrentUserInfo().getFullName();
            // Example: a 35-character name keeps characters 0 to 28; a name of 29 characters or
            // fewer is used as is.
            if (name != null && name.length() > 29) {
                param.loginName = name.substring(0, 29);
            } else {
                param.loginName = name;
            }
        }

        if (vhallDetailInfo.getGlobalCurrentUserInfo().getHeadPortraitPath() != null) {
            String cover = vhallDetailInfo.getGlobalCurrentUserInfo().getHeadPortraitPath();
            // Any path containing "http" anywhere counts as absolute; "img/a.png" becomes
            // backEndUrl + "img/a.png", so joining relies on the back-end URL ending with '/'.
            if (!cover.contains("http")) {
                cover = vhallDetailInfo.getBackEndUrl().concat(cover);
            }
            param.headCover = cover;
        } else {
            param.headCover = vhallDetailInfo.getBackEndUrl().concat("images/default-cover/default_user.png");
        }
        param.vhallDetailInfo = vhallDetailInfo;
        return param;
    }



    /**
     * Switches the activity's resource locale to simplified Chinese for "zh" or English for "en";
     * any other value leaves the locale alone but is still stored in the "student_app_language"
     * preference.
     */
    public void setLanguage(CordovaArgs args) {
        String language = args.optString(0);
        // Android 4.1(API 16)以前
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        Resources resources = cordovaInterface.getActivity().getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // A switch on a String throws NullPointerException on null; optString gives a string for a
        // missing argument, so an absent value ends up in the default branch.
        switch (language) {
            case "zh":
                configuration.setLocale(Locale.SIMPLIFIED_CHINESE);
                break;
            case "en":
                configuration.setLocale(Locale.ENGLISH);
                break;
            default:
                break;
        }
        // updateConfiguration changes the Resources object in place; views inflated earlier keep
        // their text until they load it again.
        resources.updateConfiguration(configuration, displayMetrics);
        SharedPreferences sp = cordovaInterface.getActivity().getSharedPreferences("student_app_language", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("student_app_language", language);
        editor.apply();
        editor.commit();
    }


    /**
     * 颜色转换
     *
     * @param args
     */
    public void transColor(CordovaArgs args) {
        // Expects one JSON object with four hex colours; '#' is stripped before
        // StringUtils.colorNumTrans. themeColor drives both scanner colours, while navBg, navIcon
        // and navFont set the default background, image and text colours.
        try {
            JSONObject jsonPayload = new JSONObject(args.getString(0));
            String themeColor = jsonPayload.getString("themeColor");
            String navBg = jsonPayload.getString("navBg");
            String navIcon = jsonPayload.getString("navIcon");
            String navFont = jsonPayload.getString("navFont");

            int themeColorNum = StringUtils.colorNumTrans(themeColor.replace("#", ""));
            int navBgNum = StringUtils.colorNumTrans(navBg.replace("#", ""));
            int navIconNum = StringUtils.colorNumTrans(navIcon.replace("#", ""));
            int navFontNum = StringUtils.colorNumTrans(navFont.replace("#", ""));

            // Globals are assigned only after all four keys are read, so a missing key jumps to
            // the reset below without leaving half the colours applied.
            GlobalConstants.DEFAULT_IMG_COLOR = navIconNum;
            GlobalConstants.DEFAULT_TEXT_COLOR = navFontNum;
            GlobalConstants.DEFAULT_BG_COLOR = navBgNum;
            GlobalConstants.DEFAULT_SCANNER_COLOR = themeColorNum;
            GlobalConstants.DEFAULT_SCANNER_PRE_COLOR = themeColorNum;
        } catch (JSONException e) {
            // Any missing key or malformed payload resets all five globals together to black text
            // and icons, a white background and one fixed scanner colour.
            GlobalConstants.DEFAULT_IMG_COLOR = Color.BLACK;
            GlobalConstants.DEFAULT_TEXT_COLOR = Color.BLACK;
            GlobalConstants.DEFAULT_BG_COLOR = Color.WHITE;
            GlobalConstants.DEFAULT_SCANNER_COLOR = 0xff43d2ad;
            GlobalConstants.DEFAULT_SCANNER_PRE_COLOR = 0xff43d2ad;
            e.printStackTrace();
        }
    }


    /**
     * 横竖屏切换
     *
     * @param args
     */
    public void orientation(CordovaArgs args) {
        // Arg 0 chooses landscape; arg 1 then picks 1 for landscape or 2 for reverse landscape,
        // and any other number leaves the orientation as it is. Both arguments are read before
        // posting to the UI thread, so a bad argument is caught here and nothing is posted.
        try {
            boolean isLandScape = args.getBoolean(0);
            int landscape = args.getInt(1);
            cordovaInterface.getActivity().runOnUiThread(() -> {
                if (isLandScape) {
                    if (landscape == 1) {
                        cordovaInterface.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if (landscape == 2) {
                        cordovaInterface.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                } else {
                    cordovaInterface.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 全屏功能
     *
     * @param args
     */
    public void fullScreen(final CordovaArgs args) {
        // A missing or non-boolean argument falls back to the normal, non-full-screen window.
        cordovaInterface.getActivity().runOnUiThread(() -> {
            try {
                if (args.getBoolean(0)) {
                    WindowManagerUtils.fullScreen(cordovaInterface.getActivity());
                } else {
                    WindowManagerUtils.smallScreen(cordovaInterface.getActivity());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                WindowManagerUtils.smallScreen(cordovaInterface.getActivity());
            }
        });

    }

    /**
     * 返回 1横屏 0竖屏
     *
     * @param args
     */
    public void judgeOrientation(CordovaArgs args, CallbackContext callbackContext) {
        // Replies "1" for landscape and "0" for anything else, including an undefined orientation;
        // in portrait it also restores the normal content height through
        // ResizeContentViewListener.
        int c = cordovaInterface.getActivity().getResources().getConfiguration().orientation;
        String result = "0";
        if (c == Configuration.ORIENTATION_LANDSCAPE) {
            result = "1";
        }
        plugin.sendMessageToJSBySelfCallback(result, callbackContext);

        if (cordovaInterface.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ResizeContentViewListener.getInstance(plugin.cordova.getActivity()).normalHeight();
        }
    }

    /**
     * 保存图片到本地
     *
     * @param args
     */
    public void savePhotoToDICM(CordovaArgs args) {
        if (!PhoneUtils.checkSDPermission(cordovaInterface.getActivity())) return;
        String photoPath = args.optString(0);
        if (photoPath != null) {
            String replace = photoPath.replace("file://", "");
            File photoFile = new File(replace);
            if (!photoFile.exists()) {
                String textHint = LightCache.getInstance(cordovaInterface.getActivity()).get("zxy." + "202774");
                ToastUtils.showInMainLooper(TextUtils.isEmpty(textHint) ?cordovaInterface.getActivity().getString(R.string.save_photo_empty):textHint, cordovaInterface.getActivity());
                return;
            }
            // The copy goes to a new camera-file path; the media scanner broadcast and
            // Canvas2ImagePlugin.insertMediaPic then register it so it appears in the gallery.
            File file = FileUtils.createCameraFile(cordovaInterface.getActivity());
            if (file != null) {
                String path = file.getAbsolutePath();
                String endName = replace.substring(replace.lastIndexOf("."));
                // Keeps the generated name but takes the source's extension: source "/a/b.jpeg"
                // and camera file "/x/IMG_1.jpg" give "/x/IMG_1.jpeg".
                path = path.substring(0, path.lastIndexOf(".")) + endName;
                FileUtils.copyFileUsingFileChannels(new File(replace), new File(path));
                Uri uri = Uri.fromFile(new File(path));
                cordovaInterface.getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                String textHint = LightCache.getInstance(cordovaInterface.getActivity()).get("zxy." +"202773");
                ToastUtils.showInMainLooper(TextUtils.isEmpty(textHint) ?cordovaInterface.getActivity().getString(R.string.save_photo_suc):textHint, cordovaInterface.getActivity());
                Canvas2ImagePlugin.insertMediaPic(cordovaInterface.getActivity(), path);
            }
        }
    }

    /**
     * 状态栏显示/隐藏
     *
     * @param args
     */
    public void statusBarShowsHide(CordovaArgs args) {
        // Arg 1 means full screen: immersive mode is switched off and dark status text cleared;
        // any other value, including a missing one, turns immersive mode on with dark text. The
        // content height is then adjusted to match.
        cordovaInterface.getActivity().runOnUiThread(() -> {
            boolean isFullScreen = args.optInt(0) == 1;
            if (!isFullScreen) {
                PhoneUtils.immersive(cordovaInterface.getActivity());
                PhoneUtils.setMiuiStatusBarDarkMode(cordovaInterface.getActivity(), true, "#ffffff");
            } else {
                PhoneUtils.disImmersive(cordovaInterface.getActivity());
                PhoneUtils.setMiuiStatusBarDarkMode(cordovaInterface.getActivity(), false, "#ffffff");
            }
            ResizeContentViewListener.getInstance(cordovaInterface.getActivity()).statusHeightAdjust(!isFullScreen);
        });
    }



    /**
     * Callback for the scanner call that launched CaptureActivity; onActivityResult answers it for
     * 0x1110. It is taken from plugin.currentCallbackContext, so it is whichever call the plugin
     * recorded last.
     */
    private CallbackContext scannerCb;

    /**
     * 扫码功能
     *
     * @param args
     */
    public void scanner(CordovaArgs args) {
        // With both camera and storage permission, clears pending explanation text and opens the
        // scanner under request code 0x1110; otherwise asks for both permissions.
        List<String> permission = Arrays.asList(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
        if (ContextCompat.checkSelfPermission(cordovaInterface.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(cordovaInterface.getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            PermissionTextDialog.INSTANCE.removeText();
            Intent intent = new Intent(cordovaInterface.getActivity(), CaptureActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            scannerCb = plugin.currentCallbackContext;
            cordovaInterface.startActivityForResult(plugin, intent, 0x1110);
        } else {
            // Explanation text is shown on the first request for either permission or when the
            // system advises a rationale; it is not shown once a permission is denied with no
            // further prompt.
            if (PhoneUtils.isFirstRequestPermission(cordovaInterface.getActivity(), "WRITE_EXTERNAL_STORAGE")
                    || PhoneUtils.isFirstRequestPermission(cordovaInterface.getActivity(), "CAMERA")
                    || ActivityCompat.shouldShowRequestPermissionRationale(cordovaInterface.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(cordovaInterface.getActivity(), Manifest.permission.CAMERA)) {
                PermissionTextDialog.INSTANCE.checkAndShowText(cordovaInterface.getActivity());
            }
            // onActivityResult has a case for this same code that opens the scanner directly.
            PermissionHelper.requestPermissions(plugin, REQUEST_CAMERA_SD_PERMISSION_CODE, permission.toArray(new String[0]));
        }
    }

    public void sdSize(CordovaArgs args) {
        Map<String, Object> map = new HashMap<>();
        // Sends one JSON object with sdUsefulSize, sdUsedSize and downloadSize on the general
        // channel, in the units PhoneUtils returns.
        map.put("sdUsefulSize", PhoneUtils.getSDUsefulSize(cordovaInterface.getActivity()));
        map.put("sdUsedSize", PhoneUtils.getSDUsedSize(cordovaInterface.getActivity()));
        map.put("downloadSize", PhoneUtils.getDownloadFileSize(cordovaInterface.getActivity()));
        String json = new Gson().toJson(map);
        sendMsgToJS(json);
    }

    /**
     * 一键启动夜莺SDK
     * @param args
     */
    public void startYeying(CordovaArgs args) {
        // Initialises the customer-service SDK with a fixed token and domain, sets the back icon,
        // then opens its "online" page; any exception is shown in a dialog built on the UI thread
        // with the exception message.
        YeYingManager sdk = YeYingManager.sharedYYSDK();
        String token = "YOUR_YEYING_TOKEN";
        String domain = ".baidu.com";
        // 初始化
        sdk.initWithToken(token, domain);

        sdk.configTitleBar(null, null, R.drawable.scanner_icon_back);

        try {
            sdk.show(cordovaInterface.getActivity(), "online");
        } catch (Exception e) {
            cordovaInterface.getActivity().runOnUiThread(() -> new AlertDialog.Builder(cordovaInterface.getActivity()).setTitle("调起夜莺客服页面失败").setMessage(e.getMessage()).show());
        }
    }

    /**
     * 设置登录信息
     *
     * @param args
     */
    public void setToken(CordovaArgs args) {
        // Args are token, company-name header and page version, all stored globally; only the
        // header is also saved in LightCache.
        GlobalConstants.token = args.optString(0);
        GlobalConstants.muCompanyNameHeader = args.optString(1);
        GlobalConstants.h5Version = args.optString(2);

        // Keeps only the text after the first '=': "token=abc" becomes "abc", and a value with no
        // '=' is kept whole because indexOf returns -1 and the substring starts at 0.
        GlobalConstants.token = GlobalConstants.token.substring(GlobalConstants.token.indexOf("=")+1,GlobalConstants.token.length());

        LightCache.getInstance(cordovaInterface.getActivity()).set("muCompanyNameHeader", GlobalConstants.muCompanyNameHeader);
        // The live SDK is registered only when a token is present, only in the app's own process
        // and only if it is not yet initialised, so repeated calls register it once.
        if (!TextUtils.isEmpty(GlobalConstants.token)&& PhoneUtils.isAppProcess(cordovaInterface.getActivity()) &&!VhallSDK.isInit()) {
            Log.d("PhoneUtils", "VhallSDK");
            VhallMiddleLauncher.getInstance().register(cordovaInterface.getActivity().getApplicationContext());
        }
    }

    /**
     * 设置后台地址
     *
     * @param args
     */
    public void setBackendUrl(CordovaArgs args) {
        // The back-end URL is assigned before FileEncryptUtils.uploadDownloadInfo runs with the
        // upload/download DAO.
        GlobalConstants.backendUrl = args.optString(0);
        FileEncryptUtils.uploadDownloadInfo(cordovaInterface.getActivity(),new UploadDownloadInfoDao(cordovaInterface.getActivity()));
    }


    /**
     * 设置水印信息
     *
     * @param args
     */
    public void setWaterMask(CordovaArgs args) {
        // Applies the two watermark strings to the shared WaterMask instance and also saves them
        // through WaterMaskCacheDao.
        WaterMask.getInsatance().init(args.optString(0), args.optString(1), cordovaInterface.getActivity());
            new WaterMaskCacheDao().save(args.optString(0),args.optString(1));
    }


    public void setWaterMaskPath(CordovaArgs args) {
        WaterMask.getInsatance().setCurPath(args.optString(0));
    }

    /**
     * 提示框
     *
     * @param args
     */
    public void popWindow(CordovaArgs args, CallbackContext callbackContext) {
        // Builds a three-string array from args 0 to 2 and shows a centred tip popup on the UI
        // thread; whatever action the popup reports is sent back on the same callback.
        String[] str = new String[3];
        str[0] = args.optString(0);
        str[1] = args.optString(1);
        str[2] = args.optString(2);
        cordovaInterface.getActivity().runOnUiThread(() -> {
            new BaseCenterTipPop(cordovaInterface.getActivity(), str, action -> {
                plugin.sendMessageToJSBySelfCallback(action, callbackContext);
            });
        });
    }

    /**
     * 悬浮框状态栏文字颜色变化问题
     *
     * @param args
     */
    public void statusbartext(CordovaArgs args) {
        cordovaInterface.getActivity().runOnUiThread(() -> {
            // Arg 0 true requests dark status bar text; a missing value reads as false.
            PhoneUtils.setMiuiStatusBarDarkMode(cordovaInterface.getActivity(), args.optBoolean(0), "#ffffff");
        });
    }

    /**
     * 竖屏投放时内容高度适配（导航栏高度问题）
     *
     * @param args
     */
    public void resize(CordovaArgs args) {
        cordovaInterface.getActivity().runOnUiThread(() -> {
            // Runs on the UI thread because it resizes the content view to account for the
            // navigation bar.
            ResizeContentViewListener.getInstance(cordovaInterface.getActivity()).firstResizeForNavigation();
        });
    }

    /**
     * 输入框页面样式处理
     *
     * @param args
     */
    public void inputState(CordovaArgs args) {
        String inputname = args.optString(0);
        // Arg 0 names the input, which WindowManagerUtils.inputResize uses to adjust the window
        // for it.
        WindowManagerUtils.inputResize(cordovaInterface.getActivity(), inputname);
    }

    /**
     * 网络判断
     *
     * @param args
     */
    public void getNetWorkState(CordovaArgs args) {
        // The codes are inverted relative to the test: "0" means connected and "1" disconnected,
        // unlike netinfo, which sends "true" or "false".
        if (NetUtils.isConnected(cordovaInterface.getActivity())) {
            sendMsgToJS("0");
        } else {
            sendMsgToJS("1");
        }
    }


    /**
     * 防录屏
     *
     * @param args
     */
    public void enablePrevent(CordovaArgs args) {
        // FLAG_SECURE blocks screenshots and screen recording of this window;
        // WindowManagerUtils.isSecure records the same state alongside the flag.
        cordovaInterface.getActivity().runOnUiThread(() -> {
            if (args.optBoolean(0)) {
                WindowManagerUtils.isSecure = true;
                cordovaInterface.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                WindowManagerUtils.isSecure = false;
                cordovaInterface.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }

    /**
     * Set by docTurnTo, pdfTurnTo, webUrl and openLocalHtml, cleared in onDestroy; being static,
     * it is shared by every instance of this class.
     */
    public static AndUtilPlugin andUtilPlugin;

    /**
     * Permission request codes; the scanner uses 3001, the combined camera, audio and storage
     * request 3002, and recording 3004.
     */
    public static final int REQUEST_SD_PERMISSION_CODE = 3000;
    public static final int REQUEST_LIVE_CAMERA_SD_PERMISSION_CODE = 3002;
    public static final int REQUEST_LOCATION_PERMISSION_CODE = 3003;
    public static final int REQUEST_CAMERA_SD_PERMISSION_CODE = 3001;
    public static final int REQUEST_RECORD_PERMISSION_CODE = 3004;
    private static final int RECORDER_REQUEST_PERMISSION_CODE = 10000;

    /**
     * 文件认证
     *
     * @param args
     */
    public void docTurnTo(CordovaArgs args, CallbackContext callbackContext) {
        // Without storage permission returns with no reply. Stores five share entries from args 1
        // to 5, opens EpubMainActivity with the path and marks MainActivity as jumping away;
        // onActivityResult for 0x1111 answers "0" and clears that flag.
        if (!PhoneUtils.checkSDPermission(cordovaInterface.getActivity())) return;
        String filePath = args.optString(0);
        JSONObject share1 = args.optJSONObject(1);
        JSONObject share2 = args.optJSONObject(2);
        JSONObject share3 = args.optJSONObject(3);
        JSONObject share4 = args.optJSONObject(4);
        JSONObject share5 = args.optJSONObject(5);
        Constants.packageShareInfo(share1, share2, share3, share4, share5);//赋值分享信息
        Intent intent = new Intent(cordovaInterface.getActivity(), EpubMainActivity.class);
        intent.putExtra("path", filePath);
        MainActivity.isJumpToAnotherActivity = true;
        cordovaInterface.startActivityForResult(plugin, intent, 0x1111);
        andUtilPlugin = plugin;
        offEpubCB = callbackContext;
    }

    /**
     * pdf文件
     *
     * @param args
     */
    public void pdfTurnTo(CordovaArgs args, CallbackContext callbackContext) {
        // Args 2 to 6 hold the share entries here, one position later than in docTurnTo. Any
        // exception, such as a missing arg 0 or 1, is only logged, and the callback gets no
        // answer.
        try {
            JSONObject share1 = args.optJSONObject(2);
            JSONObject share2 = args.optJSONObject(3);
            JSONObject share3 = args.optJSONObject(4);
            JSONObject share4 = args.optJSONObject(5);
            JSONObject share5 = args.optJSONObject(6);
            Constants.packageShareInfo(share1, share2, share3, share4, share5);//赋值分享信息
            Intent intent = new Intent(cordovaInterface.getActivity(), SimplePDFActivity.class);
            // Arg 0 is a URL, not a path: the file is looked up in the download directory under
            // the name StringUtils.getUrlName takes from it.
            intent.putExtra("path",PhoneUtils.getDownloadPath(cordovaInterface.getActivity()) + File.separator +StringUtils.getUrlName(args.getString(0)));
            intent.putExtra("title", args.getString(1));

            MainActivity.isJumpToAnotherActivity = true;
            cordovaInterface.startActivityForResult(plugin, intent, 0x1112);
            andUtilPlugin = plugin;
            offPdfCB = callbackContext;
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for the web screen launched by webUrl, answered by onActivityResult for 0x90.
     */
    private CallbackContext webUrlCB;

    /**
     * 跳转url
     *
     * @param args
     */
    public void webUrl(CordovaArgs args, CallbackContext callbackContext) {
        // An empty token arg falls back to the global token from setToken. When the screen closes,
        // the callback receives its "special_url" extra, or "" if it returned no intent.
        webUrlCB = callbackContext;
        String url = args.optString(0);
        String title = args.optString(1);
        String token = args.optString(2);
        if (StringUtils.isEmpty(token)) {
            token = GlobalConstants.token;
        }
        Intent intent = new Intent(cordovaInterface.getActivity(), WebViewActivity.class);
        intent.putExtra("webUrl", url);
        intent.putExtra("webTitle", title);
        intent.putExtra("token", token);
        cordovaInterface.startActivityForResult(plugin, intent, 0x90);
        andUtilPlugin = plugin;
    }

    /**
     * Callback for the local HTML screen, answered with "0" by onActivityResult for 0x1113.
     */
    private CallbackContext offHtmlCB;

    /**
     * 本地html文件
     *
     * @param args
     * @param callbackContext
     */
    public void openLocalHtml(CordovaArgs args, CallbackContext callbackContext) {
        // The title is always the local_html_title resource, never an argument.
        String url = args.optString(0);
        String string = plugin.cordova.getActivity().getString(R.string.local_html_title);
        Intent intent = new Intent(cordovaInterface.getActivity(), LocalWebViewActivity.class);
        intent.putExtra("webUrl", url);
        intent.putExtra("webTitle", string);
        cordovaInterface.startActivityForResult(plugin, intent, 0x1113);
        andUtilPlugin = plugin;
        offHtmlCB = callbackContext;
    }

    /**
     * 独立的出入口页面
     *
     * @param args
     * @param callbackContext
     */
    public void openChromeWebView(CordovaArgs args, CallbackContext callbackContext) {
        // Request code 0x1114 has no case in onActivityResult, so this call sends nothing back.
        String url = args.optString(0);
        String title = args.optString(1);
        Intent intent = new Intent(cordovaInterface.getActivity(), ChromeWebViewActivity.class);
        intent.putExtra("webUrl", url);
        intent.putExtra("webTitle", title);
        cordovaInterface.startActivityForResult(plugin, intent, 0x1114);
    }

    /**
     * 外部浏览器下载新版本
     *
     * @param args
     */
    public void versionDownload(CordovaArgs args) {
        // Opens the URL through a system chooser only when some activity can view http links, as
        // found by getDefaultWebViewInfo; when none exists nothing opens and nothing is sent to
        // JS.
        String url = args.optString(0);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        ActivityInfo info = getDefaultWebViewInfo();
        if (info != null) {
            cordovaInterface.getActivity().startActivity(Intent.createChooser(intent, "请选择浏览器"));
        }
    }

    /**
     * 三方升级
     *
     * @param args
     */
    public void apkDownloader(CordovaArgs args) {
        // Decodes the app icon and passes it with the download URL to ApkDownloader.judgeNetType.
        Bitmap bitmap = BitmapFactory.decodeResource(cordovaInterface.getActivity().getResources(), R.mipmap.icon);
        ApkDownloader.getInstance().judgeNetType(cordovaInterface.getActivity(), args.optString(0), bitmap);
    }


    /**
     * 关闭页面
     *
     * @param args
     */
    public void closeActivity(CordovaArgs args) {
        // Finishes the current activity only when it is the PDF or EPUB screen; any other screen
        // is left open.
        ZXYApplication application = (ZXYApplication) cordovaInterface.getActivity().getApplication();
        if (application.getCurrentActivity() instanceof SimplePDFActivity || application.getCurrentActivity() instanceof EpubMainActivity) {
            application.getCurrentActivity().finish();
        }
    }

    /**
     * 返回状态栏高度
     *
     * @param args
     */
    public void getStatusHeight(CordovaArgs args, CallbackContext callbackContext) {
        // Converts the status bar height from pixels to dp before replying; a result of zero or
        // less sends no reply.
        int statusBarHeight = PhoneUtils.getStatusBarHeight(cordovaInterface.getActivity());
        int px2dip = DisplayUtils.px2dip(cordovaInterface.getActivity(), statusBarHeight);
        if (px2dip > 0) {
            plugin.sendMessageToJSBySelfCallback(String.valueOf(px2dip), callbackContext);
        }
    }

    /**
     * 获取系统默认浏览器
     *
     * @return
     */
    public ActivityInfo getDefaultWebViewInfo() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri packUri = Uri.parse("http://");
        intent.setDataAndType(packUri, null);
        List<ResolveInfo> resolveInfoList = cordovaInterface.getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        if (resolveInfoList != null && resolveInfoList.size() > 0) {
            return resolveInfoList.get(0).activityInfo;
        }
        return null;
    }

    public void getCurrentRunningForeground(CordovaArgs args) {
        // The two-second wait runs on its own thread so it does not freeze the UI; afterwards it
        // replies "0" if the app's process has foreground importance, otherwise "1".
        new Thread(() -> {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ActivityManager am = (ActivityManager) cordovaInterface.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.processName.equals(cordovaInterface.getActivity().getApplicationInfo().processName)) {
                    sendMsgToJS("0");
                    return;
                }
            }
            sendMsgToJS("1");
        }).start();
    }

    /**
     * Callbacks parked by pdfTurnTo and docTurnTo until their screens close.
     */
    private CallbackContext offPdfCB;
    private CallbackContext offEpubCB;

    /**
     * Routes each result by the request code its launcher used. Scanner results with no intent or
     * no extras are dropped without a reply; otherwise the "result" text and the raw resultCode go
     * back as a JSON object with "text" and "code".
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 0x1110:
                if (intent == null) {
                    return;
                }
                if (intent.getExtras() == null) {
                    return;
                }
                String content = intent.getExtras().getString("result");
                Map<String, String> map = new HashMap<>();
                map.put("text", content);
                map.put("code", resultCode + "");
                String json = mGson.toJson(map);
                plugin.sendMessageToJSBySelfCallback(json, scannerCb);
                break;
            case 0x1111:
                // The reply is "0" whatever the screen returned; the flag reset lets MainActivity
                // treat later returns normally.
                plugin.sendMessageToJSBySelfCallback("0", offEpubCB);
                MainActivity.isJumpToAnotherActivity = false;//恢复设定
                break;
            case 0x1112:
                plugin.sendMessageToJSBySelfCallback("0", offPdfCB);
                MainActivity.isJumpToAnotherActivity = false;//恢复设定
                break;
            case 0x1113:
                plugin.sendMessageToJSBySelfCallback("0", offHtmlCB);
                break;
            // A web screen closed without an intent still answers, with an empty string, so the JS
            // side is not left waiting.
            case 0x90:
                if (intent != null) {
                    String url = intent.getStringExtra("special_url");
                    plugin.sendMessageToJSBySelfCallback(url, webUrlCB);
                } else {
                    plugin.sendMessageToJSBySelfCallback("", webUrlCB);
                }
                break;
            // Opens the scanner directly under this code, the same one scanner() passes to
            // PermissionHelper.
            case REQUEST_CAMERA_SD_PERMISSION_CODE:
                Intent intentScanner = new Intent(cordovaInterface.getActivity(), CaptureActivity.class);
                intentScanner.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                scannerCb = plugin.currentCallbackContext;
                cordovaInterface.startActivityForResult(plugin, intentScanner, 0x1110);
                break;
            case 0x1115:
                // Closing the broadcast screen sends a code of "16" with empty data on the general
                // channel rather than on a callback.
                HashMap<String, String> params = new HashMap<>();
                params.put("code", "16");
                params.put("data", "");
                plugin.sendMessageToJS(GsonInstance.getIntance().toJson(params));
                break;
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        // Only portrait is reported, as the string "por"; turning to landscape sends nothing.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            sendMsgToJS("por");
        }
    }

    //向js发送消息
    public void sendMsgToJS(String json) {
        plugin.sendMessageToJS(json);
    }

    public void onDestroy() {
        // Clears the shared static plugin reference so it does not outlive the activity.
        andUtilPlugin = null;
    }

    /**
     * 网络请求
     *
     * @param callbackContext
     */
    public void networkRequest(CordovaArgs args, final CallbackContext callbackContext) {
        // Arg 0 is a JSON string with requestType, requestUrl and, for "post", requestParams; any
        // type other than "post" sends a GET. Empty input or a missing type or URL returns with no
        // reply.
        try {
            if (TextUtils.isEmpty(args.optString(0))) {
                return;
            }
            JSONObject data = new JSONObject(args.optString(0));
            String requestType = data.optString("requestType");
            String requestUrl = data.optString("requestUrl");
            if (TextUtils.isEmpty(requestType) || TextUtils.isEmpty(requestUrl)) {
                return;
            }
            if (requestType.equals("post")) {
                JSONObject requestParams = data.optJSONObject("requestParams");
                HashMap<String, String> map = new HashMap<>();
                // A missing requestParams makes this throw NullPointerException, which the catch
                // below reports back as a failure.
                Iterator<String> iterator = requestParams.keys();
                while (iterator.hasNext()) {
                    String key = String.valueOf(iterator.next());
                    // Every parameter value is flattened to its string form, since the form map
                    // holds only strings.
                    map.put(key, requestParams.optString(key));
                }
                HttpUtils.getInsatance(cordovaInterface.getActivity().getApplicationContext()).simplePostRequest(requestUrl, map, new HttpUtils.HttpCallback() {
                    @Override
                    public void sucCallback(Response res) throws IOException {
                        // A successful response with no body sends nothing back.
                        if (res.body() != null) {
                            sendToJsResponse(true, res.body().string(), callbackContext);
                        }
                    }

                    @Override
                    public void failedCallback(String msg) {
                        sendToJsResponse(false, msg, callbackContext);
                    }
                });
            } else {
                HttpUtils.getInsatance(cordovaInterface.getActivity().getApplicationContext()).getRequest(requestUrl, new HttpUtils.HttpCallback() {
                    @Override
                    public void sucCallback(Response res) throws IOException {
                        if (res.body() != null) {
                            sendToJsResponse(true, res.body().string(), callbackContext);
                        }
                    }

                    @Override
                    public void failedCallback(String msg) {
                        sendToJsResponse(false, msg, callbackContext);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parsing errors and other exceptions are reported as failed with the exception
            // message.
            sendToJsResponse(false, e.getMessage(), callbackContext);
        }
    }

    /**
     * The send sits in finally, so the callback is answered even if building the JSON fails;
     * success with "ok" gives an object with value "ok" and status "success".
     */
    private void sendToJsResponse(boolean isSuccess, String msg, CallbackContext callbackContext) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("value", msg);
            if (isSuccess) {
                jsonObject.put("status", "success");
            } else {
                jsonObject.put("status", "failed");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            plugin.sendMessageToJSBySelfCallback(jsonObject.toString(), callbackContext);
        }
    }

    /**
     * 关闭应用程序
     *
     * @param args
     * @param callbackContext
     */
    public void exitApp(CordovaArgs args, CallbackContext callbackContext) {
        // Finishes the Cordova activity unless it is already finishing; the callback receives no
        // answer.
        Activity activity = cordovaInterface.getActivity();
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }


    /**
     * Set by openNotify; each onResume answers it with the current notification state. It stays
     * set, so every later resume answers it again.
     */
    private CallbackContext notifyCallBack;

    public void onResume() {
        if (notifyCallBack != null) {
            int notifyState = checkNotifyPermission();
            notifyCallBack.success(notifyState);
        }
    }

    /**
     * 检测通知是否开启
     *
     * @return
     */
    private int checkNotifyPermission() {
        // 1 when notifications are enabled for the app, otherwise 0.
        int isopen = 0;
        NotificationManagerCompat notification = NotificationManagerCompat.from(cordovaInterface.getActivity());
        if (notification.areNotificationsEnabled()) {
            isopen = 1;//已开启
        } else {
            isopen = 0;//未开
        }
        return isopen;
    }

    /**
     * @param args
     * @param callbackContext
     */
    public void isOpenNotify(CordovaArgs args, CallbackContext callbackContext) {
        int notifyState = checkNotifyPermission();
        callbackContext.success(notifyState);
    }

    /**
     * Tries the app's notification settings screen first, adding both the standard extras and the
     * "app_package" and "app_uid" pair; if that launch throws, falls back to the app details
     * screen, and a second failure is only logged. The state itself reaches JS later, through
     * onResume.
     */
    public void openNotify(CordovaArgs args, CallbackContext callbackContext) {
        notifyCallBack = callbackContext;
        Activity activity = cordovaInterface.getActivity();
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, activity.getApplicationInfo().uid);
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e(AndroidUtilsController.class.getSimpleName(), e.getMessage());
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            } catch (Exception e2) {
                Log.e(AndroidUtilsController.class.getSimpleName(), e2.getMessage());
            }
        }
    }

    /**
     * Callback for a pending RECORD_AUDIO request, stored only when the permission is missing.
     */
    public CallbackContext mRequestRecordCallback;
    /**
     * Shared serializer for the scanner result map and the permission MsgBean replies.
     */
    private Gson mGson = new Gson();

    /**
     * Already granted: clears explanation text and succeeds with 3 at once. Otherwise stores the
     * callback, shows the explanation on the first request or when a rationale is advised, and
     * asks with REQUEST_RECORD_PERMISSION_CODE.
     */
    public void requestRecordPermission(CordovaArgs args, CallbackContext callbackContext) {
        if (ContextCompat.checkSelfPermission(cordovaInterface.getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            mRequestRecordCallback = callbackContext;
            if (PhoneUtils.isFirstRequestPermission(cordovaInterface.getActivity(), "RECORD_AUDIO")
                    || ActivityCompat.shouldShowRequestPermissionRationale(cordovaInterface.getActivity(), Manifest.permission.RECORD_AUDIO)) {
                PermissionTextDialog.INSTANCE.checkAndShowText(cordovaInterface.getActivity());
            }
            PermissionHelper.requestPermissions(plugin, REQUEST_RECORD_PERMISSION_CODE, new String[]{Manifest.permission.RECORD_AUDIO});
        } else {
            PermissionTextDialog.INSTANCE.removeText();
            // 1：存储
            // 2：相机
            // 3：录音
            callbackContext.success(3);
        }
    }

    /**
     * Created on the first recording and reused afterwards; the same instance receives the start
     * and stop messages.
     */
    private PcmHandler mPcmHandler = null;
    /**
     * A single thread, so saveToFile jobs run one after another in submission order and the chunks
     * land in the file in recording order.
     */
    private final Executor singleExecutor = Executors.newSingleThreadExecutor();
    /**
     * Read inside the handler callback on every chunk, so replacing it redirects later chunks to
     * the new file.
     */
    private File mCurrentPcmFile;
    /**
     * Callback of the latest startPcmRecord call, read on every chunk as well.
     */
    public CallbackContext mPcmCallback;

    /**
     * 开始录音
     *
     * @param args
     * @param callbackContext
     */
    public void startPcmRecord(CordovaArgs args, CallbackContext callbackContext) {
        // Arg 0 names the file under the external cache's "pcm" folder with ".pcm" appended;
        // isInsideDir rejects names such as "../x" that would resolve outside that folder, and
        // only a toast reports it.
        Context context = cordovaInterface.getActivity();
        String name = args.optString(0);
        File file = new File(context.getExternalCacheDir(), "pcm");
        File pcmFile = new File(file, name + ".pcm");
        if (!isInsideDir(file, pcmFile)) {
            ToastUtils.show(context, "record fail: " + name);
            return;
        }
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
            // An existing file of the same name is replaced with an empty one, so each recording
            // starts from zero bytes.
            if (pcmFile.exists()) {
                pcmFile.delete();
            }
            pcmFile.createNewFile();
        } catch (IOException e) {
            ToastUtils.show(context, "record fail: " + e.getMessage());
            return;
        }

        // Fields are switched before any message is sent, so the running handler writes new chunks
        // to the new file and reports them on the new callback.
        mCurrentPcmFile = pcmFile;
        mPcmCallback = callbackContext;
        if (mPcmHandler == null) {
            mPcmHandler = new PcmHandler(cordovaInterface.getThreadPool(), bytes -> {
                PcmHandler.Companion.saveToFile(singleExecutor, bytes, mCurrentPcmFile);
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, bytes);
                // The callback stays open while chunks carry data; an empty chunk sends a final
                // result that closes it.
                pluginResult.setKeepCallback(bytes.length > 0);
                mPcmCallback.sendPluginResult(pluginResult);
            });
        } else {
            // 1：继续录制 2：停止录制
            mPcmHandler.removeMessages(1);
            mPcmHandler.sendEmptyMessage(2);
        }
        // 0：开始录制
        mPcmHandler.sendEmptyMessage(0);
    }

    /**
     * 停止录音
     *
     * @param args
     */
    public void stopPcmRecord(CordovaArgs args) {
        // Does nothing if no recording was ever started.
        if (mPcmHandler != null) {
            mPcmHandler.sendEmptyMessage(2);
        }
    }

    private PcmPlayer mPcmPlayer = null;

    /**
     * 播放录音记录
     *
     * @param args
     * @param callbackContext
     */
    public void playPcmRecord(CordovaArgs args, CallbackContext callbackContext) {
        // Applies the same name rule and folder check as recording; a missing file or one outside
        // the folder errors with "file not exists!".
        Context context = cordovaInterface.getActivity();
        String name = args.optString(0);
        File file = new File(context.getExternalCacheDir(), "pcm");
        File pcmFile = new File(file, name +".pcm");
        if (isInsideDir(file, pcmFile) && pcmFile.exists()) {
            try {
                if (mPcmPlayer == null) {
                    mPcmPlayer = new PcmPlayer();
                }

                // Sends OK with 0 and keeps the callback open to signal that playback started;
                // success(2) later closes it when the player reports this file's name as finished.
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, 0);
                pluginResult.setKeepCallback(true);
                callbackContext.sendPluginResult(pluginResult);
                mPcmPlayer.play(pcmFile, cordovaInterface.getThreadPool(), playFileName -> {
                    //通知js
                    if (playFileName.equals(pcmFile.getName())) {
                        callbackContext.success(2);
                    }
                });
            } catch (Exception e) {
                callbackContext.error("play fail: " + e.getMessage());
            }
        } else {
            callbackContext.error("file not exists!");
        }
    }

    /**
     * 停止播放
     *
     * @param args
     */
    public void stopPlayPcmRecord(CordovaArgs args) {
        // Does nothing if nothing has been played yet.
        if (mPcmPlayer != null) {
            mPcmPlayer.stop();
        }
    }

    /**
     * 删除录音目录下所有文件
     *
     * @param args
     */
    public void deletePcmRecords(CordovaArgs args) {
        Context context = cordovaInterface.getActivity();
        File dir = new File(context.getExternalCacheDir(), "pcm");
        // The whole "pcm" folder is deleted on the Cordova thread pool, so the call returns before
        // the files are gone.
        PcmHandler.Companion.deleteDir(cordovaInterface.getThreadPool(), dir);
    }

    /**
     * 删除指定录音文件
     *
     * @param args
     */
    public void deletePcmRecord(CordovaArgs args) {
        Context context = cordovaInterface.getActivity();
        String fileName =args.optString(0);
        File dir = new File(context.getExternalCacheDir(), "pcm");
        File pcmFile = new File(dir, fileName + ".pcm");
        // Applies the same folder check as recording; the delete runs on the thread pool and a
        // missing file is silently ignored.
        if (isInsideDir(dir, pcmFile) && pcmFile.exists()) {
            cordovaInterface.getThreadPool().execute(pcmFile::delete);
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, with the folder path plus a
     * separator; the separator stops "/c/pcm2/x" matching "/c/pcm". Example: folder /c/pcm and
     * name "../a" give /c/a.pcm, which fails. An I/O error counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * requestCode is not used here; every result goes to permissionResult.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        permissionResult(permissions, grantResults);
    }

    private CallbackContext permissionCallBack = null;
    /**
     * Counts as granted only if every entry is granted. With a callback set and results present,
     * grant answers success; otherwise error code 12 when every still-denied permission would show
     * a rationale again, or 13 when at least one would not.
     */
    private void permissionResult(String[] permissions, int[] grantResults) {
        Activity activity = cordovaInterface.getActivity();
        boolean authorized = true;
        boolean isNoPrompt = true;
        for (int i = 0; i < permissions.length; i++) {
            authorized = authorized & grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (permissionCallBack != null && grantResults.length > 0) {
            if (authorized) {//授权
                permissionCallBack.success();
            } else {
                // Example: camera denied with a rationale still offered and audio denied with none
                // makes isNoPrompt false, so the reply is code 13.
                for (int i = 0; i < permissions.length; i++) {
                    if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        isNoPrompt = isNoPrompt & ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
                    }
                }
                if (isNoPrompt) {
                    String permissionResult = getPermissionResult(12);
                    permissionCallBack.error(permissionResult);//授权失败，但是没有勾选禁止之后不再提示
                } else {
                    String permissionResult = getPermissionResult(13);
                    permissionCallBack.error(permissionResult);//授权失败，勾选了禁止之后不再提示
                }
            }
        }
    }

    /**
     * Wraps the code and its message in MsgBean and serialises it; a code other than 11, 12 or 13
     * gets empty data.
     */
    public String getPermissionResult(int granted) {
        String res = "";
        MsgBean msgBean = new MsgBean<>();
        msgBean.setCode(granted);
        switch (granted) {
            case 11:
                res = "授权成功";
                break;
            case 12:
                res = "授权失败，但是没有勾选禁止之后不再提示";
                break;
            case 13:
                res = "授权失败，勾选了禁止之后不再提示";
                break;
        }
        msgBean.setData(res);
        return mGson.toJson(msgBean);
    }
    /**
     * Callback of the latest permission() call, answered either at once or later by
     * onPermissionResult.
     */
    private CallbackContext permissionContext;

    /**
     * Checks camera, audio and storage; when all are granted it clears the explanation text and
     * replies "1" at once. Otherwise it shows the explanation on a first request or when a
     * rationale is advised, and asks for all three with REQUEST_LIVE_CAMERA_SD_PERMISSION_CODE.
     */
    public void permission(CordovaArgs args,CallbackContext callbackContext){
        permissionContext = callbackContext;
        List<String> permission = Arrays.asList(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );
        if (ContextCompat.checkSelfPermission(cordovaInterface.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(cordovaInterface.getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(cordovaInterface.getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            PermissionTextDialog.INSTANCE.removeText();
            plugin.sendMessageToJSBySelfCallback("1",permissionContext);
        } else {
            if (PhoneUtils.isFirstRequestPermission(cordovaInterface.getActivity(), "WRITE_EXTERNAL_STORAGE")
                    || PhoneUtils.isFirstRequestPermission(cordovaInterface.getActivity(), "CAMERA")
                    ||PhoneUtils.isFirstRequestPermission(cordovaInterface.getActivity(), "RECORD_AUDIO")
                    || ActivityCompat.shouldShowRequestPermissionRationale(cordovaInterface.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || ActivityCompat.shouldShowRequestPermissionRationale(cordovaInterface.getActivity(), Manifest.permission.CAMERA)
                    || ActivityCompat.shouldShowRequestPermissionRationale(cordovaInterface.getActivity(), Manifest.permission.RECORD_AUDIO)) {
                PermissionTextDialog.INSTANCE.checkAndShowText(cordovaInterface.getActivity());
            }
            PermissionHelper.requestPermissions(plugin, REQUEST_LIVE_CAMERA_SD_PERMISSION_CODE, permission.toArray(new String[0]));
        }
    }

    /**
     * Answers the callback stored by permission() with "1" or "0"; with no stored callback nothing
     * is sent.
     */
    public void onPermissionResult(boolean result){
        if(permissionContext != null) {
            plugin.sendMessageToJSBySelfCallback(result ? "1" : "0", permissionContext);
        }
    }

    public void showPermissionText(CordovaArgs args) {
        String text = args.optString(0);
        Log.d("TAG", "showPermissionText: "+text);
        // Adds arg 0 to the text PermissionTextDialog shows before a request; the permission flows
        // call checkAndShowText to display it or removeText to clear it.
        PermissionTextDialog.INSTANCE.addText(text);
    }

    /**
     * true registers the plugin and the JS function name with MainActivity; false clears them with
     * a null plugin and an empty name. The cast requires the Cordova activity to be MainActivity.
     */
    public void setOnTopResumeListener(CordovaArgs args){
        boolean result = args.optBoolean(0);
        String callJsFunction = args.optString(1);
        if(result){
            ((MainActivity) cordovaInterface.getActivity()).settopResumeCallback(plugin,callJsFunction);
        }else{
            ((MainActivity) cordovaInterface.getActivity()).settopResumeCallback(null,"");
        }
    }

    /**
     * Acts only when the activity loses top-resumed state, appending "()" to the function name, so
     * "onLeave" runs as "onLeave()". Both the platform WebView and com.tencent.smtt.sdk.WebView
     * are handled; any other view type runs nothing.
     */
    public void onTopResumedActivityChanged(boolean isTopResumedActivity,String callJsFunction){
        if(!isTopResumedActivity){
            String jsFunction = callJsFunction+"()";
            View webview = ((MainActivity) cordovaInterface.getActivity()).appView.getView();
            if(webview instanceof WebView){
                WebView webView = (WebView) webview;
                webView.evaluateJavascript(jsFunction, null);
            }else if(webview instanceof com.tencent.smtt.sdk.WebView){
                com.tencent.smtt.sdk.WebView webView = (com.tencent.smtt.sdk.WebView) webview;
                webView.evaluateJavascript(jsFunction, null);
            }

        }
    }
}
