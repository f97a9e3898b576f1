package com.prinotia.view.nav;

/**
 * One fragment per bottom bar tab, the same instance on each call, so that MainActivity can tell
 * the current tab by identity.
 */
public class NavFragmentManager {

    private static final NavBaseFragment FIRST = new NavFirstFragment();
    private static final NavBaseFragment SECOND = new NavSecondFragment();
    private static final NavBaseFragment THIRD = new NavThirdFragment();
    private static final NavBaseFragment FOURTH = new NavBaseFragment();

    public static NavBaseFragment getFirstFragment() {
        return FIRST;
    }

    public static NavBaseFragment getSecondFragment() {
        return SECOND;
    }

    public static NavBaseFragment getThirdFragment() {
        return THIRD;
    }

    public static NavBaseFragment getFourthFragment() {
        return FOURTH;
    }
}
