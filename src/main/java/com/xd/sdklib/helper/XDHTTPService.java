/*
 * Runs each GET on its own thread and posts exactly one callback to the main looper. A 2xx status
 * gives onSuccess with the parsed JSONObject, any other status gives the status form of onFailure
 * with the raw body, and any exception gives the Throwable form, including a 2xx body that is not
 * a JSON object.
 */
package com.xd.sdklib.helper;

import android.os.Handler;
import android.os.Looper;

import com.xd.sdklib.helper.http.JsonHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a GET on a background thread and hands the result to the handler on the main looper.
 */
public class XDHTTPService {
    public static void get(final String url, final Map<String, String> params, final JsonHttpResponseHandler handler) {
        new Thread(() -> request(url, params, handler)).start();
    }

    private static void request(String url, Map<String, String> params, final JsonHttpResponseHandler handler) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            StringBuilder query = new StringBuilder(url);
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    // Parameters are joined with '?' until one is present, then with '&': base
                    // /p?a=1 with b mapped to "x y" gives /p?a=1&b=x+y. A null key or value makes
                    // encode throw, which ends in the Throwable onFailure.
                    query.append(query.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(query.toString()).openConnection();
            final int status = connection.getResponseCode();
            final String reason = connection.getResponseMessage();
            // Statuses of 400 and up are read from the error stream, which may be null and then
            // reads as an empty body.
            final String body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            connection.disconnect();
            // A 204 with an empty body makes the JSONObject constructor throw, so it reaches the
            // Throwable onFailure rather than onSuccess.
            if (status / 100 == 2) {
                final JSONObject response = new JSONObject(body);
                main.post(() -> handler.onSuccess(status, response));
            } else {
                main.post(() -> handler.onFailure(status, reason, body));
            }
        } catch (final Exception e) {
            main.post(() -> handler.onFailure(e, e.getMessage()));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
        }
        return out.toString("UTF-8");
    }
}
