package com.prinotia.view.nav;

/**
 * One fragment per bottom bar tab, the same instance on each call, so that MainActivity can tell
 * the current tab by identity.
 */
public class NavFragmentManager {

    private static NavBaseFragment sFirst;
    private static NavBaseFragment sSecond;
    private static NavBaseFragment sThird;
    private static NavBaseFragment sFourth;

    public static NavBaseFragment getFirstFragment() {
        if (sFirst == null) {
            sFirst = new NavFirstFragment();
        }
        return sFirst;
    }

    public static NavBaseFragment getSecondFragment() {
        if (sSecond == null) {
            sSecond = new NavSecondFragment();
        }
        return sSecond;
    }

    public static NavBaseFragment getThirdFragment() {
        if (sThird == null) {
            sThird = new NavThirdFragment();
        }
        return sThird;
    }

    public static NavBaseFragment getFourthFragment() {
        if (sFourth == null) {
            sFourth = new NavBaseFragment();
        }
        return sFourth;
    }
}
