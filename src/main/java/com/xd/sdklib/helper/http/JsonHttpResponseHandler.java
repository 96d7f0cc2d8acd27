/*
 * Default callbacks for XDHTTPService: success does nothing and both failure forms only log an
 * error under the XDHTTPService tag, so callers override the ones they need.
 */
package com.xd.sdklib.helper.http;

import android.util.Log;

import org.json.JSONObject;

/**
 * Receives the result of an XDHTTPService request on the main thread.
 */
public class JsonHttpResponseHandler {
    public void onSuccess(int statusCode, JSONObject response) {
    }

    public void onFailure(Throwable error, String reason) {
        Log.e("XDHTTPService", "request fail reason = " + reason, error);
    }

    public void onFailure(int statusCode, String reason, String error) {
        Log.e("XDHTTPService", "request fail status = " + statusCode + " reason = " + reason + " error = " + error);
    }
}
