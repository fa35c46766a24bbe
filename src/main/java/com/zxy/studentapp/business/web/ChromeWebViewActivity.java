package com.zxy.studentapp.business.web;

/**
 * 独立出入口的网页
 */
public class ChromeWebViewActivity extends SystemWebViewActivity {
}
