/*
 * Static and process-wide: getAppid gives null until setAppid runs, and a later call replaces it.
 */
package com.xd.xdsdk;

/**
 * The game's app id, given by the game with setAppid.
 */
public class XDPlatform {
    private static String appid;

    public static void setAppid(String id) {
        appid = id;
    }

    public static String getAppid() {
        return appid;
    }
}
