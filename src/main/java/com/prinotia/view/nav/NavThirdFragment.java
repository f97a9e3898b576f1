package com.prinotia.view.nav;

/**
 * @description the third bottom navigation area
 */
public class NavThirdFragment extends NavBaseFragment {

}
