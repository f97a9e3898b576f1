/*
 * Serves pager pages from the list it is given: a position indexes the list and the count is its
 * size. The list is kept by reference, and FragmentPagerAdapter calls getItem only for positions
 * it has no fragment for yet.
 */
package com.prinotia.view.nav;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class NavFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> mItems;

    public NavFragmentAdapter(FragmentManager fm, List<Fragment> items) {
        super(fm);
        mItems = items;
    }

    @Override
    public Fragment getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }
}
