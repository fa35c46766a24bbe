/*
 * Holds the sharing module's process-wide state and fixed values. packageShareInfo sets the
 * per-channel share arguments and the needShare flag together; the rest are scene ids, result
 * codes, messages, media type ids, lookup keys and argument key names. All fields are static, so
 * every reader sees what the latest packageShareInfo call stored, and the argument fields stay
 * null until it runs. Each channel argument is a one-element JSONArray holding the passed object
 * at index 0. The score argument is stored as the bare object.
 */
package com.alritec.commonlib.view.share;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Constants {

    /*** 业务常量 ***/
    public static boolean needShare = true;
    /**
     * One-element arrays filled by packageShareInfo, with the channel's object as passed in at
     * element 0.
     */
    public static JSONArray wechatArgs;
    public static JSONArray qqzoneArgs;
    public static JSONArray weiboArgs;
    public static JSONArray collectArgs;
    /**
     * Unlike the channel fields, this is kept as the plain object with no array wrapper.
     */
    public static JSONObject scoreArgs;
    public static final int MAX_THUMBNAIL_SIZE = 320;
    /**
     * Three distinct scene ids: 0, 1 and 2.
     */
    public static final int SCENE_SESSION = 0;
    public static final int SCENE_TIMELINE = 1;
    public static final int SCENE_FAVORITE = 2;

    // 客户端回传结果标识
    public static final int WECHAT_CODE = 17;// 微信分享回调结果
    public static final int WECHAT_FRIENDS_CODE = 18;// 微信朋友圈分享回调结果
    public static final int QQ_ZONE_CODE = 19;// QQ分享回调结果
    public static final int WEIBO_CODE = 20;// 微博分享回调结果

    /*** 错误类型消息 ***/
    public static final String ERROR_WECHAT_RESPONSE_AUTH_DENIED = "授权失败";
    public static final String ERROR_WECHAT_RESPONSE_USER_CANCEL = "用户点击取消并返回";
    public static final String ERROR_WECHAT_RESPONSE_SENT_FAILED = "发送失败";
    public static final String ERROR_WECHAT_RESPONSE_COMMON = "普通错误";
    public static final String ERROR_WECHAT_RESPONSE_UNSUPPORT = "微信不支持";
    public static final String ERROR_WECHAT_RESPONSE_UNKNOWN = "未知错误";
    public static final String ERROR_WECHAT_NOT_INSTALLED = "未安装微信";

    public static final String ONLY_GET_CODE = "only get code";
    public static final String QQ_PARAM_ERROR = "param incorrect";

    public static final String QQ_Client_NOT_INSYALLED_ERROR = "QQ client is not installed";
    public static final String QQ_CANCEL_BY_USER = "cancelled by user";
    public static final String QZONE_SHARE_CANCEL = "QZone share is cancelled";
    public static final String QQFAVORITES_CANCEL = "QQ Favorites is cancelled";
    public static final String QQ_RESPONSE_ERROR = "QQ response is error";
    public static final String WEIBO_CLIENT_NOT_INSTALLED = "weibo client is not installed";
    public static final String WEIBO_EXCEPTION = "weibo exception";

    // 微信相关
    public static final int TYPE_WECHAT_SHARING_TEXT = 8;
    public static final int TYPE_WECHAT_SHARING_APP = 1;
    public static final int TYPE_WECHAT_SHARING_EMOTION = 2;
    public static final int TYPE_WECHAT_SHARING_FILE = 3;
    public static final int TYPE_WECHAT_SHARING_IMAGE = 4;
    public static final int TYPE_WECHAT_SHARING_MUSIC = 5;
    public static final int TYPE_WECHAT_SHARING_VIDEO = 6;
    public static final int TYPE_WECHAT_SHARING_WEBPAGE = 7;

    /**
     * These strings are key names under which each platform's id or redirect value is looked up,
     * not the values themselves.
     */
    public static final String WEBIO_REDIRECT_URL = "redirecturi";
    public static final String WEBIO_APP_ID = "weibo_app_id";
    public static final String QQ_APP_ID = "qq_app_id";
    public static final String WXAPPID_PROPERTY_KEY = "wechatappid";

    public static final String DEFAULT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * One comma-joined string of Weibo permission names, with no spaces between entries.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";


    /**
     * Key names for reading a share argument object; KEY_ARG_TEXT and KEY_ARG_MESSAGE_MEDIA_TEXT
     * hold the same string.
     */
    public static final String EXTERNAL_STORAGE_IMAGE_PREFIX = "external://";
    public static final String KEY_ARG_TEXT = "text";
    public static final String KEY_ARG_SCENE = "scene";
    public static final String KEY_ARG_MESSAGE = "message";
    public static final String KEY_ARG_MESSAGE_TITLE = "title";
    public static final String KEY_ARG_MESSAGE_DESCRIPTION = "description";
    public static final String KEY_ARG_MESSAGE_THUMB = "thumb";
    public static final String KEY_ARG_MESSAGE_MEDIA = "media";
    public static final String KEY_ARG_MESSAGE_MEDIA_TYPE = "type";
    public static final String KEY_ARG_MESSAGE_MEDIA_TEXT = "text";
    public static final String KEY_ARG_MESSAGE_MEDIA_IMAGE = "image";
    public static final String KEY_ARG_MESSAGE_MEDIA_WEBPAGEURL = "webpageUrl";
    public static final String KEY_ARG_MESSAGE_MEDIA_MUSICURL = "musicUrl";
    public static final String KEY_ARG_MESSAGE_MEDIA_MUSICDATAURL = "musicDataUrl";
    public static final String KEY_ARG_MESSAGE_MEDIA_VIDEOURL = "videoUrl";
    public static final String KEY_ARG_MESSAGE_MEDIA_FILE = "file";
    public static final String KEY_ARG_MESSAGE_MEDIA_EMOTION = "emotion";
    public static final String KEY_ARG_MESSAGE_MEDIA_EXTINFO = "extInfo";
    public static final String KEY_ARG_MESSAGE_MEDIA_URL = "url";

    public static final String ERROR_INVALID_PARAMETERS = "参数格式错误";

    public static final String ERROR_SEND_REQUEST_FAILED = "发送请求失败";

    public static final String PARAM_ERROR = "param error";
    public static final String TAG = "ShareLogic";
    public static final String SHARE_FAIL = "sharefail";

    public static final String CANCEL_BY_USER = "cancel by user";


    /**
     * 保存各渠道的分享参数
     *
     * @param wechat
     * @param qqzone
     * @param weibo
     * @param collect
     * @param score
     */
    public static void packageShareInfo(final JSONObject wechat, final JSONObject qqzone, final JSONObject weibo, JSONObject collect, final JSONObject score) {
        // All five fields are replaced before needShare is decided, so they are overwritten even
        // when every input is null.
        try {
            // put(0, x) on a new array places x at index 0, giving a one-element array; these
            // calls are what can raise JSONException.
            Constants.wechatArgs = new JSONArray().put(0, wechat);
            Constants.qqzoneArgs = new JSONArray().put(0, qqzone);
            Constants.weiboArgs = new JSONArray().put(0, weibo);
            Constants.collectArgs = new JSONArray().put(0, collect);
            Constants.scoreArgs = score;


            // needShare is false only when all five inputs are null; a single non-null channel,
            // even an empty object, keeps sharing on.
            if (wechat == null && weibo == null && qqzone == null && collect == null && score == null) {
                needShare = false;
            } else {
                needShare = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            needShare = false;
        }

    }
}
