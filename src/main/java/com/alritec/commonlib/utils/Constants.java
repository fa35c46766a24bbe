package com.alritec.commonlib.utils;

/**
 * App-wide state shared between the page bridge and the player
 */
public class Constants {
    //页面正在展示互动习题
    public static boolean sIsInteractiveQuizzesShowing = false;
}
