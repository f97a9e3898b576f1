package com.prinotia.util;

import android.util.Log;

/**
 * Logging with a tag taken from the caller: a String is the tag itself, any other object gives its
 * class name.
 */
public class LogUtil {

    public static void i(Object tag, String msg) {
        Log.i(tagOf(tag), msg);
    }

    public static void i(Object tag, String method, String msg) {
        Log.i(tagOf(tag), method + ": " + msg);
    }

    public static void d(Object tag, String method, String msg) {
        Log.d(tagOf(tag), method + ": " + msg);
    }

    private static String tagOf(Object tag) {
        return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    }
}
