package com.vhall.vhss.api;

/**
 * Stand-in for the Vhall API constants: the platform the requests name.
 */
public class CoreApiConstant {
    public static final String API_PLATFORM = "5";
}
