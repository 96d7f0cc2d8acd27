/*
 * Static and process-wide: every caller shares the token set last, and it reads null until
 * setAccessToken is called.
 */
package com.xd.xdsdk;

/**
 * Holds the signed-in user's access token. Sign-in is not part of this library: the game hands the
 * token in with setAccessToken.
 */
public class XDCore {
    private static String accessToken;

    public static void setAccessToken(String token) {
        accessToken = token;
    }

    public static String getAccessToken() {
        return accessToken;
    }
}
