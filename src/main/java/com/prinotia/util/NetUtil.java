/*
 * Network helpers: a connectivity check, and a blocking GET that reads the whole body into memory.
 * The GET turns every failure, whether an exception or a status other than 200, into an empty
 * string, so to callers an error looks the same as an empty body.
 */
package com.prinotia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtil {

    private static final String tag = NetUtil.class.getSimpleName();

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // When there is no active network, getActiveNetworkInfo gives null, which counts as
        // offline.
        return info != null && info.isConnected();
    }

    /**
     * GETs the url on the calling thread. Returns the body, or an empty string when the request
     * fails or the server answers with an error.
     */
    public static String requestData(Context context, String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 10 s, so a host that does not answer ends in an exception, and so
            // an empty string, instead of blocking forever.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200, such as 204 or 500, returns an empty string without
            // reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies 4 KB at a time until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            // The bytes are always decoded as UTF-8, whatever charset the server declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.i(tag, "requestData", url + " failed: " + e);
            return "";
        } finally {
            // conn is null only if building the URL or opening the connection threw, so disconnect
            // runs whenever a connection object exists.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
