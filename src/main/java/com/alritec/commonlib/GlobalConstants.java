package com.alritec.commonlib;

import android.graphics.Color;

/**
 * Values shared by the whole app at run time. The page sets most of them through AndUtilPlugin.
 */
public class GlobalConstants {
    //登录用户的token
    public static String token = "";
    //公司的域名前缀
    public static String muCompanyNameHeader = "";
    //后台地址,相对地址的请求拼接在它后面
    public static String backendUrl = "";
    public static String h5Version = "";
    //微吼修改用户信息签名用的密钥
    public static String VH_CHANGE_INFO_SECRECTKEY = "";

    //页面主题色
    public static int DEFAULT_IMG_COLOR = Color.BLACK;
    public static int DEFAULT_TEXT_COLOR = Color.BLACK;
    public static int DEFAULT_BG_COLOR = Color.WHITE;
    public static int DEFAULT_SCANNER_COLOR = 0xff43d2ad;
    public static int DEFAULT_SCANNER_PRE_COLOR = 0xff43d2ad;

    //视频
    public static String initSpeed = "1.0x";
    public static boolean sIsCanRotate = true;
    public static boolean isInPictureInPictureMode = false;
}
