/*
 * Robolectric tests for TapMomentHelper and XDHTTPService against TapIdServer. openUserMoment is
 * expected to look up, over HTTPS, the TapTap id bound to an app id and user id, then open it
 * through TapTapMomentSdk, whose static fields record the last call. Answers arrive
 * asynchronously, so the tests poll with await and detect failures through error logs under the
 * moment tag.
 */
package com.xd.sdklib.helper.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.tds.moment.TapTapMomentSdk;
import com.xd.sdklib.helper.XDHTTPService;
import com.xd.sdklib.helper.http.JsonHttpResponseHandler;
import com.xd.xdsdk.XDPlatform;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.TapIdServer;

@RunWith(RobolectricTestRunner.class)
public class TapMomentHelperTest {
    /** Started in the sandbox, so that the server takes the same TLS provider as the client. */
    @Before
    public void startServer() throws Exception {
        TapIdServer.start();
        XDPlatform.setAppid("client-1");
        // These are cleared because await ends as soon as openedId is non-null, so a value left by
        // an earlier test would pass the wait at once.
        TapTapMomentSdk.openedBy = null;
        TapTapMomentSdk.openedId = null;
        TapTapMomentSdk.openedConfig = null;
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    private static void await(Callable<Boolean> done) throws Exception {
        // The deadline fails the test with a message instead of hanging when no callback ever
        // arrives.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("no answer in time", System.currentTimeMillis() < end);
            Thread.sleep(10);
            // Runs what XDHTTPService has posted to the main looper, so its callbacks run on this
            // thread between checks.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean failureLogged() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("moment")) {
            if (item.type == Log.ERROR) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initSdkHandsClientIdToModule() {
        TapMomentHelper.initSdk(Robolectric.buildActivity(Activity.class).setup().get(), "client-1");
        assertEquals("client-1", TapTapMomentSdk.clientId);
    }

    @Test
    public void openUserMomentOpensBoundIdByItsType() throws Exception {
        // User 1001 of client-1 is expected to map to tap-5001, opened by id, and user 1002 to
        // tap-5002 through openUserMoment, so the type of the bound id picks the method.
        TapMomentHelper.openUserMoment("{\"orientation\":1}", "1001");
        await(() -> TapTapMomentSdk.openedId != null);
        assertEquals("openUserMomentById", TapTapMomentSdk.openedBy);
        assertEquals("tap-5001", TapTapMomentSdk.openedId);
        assertEquals(1, TapTapMomentSdk.openedConfig.orientation);

        // Reset so that the next await waits for the second answer.
        TapTapMomentSdk.openedId = null;
        TapMomentHelper.openUserMoment("{\"orientation\":0}", "1002");
        await(() -> TapTapMomentSdk.openedId != null);
        assertEquals("openUserMoment", TapTapMomentSdk.openedBy);
        assertEquals("tap-5002", TapTapMomentSdk.openedId);
        assertEquals(0, TapTapMomentSdk.openedConfig.orientation);
    }

    @Test
    public void blankOrUnboundIdOpensNothingAndConfigWithoutOrientationIsNull() throws Exception {
        TapMomentHelper.openUserMoment("{\"orientation\":1}", " ");
        // Checked without await: a blank id is expected to be rejected before any request is sent.
        assertTrue(failureLogged());
        ShadowLog.clear();
        // Under client-2, user 1001 has no binding, so the server answers status 0 and only an
        // error is logged.
        XDPlatform.setAppid("client-2");
        TapMomentHelper.openUserMoment("{\"orientation\":1}", "1001");
        await(TapMomentHelperTest::failureLogged);
        assertNull(TapTapMomentSdk.openedId);

        XDPlatform.setAppid("client-1");
        // A config without orientation is expected to be passed on as null rather than as a
        // default Config.
        TapMomentHelper.openUserMoment("{}", "1001");
        await(() -> TapTapMomentSdk.openedId != null);
        assertEquals("tap-5001", TapTapMomentSdk.openedId);
        assertNull(TapTapMomentSdk.openedConfig);
    }

    @Test
    public void httpFailuresReachHandler() throws Exception {
        final Object[] failure = new Object[1];
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String reason) {
                failure[0] = error;
            }

            @Override
            public void onFailure(int statusCode, String reason, String error) {
                failure[0] = statusCode;
            }
        };
        // The first request is expected to answer 404 through the status form of onFailure. The
        // second host can't be resolved, so the exception itself arrives through the Throwable
        // form.
        XDHTTPService.get("https://api.sdk-vendor.example/v2/nothing", null, handler);
        await(() -> failure[0] != null);
        assertEquals(404, failure[0]);

        failure[0] = null;
        XDHTTPService.get("https://nowhere.sdk-vendor.example/", null, handler);
        await(() -> failure[0] != null);
        assertTrue(failure[0] instanceof java.net.UnknownHostException);
    }
}
