package com.alritec.commonlib.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 十六进制颜色(不带#)转为颜色值,6位的颜色不透明,如"ff0000"得到0xffff0000
     */
    public static int colorNumTrans(String hex) {
        long color = Long.parseLong(hex, 16);
        if (hex.length() <= 6) {
            color |= 0xff000000L;
        }
        return (int) color;
    }

    /**
     * 地址中的文件名: 最后一个'/'之后,'?'之前
     */
    public static String getUrlName(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        return query < 0 ? name : name.substring(0, query);
    }
}
