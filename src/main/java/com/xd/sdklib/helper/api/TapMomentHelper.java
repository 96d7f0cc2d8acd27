/*
 * Opens a user's moment page in an optional moment module, reached only through reflection.
 * hasTapMoment gates every entry point on two module classes being loadable. openUserMoment first
 * turns an XD user id into a Tap id with an asynchronous HTTP lookup. When the callback runs, it
 * picks the target method from the response's type and builds a Config object from the caller's
 * JSON. Failures at each stage are logged, not propagated, and openUserMoment returns before the
 * lookup completes.
 */
package com.xd.sdklib.helper.api;

import android.app.Activity;
import android.util.Log;

import com.xd.sdklib.helper.XDHTTPService;
import com.xd.sdklib.helper.http.JsonHttpResponseHandler;
import com.xd.xdsdk.OnResultListener;
import com.xd.xdsdk.XDPlatform;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class TapMomentHelper {
    /**
     * Both classes must load; if either is missing the result is false. Only
     * ClassNotFoundException is caught here.
     */
    private static boolean hasTapMoment() {
        try {
            Class.forName("com.tds.moment.TapTapMomentSdk");
            Class.forName("com.tds.moment.view.FilePicker");
            return true;
        } catch (ClassNotFoundException e) {
            Log.e("Moment", " not found tapMoment");
        }
        return false;
    }


    /**
     * 初始化 moment ,需要使用 clientID
     *
     * @param activity
     * @param clientId
     */
    public static void initSdk(Activity activity, String clientId) {
        if (hasTapMoment()) {
            try {
                Class momentClass = Class.forName("com.tds.moment.TapTapMomentSdk");
                Method method = momentClass.getMethod("initSdk", Activity.class, String.class);
                method.invoke(null, activity, clientId);
            } catch (Exception e) {
                Log.e("Moment", "init momentSdk fail error = " + e.getMessage());
            }
        }
    }

    /**
     * 需要先获取之前绑定的TapId
     *
     * @param config moment config
     * @param xdId   应为xd的user id
     */
    public static void openUserMoment(String config, String xdId) {
        Log.d("moment", "openUserMoment by sdk config = " + config + " xdId = " + xdId);
        if (hasTapMoment()) {
            // The listener runs after the HTTP request finishes, so all result handling lives
            // inside it.
            getTapIdByXDId(xdId, new OnResultListener() {
                @Override
                public void onResult(int code, String msg) {
                    if (code == STATUS_SUCCESS) {
                        try {
                            // On success msg holds the whole server response, so id and type are
                            // read from its top level.
                            JSONObject data = new JSONObject(msg);
                            String id = data.getString("id");
                            // type defaults to 1 when absent. For example, {"status":1,"id":"42"}
                            // gives type 1 and so calls openUserMomentById with "42".
                            int type = data.optInt("type", 1);
                            Class momentClass = Class.forName("com.tds.moment.TapTapMomentSdk");
                            Class configClass = Class.forName("com.tds.moment.TapTapMomentSdk$Config");
                            Method method;
                            if (type == 1) {
                                // getDeclaredMethod with setAccessible can reach a non-public
                                // method declared on the class itself, whereas getMethod below
                                // finds only public ones.
                                method = momentClass.getDeclaredMethod("openUserMomentById", configClass, String.class);
                                method.setAccessible(true);
                            } else {
                                method = momentClass.getMethod("openUserMoment", configClass, String.class);
                            }

                            // parseConfig returns null on any parse failure, and that null is
                            // passed on as the config argument.
                            method.invoke(null, parseConfig(config), id);
                        } catch (Exception e) {
                            Log.e("moment", "openUserMoment fail " + "reason : " + e.getMessage());
                        }
                    } else {
                        Log.e("moment", "openUserMoment fail " + "reason :  get tapId fail " + (msg == null ? "" : msg));
                    }
                }
            });
        }
    }

    /**
     * Result codes for OnResultListener. They are separate from the server's own status field,
     * where 1 means success.
     */
    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_FAIL = -1;

    /**
     * Filled by String.format: %1$s takes the user id and %2$s the client id.
     */
    private final static String CONVERT_XDID_URL = "https://api.sdk-vendor.example/v2/user/getTapIdByUserId?user_id=%1$s&client_id=%2$s";

    /**
     * 需要传入参数为 XD sdk中的 userId
     *
     * @param xdId     xd user id(user id)
     * @param callback 回调 tapId
     */
    private static void getTapIdByXDId(String xdId, final OnResultListener callback) {
        // A null or blank id, for example "  ", which trims to length 0, fails at once without
        // sending a request.
        if (xdId == null || xdId.trim().length() == 0) {
            if (callback != null) {
                callback.onResult(STATUS_FAIL, "invalid xdId");
            }
            return;
        }
        String clientId = XDPlatform.getAppid();
        String getTapIdUrl = String.format(CONVERT_XDID_URL, xdId, clientId);
        XDHTTPService.get(getTapIdUrl, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                String msg = "";
                try {
                    int status = response.getInt("status");
                    // Only status 1 maps to STATUS_SUCCESS. Any other status reports the
                    // response's msg field instead.
                    if (status == 1) {
                        if (callback != null) {
                            callback.onResult(STATUS_SUCCESS, response.toString());
                        }
                        return;
                    }
                    msg = response.getString("msg");

                } catch (JSONException e) {
                    // A missing status or msg key ends here, and the exception text is reported as
                    // the failure message.
                    msg = e.getMessage();
                }
                if (callback != null) {
                    callback.onResult(STATUS_FAIL, msg);
                }
            }

            @Override
            public void onFailure(Throwable error, String reason) {
                // Both failure overloads call super first and then report reason to the callback
                // with STATUS_FAIL.
                super.onFailure(error, reason);
                if (callback != null) {
                    callback.onResult(STATUS_FAIL, reason);
                }
            }


            @Override
            public void onFailure(int statusCode, String reason, String error) {
                super.onFailure(statusCode, reason, error);
                if (callback != null) {
                    callback.onResult(STATUS_FAIL, reason);
                }
            }

        });
    }

    /**
     * Expects JSON with an integer orientation. For example, {"orientation":1} builds Config
     * through its no-argument constructor and then calls setOrientation(1). Malformed JSON, a
     * missing key or a missing class all return null.
     */
    private static Object parseConfig(String momentConfig) {
        try {
            JSONObject jsonObject = new JSONObject(momentConfig);
            int orientation = jsonObject.getInt("orientation");
            Class cls = Class.forName("com.tds.moment.TapTapMomentSdk$Config");
            Object obj = cls.newInstance();
            Method method = cls.getMethod("setOrientation", int.class);
            method.invoke(obj, orientation);
            return obj;
        } catch (Exception e) {
            Log.e("Moment", "parse moment config fail error = " + e.getMessage());
            return null;
        }
    }
}
