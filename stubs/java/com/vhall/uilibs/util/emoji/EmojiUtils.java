package com.vhall.uilibs.util.emoji;

import android.content.Context;
import android.text.SpannableString;

/**
 * Stand-in for the Vhall UI library's emoji helper: there are no emoji images here, so the text
 * stays as it is written.
 */
public class EmojiUtils {

    public static CharSequence getEmojiText(Context context, String text, boolean isPortrait) {
        return new SpannableString(text == null ? "" : text);
    }
}
