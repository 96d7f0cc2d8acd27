/*
 * Bridges the game to an optional friends module, calling its static methods through reflection so
 * the SDK still runs when that module is absent. Each public method looks the class up again
 * through getTapFriendsClass and does nothing when it is missing. Any failure is logged rather
 * than thrown. Both setRole overloads first ask IscServiceManager whether a matching service
 * method is registered, and use reflection only when it is not. Both paths pass XDCore's access
 * token as the first argument.
 */
package com.xd.sdklib.helper.api;

import android.app.Activity;
import android.util.Log;

import com.tds.common.isc.IscException;
import com.tds.common.isc.IscServiceManager;
import com.xd.xdsdk.XDCore;

import java.lang.reflect.Method;

public class TapFriendsHelper {
    /**
     * Returns null instead of throwing when the class cannot be loaded, so every caller must
     * null-check. The lookup is not cached and runs on every call.
     */
    private static Class getTapFriendsClass(){
        try {
            return Class.forName("com.taptap.ttos.TapFriends");
        } catch (Exception e) {
            Log.e("TapFriends", " NOT HAVE FRIENDS MODEL");
        }
        return null;
    }

    /**
     * 初始化
     */
    public static void init(Activity activity,String weChatAppId, String qqAppId){
        try {
            Class friendsApi = getTapFriendsClass();
            if (friendsApi!=null) {
                // getMethod matches the exact parameter types, so the target must expose a public
                // init(Activity, String, String). A mismatch throws NoSuchMethodException, which
                // the catch below only logs.
                Method method = friendsApi.getMethod("init", Activity.class,String.class,String.class);
                // The receiver is null because the target method is static.
                method.invoke(null, activity,weChatAppId,qqAppId);
            }
        } catch (Exception e) {
            Log.e("TapFriends", " tapFriends init fail ");
        }
    }
    /**
     * 设置角色
     */
    public static void setRole(String serverId, String roleName, String roleAvatar, String roleProfile){
        // The profile variant checks for the service method onlineWithProfile. Its reflection
        // fallback instead calls a method named online that takes five strings.
        if(IscServiceManager.hasMethod("IscTapFriendsService", "onlineWithProfile") ){
            try {
                Log.d("TapFriends"," IscTapFriendsService set role process");
                // Argument order must match the service: token, serverId, roleName, roleAvatar,
                // roleProfile.
                IscServiceManager.service("IscTapFriendsService").method("onlineWithProfile").call(new Object[]{XDCore.getAccessToken(), serverId,roleName,roleAvatar,roleProfile});
            } catch (IscException e) {
                Log.e("TapFriends","IscTapFriendsService set role error = "+e.getMessage());
            }
        }else{
            try {
                Class friendsApi = getTapFriendsClass();
                if (friendsApi!=null) {
                    // Shares the name online with the three-argument fallback; getMethod tells
                    // them apart only by the number of String parameters.
                    Method method = friendsApi.getMethod("online", String.class, String.class, String.class, String.class, String.class);
                    method.invoke(null, XDCore.getAccessToken(), serverId, roleName, roleAvatar, roleProfile);
                }
            } catch (Exception e) {
                Log.e("TapFriends", " tapFriends setRole error = " + e.getMessage());
            }
        }
    }

    public static void setRole(String serverId, String roleName, String roleAvatar){
        // Checks for online here, not onlineWithProfile, and passes four values with no profile.
        if(IscServiceManager.hasMethod("IscTapFriendsService", "online") ){
            try {
                Log.d("TapFriends"," IscTapFriendsService set role process");
                IscServiceManager.service("IscTapFriendsService").method("online").call(new Object[]{XDCore.getAccessToken(), serverId,roleName,roleAvatar});
            } catch (IscException e) {
                Log.e("TapFriends","IscTapFriendsService set role error = "+e.getMessage());
            }
        } else {
            try {
                Class friendsApi = getTapFriendsClass();

                if (friendsApi != null) {
                    Method method = friendsApi.getMethod("online", String.class, String.class, String.class, String.class);
                    method.invoke(null, XDCore.getAccessToken(), serverId, roleName, roleAvatar);
                }
            } catch (Exception e) {
                Log.e("TapFriends", "  tapFriends setRole e=" + e.getMessage());
            }
        }
    }

    /**
     * 清楚角色信息
     */
    public static void clearRole(){
        try {
            Class friendsApi = getTapFriendsClass();
            if (friendsApi!=null) {
                // Unlike setRole, clearRole has no service-manager path and goes straight to
                // reflection.
                Method method = friendsApi.getMethod("offline");
                method.invoke(null);
            }
        } catch (Exception e) {
            Log.e("TapFriends", "  tapFriends clearRole error = "+e.getMessage());
        }
    }

    /**
     * 对应android 生命周期
     */
    public static void onResume(){
        try {
            Class friendsApi = getTapFriendsClass();
            if (friendsApi!=null) {
                // Forwards the host activity's resume to the module; when the module is absent
                // this does nothing.
                Method method = friendsApi.getMethod("onResume");
                method.invoke(null);
            }
        } catch (Exception e) {
            Log.e("TapFriends", "  tapFriends onResume");
        }
    }

    /**
     * 对应android 生命周期
     */
    public static void onStop(){
        try {
            Class friendsApi = getTapFriendsClass();
            if (friendsApi!=null) {
                // Forwards the host activity's stop in the same way as onResume.
                Method method = friendsApi.getMethod("onStop");
                method.invoke(null);
            }
        } catch (Exception e) {
            Log.e("TapFriends", "  tapFriends onStop");
        }
    }
}
