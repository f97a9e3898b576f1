/*
 * The second bottom-navigation page, adding nothing to NavBaseFragment.
 */
package com.prinotia.view.nav;

public class NavSecondFragment extends NavBaseFragment {

}
