package com.vhall.vhss.netutils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Vhall request encryption (used only with sign type "1"): Base64 of the text.
 */
public class EncryptionUtil {

    public static String encrypt(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
