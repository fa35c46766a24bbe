package com.zxy.studentapp.business.epub.util;

/**
 * 文档页面加载完成后执行的脚本,内容来自assets: 以水印文字为参数的函数,调用时加上("文字")
 */
public class JsText {
    //epub文档的水印脚本(epubMask.js)
    public static String jsMainMask = "";
    //表格文档的水印脚本(execelMask.js)
    public static String jsExecel = "";
}
