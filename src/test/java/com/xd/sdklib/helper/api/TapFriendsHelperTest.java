/*
 * Robolectric tests that TapFriendsHelper forwards init, roles and lifecycle calls to TapFriends,
 * whose static fields record what it was told. When an object is registered under
 * IscTapFriendsService, the calls are expected to go to that object instead. Each expected role
 * array starts with the access token set in signIn, so the helper must put XDCore's token ahead of
 * the given role values.
 */
package com.xd.sdklib.helper.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taptap.ttos.TapFriends;
import com.tds.common.isc.IscServiceManager;
import com.xd.xdsdk.XDCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TapFriendsHelperTest {
    /**
     * Registered as the ISC service: IscServiceManager calls its public methods by name and
     * argument count, and args keeps the last call.
     */
    public static class FriendsService {
        String[] args;

        public void onlineWithProfile(String token, String serverId, String roleName, String roleAvatar, String roleProfile) {
            args = new String[]{token, serverId, roleName, roleAvatar, roleProfile};
        }

        public void online(String token, String serverId, String roleName, String roleAvatar) {
            args = new String[]{token, serverId, roleName, roleAvatar};
        }
    }

    @Before
    public void signIn() {
        // Registering null clears a service left in the static registry by an earlier test, so the
        // module path is taken by default.
        IscServiceManager.register("IscTapFriendsService", null);
        TapFriends.role = null;
        XDCore.setAccessToken("token-1");
    }

    @Test
    public void initHandsActivityAndIdsToModule() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TapFriendsHelper.init(activity, "wx-app", "qq-app");
        assertSame(activity, TapFriends.activity);
        assertArrayEquals(new String[]{"wx-app", "qq-app"}, new String[]{TapFriends.weChatAppId, TapFriends.qqAppId});
    }

    @Test
    public void setRoleGoesOnlineThroughModuleOrIscService() {
        TapFriendsHelper.setRole("s1", "hero", "a.png", "profile");
        assertArrayEquals(new String[]{"token-1", "s1", "hero", "a.png", "profile"}, TapFriends.role);
        TapFriendsHelper.setRole("s2", "mage", "b.png");
        assertArrayEquals(new String[]{"token-1", "s2", "mage", "b.png"}, TapFriends.role);

        FriendsService service = new FriendsService();
        IscServiceManager.register("IscTapFriendsService", service);
        TapFriends.role = null;
        TapFriendsHelper.setRole("s1", "hero", "a.png", "profile");
        assertArrayEquals(new String[]{"token-1", "s1", "hero", "a.png", "profile"}, service.args);
        TapFriendsHelper.setRole("s2", "mage", "b.png");
        assertArrayEquals(new String[]{"token-1", "s2", "mage", "b.png"}, service.args);
        // With the service registered, TapFriends must not be reached at all.
        assertNull(TapFriends.role);
    }

    @Test
    public void clearRoleAndLifecycleReachModule() {
        TapFriendsHelper.setRole("s1", "hero", "a.png");
        // clearRole is expected to take the role offline, which leaves it null.
        TapFriendsHelper.clearRole();
        assertNull(TapFriends.role);
        TapFriendsHelper.onResume();
        assertTrue(TapFriends.resumed);
        TapFriendsHelper.onStop();
        assertFalse(TapFriends.resumed);
    }
}
