/*
 * Formats a millisecond count as clock text.
 */
package com.zxy.video.views;

import java.util.Locale;

/**
 * 毫秒转为"mm:ss",一小时以上为"h:mm:ss"
 */
public class TimeFormater {

    public static String formatMs(long ms) {
        // Negative input counts as 0. For example, 3725000 ms is 3725 s and gives "1:02:05", and
        // 65000 ms gives "01:05".
        long seconds = Math.max(0, ms) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
