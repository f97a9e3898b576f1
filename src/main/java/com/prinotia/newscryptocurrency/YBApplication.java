/*
 * Stores the application context in a static field during onCreate, so getContext serves code that
 * holds no context; it returns null before onCreate has run.
 */
package com.prinotia.newscryptocurrency;

import android.app.Application;
import android.content.Context;

public class YBApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
