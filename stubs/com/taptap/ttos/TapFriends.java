// Stand-in for the friends module, which can't be had here: it keeps what it is told in fields that a caller can read.
package com.taptap.ttos;

import android.app.Activity;

public class TapFriends {
    public static Activity activity;
    public static String weChatAppId;
    public static String qqAppId;
    /** The role that is online: token, server id, name, avatar and, when given, profile. */
    public static String[] role;
    public static boolean resumed;

    public static void init(Activity activity, String weChatAppId, String qqAppId) {
        TapFriends.activity = activity;
        TapFriends.weChatAppId = weChatAppId;
        TapFriends.qqAppId = qqAppId;
    }

    public static void online(String token, String serverId, String roleName, String roleAvatar, String roleProfile) {
        role = new String[]{token, serverId, roleName, roleAvatar, roleProfile};
    }

    public static void online(String token, String serverId, String roleName, String roleAvatar) {
        role = new String[]{token, serverId, roleName, roleAvatar};
    }

    public static void offline() {
        role = null;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onStop() {
        resumed = false;
    }
}
