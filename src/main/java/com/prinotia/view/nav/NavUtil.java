/*
 * Static helpers for bottom-navigation switching. launch returns without action if the activity is
 * null or finishing, or if the new fragment is null; otherwise it hands both fragments, the old
 * one possibly null, to the activity's launchFragment. reload calls refreshData on a non-null
 * fragment.
 */
package com.prinotia.view.nav;

import com.evtavex.base.BaseActivity;
import com.prinotia.util.LogUtil;

public class NavUtil {

    private static final String tag = NavUtil.class.getSimpleName();
    /**
     * start up
     *
     * @param activity BaseActivity
     */
    public static void launch(BaseActivity activity, NavBaseFragment oldFragment, NavBaseFragment newFragment) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (newFragment == null) {
            return;
        }
        LogUtil.i(tag, "launch oldFragment = " + oldFragment + " newFragment = " + newFragment);
        activity.launchFragment(oldFragment, newFragment);
    }

    /**
     * refresh fragment
     *
     * @param oldFragment current displaying fragment
     */
    public static void reload(NavBaseFragment oldFragment) {
        if (oldFragment != null) {
            oldFragment.refreshData();
        }
    }

}
