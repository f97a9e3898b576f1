/*
 * Hosts four bottom-bar tabs and swaps their fragments through NavUtil, remembering the one shown
 * in mOldFragment. Tapping the shown tab again reloads it. Tapping another tab launches the new
 * fragment over the old one and flips both visibility hints. onCreate also runs a FetchCoinsTask.
 * The back key is caught in onKeyDown and handed to QuitAppUtil.
 */
package com.prinotia.newscryptocurrency;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.evtavex.base.BaseActivity;
import com.prinotia.task.FetchCoinsTask;
import com.prinotia.util.QuitAppUtil;
import com.prinotia.util.ToastUtil;
import com.prinotia.view.nav.NavBaseFragment;
import com.prinotia.view.nav.NavBottomBar;
import com.prinotia.view.nav.NavFragmentManager;
import com.prinotia.view.nav.NavUtil;
import com.veldedex.wenda.R;

public class MainActivity extends BaseActivity {
    private NavBottomBar mBottomBar;
    /**
     * Null until the first tab is launched.
     */
    private NavBaseFragment mOldFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initView();

        excuteTasks();
    }

    private void initView() {
        mBottomBar = findViewById(R.id.menu_bottom_ll);
        mBottomBar.setOnItemClickListener(new NavBottomBar.OnItemClickListener() {
            @Override
            public void onFirstClick(View view) {
                launch(NavFragmentManager.getFirstFragment());
            }

            @Override
            public void onSecondClick(View view) {
                launch(NavFragmentManager.getSecondFragment());
            }

            @Override
            public void onThirdClick(View view) {
                launch(NavFragmentManager.getThirdFragment());
            }

            @Override
            public void onFourthClick(View view) {
                launch(NavFragmentManager.getFourthFragment());
            }

            private void launch(NavBaseFragment fragment) {
                // Reference comparison: the same fragment instance means the tab was tapped again.
                if (mOldFragment == fragment) {
                    NavUtil.reload(mOldFragment);
                } else {
                    NavUtil.launch(MainActivity.this, mOldFragment, fragment);
                    if (fragment != null) {
                        // The new fragment is marked visible before the old one is marked hidden.
                        fragment.visibleHint(true);
                    }
                    if (mOldFragment != null) {
                        mOldFragment.visibleHint(false);
                    }
                    // The new fragment becomes the one the next tap compares against, even if it
                    // is null.
                    mOldFragment = fragment;
                }
            }
        });

        loadDefaultContent();
    }

    public NavBottomBar getBottomBar() {
        return mBottomBar;
    }

    private void loadDefaultContent() {
        // With no bar in the layout, no tab is launched at start.
        if (mBottomBar != null) {
            // Selects the first tab when the activity is created.
            mBottomBar.performClickNav(NavBottomBar.NavType.First);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ToastUtil.showToast(this, "on back pressed");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean flag = false;
        // For the back key this returns true without calling super, so super.onKeyDown's default
        // back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            QuitAppUtil.quitApp(this, new QuitAppUtil.QuitAppListener() {
                @Override
                public void quitApp(Context context) {
                    ToastUtil.showToast(MainActivity.this, "quit app");
                }
            });
            flag = true;
        } else {
            // Other keys get the default handling.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void excuteTasks() {
        FetchCoinsTask coinsTask = new FetchCoinsTask(this);
        // A new task is created and executed on every onCreate.
        coinsTask.execute();
    }
}
