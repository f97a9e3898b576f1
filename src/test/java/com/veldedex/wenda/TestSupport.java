package com.veldedex.wenda;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

final class TestSupport {

    private TestSupport() {
    }

    /** Steps the clock frame by frame: ultra-ptr's scrolling re-posts itself, so idle() would spin. */
    static void runFrames(int frames) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < frames; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int n = 0; n < 20 && !looper.isIdle(); n++) looper.runOneTask();
        }
    }

    /** Steps frames, as runFrames, until cond holds; Retrofit delivers its callbacks on the main looper. */
    static void framesUntil(String what, BooleanSupplier cond) throws InterruptedException {
        for (long waited = 0; !cond.getAsBoolean(); waited += 10) {
            if (waited >= 10000) fail("timed out waiting for " + what);
            runFrames(1);
            Thread.sleep(10);
        }
    }

    /** The manifest's MAIN/LAUNCHER intent for the activity, as the launcher resolves it. */
    static Intent launcherIntent(Class<?> activity) {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            if (info.activityInfo.name.equals(activity.getName())) {
                return new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        throw new AssertionError(activity.getName() + " is no launcher activity");
    }
}
