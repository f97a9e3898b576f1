package com.prinotia.util;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

/**
 * Back twice to quit: the first press only asks for a second one, which quits when it comes within
 * QUIT_INTERVAL.
 */
public class QuitAppUtil {

    private static final long QUIT_INTERVAL = 2000;
    private static long sLastPressTime;

    public static void quitApp(Activity activity, QuitAppListener listener) {
        long now = SystemClock.elapsedRealtime();
        if (sLastPressTime > 0 && now - sLastPressTime < QUIT_INTERVAL) {
            sLastPressTime = 0;
            listener.quitApp(activity);
            activity.finish();
        } else {
            sLastPressTime = now;
            ToastUtil.showToast(activity, "再按一次退出");
        }
    }

    public interface QuitAppListener {
        void quitApp(Context context);
    }
}
