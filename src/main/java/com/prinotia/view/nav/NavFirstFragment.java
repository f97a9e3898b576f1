/*
 * The first bottom-navigation page. It inflates a layout holding a search icon, a three-item title
 * bar and a ViewPager, then fills the pager with three ContentFragment pages through
 * NavFragmentAdapter on the child fragment manager. The pager and title bar stay in step both
 * ways: a title tap sets the pager position, and a page change sets the title selection through
 * changeNavTabState. initView must run before initData, because initData uses the views initView
 * finds.
 */
package com.prinotia.view.nav;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtavex.view.ContentFragment;
import com.evtavex.view.SearchActivity;
import com.prinotia.util.LogUtil;
import com.prinotia.util.ToastUtil;
import com.veldedex.wenda.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 第一个底部导航区域
 *
 */
public class NavFirstFragment extends NavBaseFragment {

    private static final String tag = NavFirstFragment.class.getSimpleName();

    private ViewPager mPager;
    private NavTabTitleHomeBar mTabTitleBar;

    private ImageView searchIv;

    /**
     * The same list instance is given to the adapter, so the pages the adapter shows are the ones
     * held here.
     */
    private List<Fragment> mItems = new ArrayList<Fragment>();
    private NavFragmentAdapter mFragmentAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // With a null root, the layout's own layout_ parameters are not applied until the
        // container attaches the view.
        View view = inflater.inflate(R.layout.nav_layout_frist, null, false);

        initView(view);
        initData();

        return view;
    }

    private void initView(View view) {
        searchIv = view.findViewById(R.id.search_iv);
        mPager = view.findViewById(R.id.viewpager);
        mTabTitleBar = view.findViewById(R.id.nav_tab_title_bar);
        // These taps scroll the pager with animation, and each index is guarded by the list size.
        mTabTitleBar.setOnItemClickListener(new NavTabTitleHomeBar.OnItemClickListener() {
            @Override
            public void onFirstClick(View view) {
                if (!mItems.isEmpty()) {
                    mPager.setCurrentItem(0, true);
                }
            }

            @Override
            public void onSecondClick(View view) {
                if (mItems.size() >= 1) {
                    mPager.setCurrentItem(1, true);
                }
            }

            @Override
            public void onThirdClick(View view) {
                if (mItems.size() >= 2) {
                    mPager.setCurrentItem(2, true);
                }
            }
        });
    }

    private void initData() {
        LogUtil.i(tag, "initData");
        // NavFragmentManager keeps this fragment for the process, so a new MainActivity builds
        // its view again: the pages start over rather than pile up.
        mItems.clear();
        // The arguments 0 to 2 line up with pager positions 0 to 2 and with the three title tabs.
        mItems.add(ContentFragment.newInstance(0));
        mItems.add(ContentFragment.newInstance(1));
        mItems.add(ContentFragment.newInstance(2));

        // Swipes reach the title bar here, so the highlight follows the page even without a tap.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeNavTabState(position);
            }
        });

        // Taps move the pager using setCurrentItem's default scrolling, guarded by the list size.
        mTabTitleBar.setOnItemClickListener(new NavTabTitleHomeBar.OnItemClickListener() {
            @Override
            public void onFirstClick(View view) {
                if (mItems.size() >= 0) {
                    mPager.setCurrentItem(0);
                }
            }

            @Override
            public void onSecondClick(View view) {
                if (mItems.size() >= 1) {
                    mPager.setCurrentItem(1);
                }
            }

            @Override
            public void onThirdClick(View view) {
                if (mItems.size() >= 2) {
                    mPager.setCurrentItem(2);
                }
            }
        });


        searchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showToast(v.getContext(), "search");
                SearchActivity.launch(v.getContext());
            }
        });

        // The child fragment manager is used because the pages are nested inside this fragment.
        mFragmentAdapter = new NavFragmentAdapter(getChildFragmentManager(), mItems);
        mPager.setAdapter(mFragmentAdapter);
        // A limit of 3 with three pages keeps all of them alive, so switching tabs does not
        // recreate any page.
        mPager.setOffscreenPageLimit(3);

        // Matches the pager's starting position 0, because setting the adapter alone fires no
        // page-selected event for the first page.
        mTabTitleBar.setNavTitleSelected(NavTabTitleHomeBar.NavType.First);
    }

    /**
     * Maps positions 0, 1 and 2 to the three title types; any other position leaves the selection
     * unchanged.
     */
    public void changeNavTabState(int position) {
        LogUtil.i(tag, "changeNavTabState---->" + position);
        if (position == 0) {
            mTabTitleBar.setNavTitleSelected(NavTabTitleHomeBar.NavType.First);
        } else if (position == 1) {
            mTabTitleBar.setNavTitleSelected(NavTabTitleHomeBar.NavType.Second);
        } else if (position == 2) {
            mTabTitleBar.setNavTitleSelected(NavTabTitleHomeBar.NavType.Third);
        }
    }
}
