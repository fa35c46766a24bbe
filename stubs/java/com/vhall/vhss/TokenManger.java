package com.vhall.vhss;

/**
 * Stand-in for the Vhall token manager: the app signs requests with plain MD5 (sign type "0").
 */
public class TokenManger {

    public static String getSignType() {
        return "0";
    }
}
