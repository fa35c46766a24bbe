package com.zxy.studentapp.business.epub.util;

/**
 * 文档页面加载完成后执行的脚本,内容来自assets
 */
public class JsText {
    //epub文档的水印脚本(epubMask.js)
    public static String jsMainMask = "";
    //表格文档的水印脚本(execelMask.js)
    public static String jsExecel = "";
}
