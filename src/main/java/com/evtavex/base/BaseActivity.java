/*
 * Keeps mFragments, a launch-ordered list of the fragments this activity shows, in step with the
 * support FragmentManager back stack. When a fragment is pushed, the one beneath it is paused, and
 * when the top is popped, the new top is resumed. onCreate registers the activity as the back
 * stack listener and onDestroy removes it. The launch methods append to mFragments before the
 * manager applies the committed transaction and fires onBackStackChanged, so the callback can rely
 * on the newest fragment already being last. Every fragment goes into the R.id.fragment container,
 * tagged with its class's simple name.
 */
package com.evtavex.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.prinotia.util.LogUtil;
import com.veldedex.wenda.R;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

public class BaseActivity extends FragmentActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * Set in onCreate; every other method assumes onCreate has already run.
     */
    private FragmentManager mFM;
    /**
     * Ordered bottom to top; the last element is the fragment currently on top.
     */
    private LinkedList<BaseFragment> mFragments = new LinkedList<>();
    /**
     * Starts at -1 so the first callback always counts as a push, whatever the new count is,
     * because any count of zero or more is larger.
     */
    private int mBackStackEntryCount = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the window background, so the content views must paint the whole screen.
        getWindow().setBackgroundDrawable(null);
        LogUtil.i(this, "onCreate");
        mFM = getSupportFragmentManager();
        mFM.addOnBackStackChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        LogUtil.i(this, "onDestroy");
        // The list is emptied before the listener is removed, so no later callback can pause or
        // resume a fragment of a finishing activity.
        mFragments.clear();
        mFM.removeOnBackStackChangedListener(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.i(this, "onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.i(this, "onRestart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i(this, "onStop");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(this, "onResume");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        LogUtil.i(this, "onPause");
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        LogUtil.i(this, "onBackPressed");
        super.onBackPressed();
    }

    @Override
    public void onBackStackChanged() {
        // Only the direction of change is used. An unchanged count touches neither the list nor
        // any fragment.
        int newCount = mFM.getBackStackEntryCount();
        LogUtil.i(this, "onBackStackChanged", "newCount=" + newCount
                + ", oldCount=" + mBackStackEntryCount);
        for (BaseFragment f : mFragments) {
            LogUtil.d(this, "onBackStackChanged", "f=" + f);
        }
        // Push: the fragment a launch method just appended is taken off, the one beneath it is
        // paused, and the fragment is put back so the order is kept. Example: list [A, B] after
        // launching B, count -1 to 1, so A.pause() runs.
        if (newCount > mBackStackEntryCount) {
            BaseFragment pushed = mFragments.pollLast();
            BaseFragment next = mFragments.peekLast();
            if (next != null) {
                next.pause();
            }
            mFragments.add(pushed);
        } else if (newCount < mBackStackEntryCount) {
            mFragments.pollLast();
            BaseFragment next = mFragments.peekLast();
            if (next != null) {
                next.resume();
            }
        }
        // Remembered as the baseline for the next comparison.
        mBackStackEntryCount = newCount;
    }

    /**
     * Pops every back stack entry at once, so their callbacks run before the tracking list is
     * cleared, and replaces the container content without a back stack entry. The fragment becomes
     * the only tracked fragment.
     */
    public void addFirstFragment(BaseFragment fragment) {
        int count = mFM.getBackStackEntryCount();
        while (count-- > 0) {
            // Each immediate pop runs onBackStackChanged synchronously before the next one.
            mFM.popBackStackImmediate();
        }
        mFragments.clear();
        FragmentTransaction ft = mFM.beginTransaction();
        ft.replace(R.id.fragment, fragment, fragment.getClass().getSimpleName());
        // Commits even after the activity's state is saved; the fragment is tracked at once,
        // whenever the transaction is applied.
        ft.commitAllowingStateLoss();
        mFragments.add(fragment);
    }

    /**
     * Adds on top of what is shown without hiding it and pushes a back stack entry. The listener
     * then pauses the previous top.
     */
    public void launchFragment(BaseFragment fragment) {
        LogUtil.i(this, "launchFragment", "fragment=" + fragment);
        FragmentTransaction ft = mFM.beginTransaction();
        ft.add(R.id.fragment, fragment, fragment.getClass().getSimpleName());
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
        mFragments.add(fragment);
    }

    /**
     * Adds the fragment only if neither the manager nor mFragments already holds it; otherwise it
     * is just shown, and moved to the end of mFragments if it is tracked there. Every call still
     * pushes a back stack entry. A null fragment does nothing.
     */
    public void launchFragment(BaseFragment oldFragment, BaseFragment fragment) {
        LogUtil.i(this, "launchFragment oldFragment = " + oldFragment + " newFragment = " + fragment);
        if (null != fragment) {
            FragmentTransaction ft = mFM.beginTransaction();
            List<Fragment> fragments = mFM.getFragments();
            LogUtil.i(this, "launchFragment fragments = " + fragments);
            LogUtil.i(this, "launchFragment fragments size = " + (fragments == null ? " null" : fragments.size()));
            LogUtil.i(this, "launchFragment fragments contains = " + (fragments == null ? " null" : fragments.contains(fragment)));
            if ((null == fragments || fragments.isEmpty() || !fragments.contains(fragment)) && !fragment.isAdded()
                    && !mFragments.contains(fragment)) {
                mFragments.add(fragment);
                ft.add(R.id.fragment, fragment, fragment.getClass().getSimpleName());
            } else if (mFragments.remove(fragment)) {
                mFragments.add(fragment);
            }
            ft.addToBackStack(null);
            if (oldFragment != null) {
                // The old fragment is hidden, not removed, so it stays in the manager with its
                // view and can be shown again.
                ft.hide(oldFragment);
            }
            ft.show(fragment);
            // If the commit throws, the error is only printed, and mFragments has already been
            // changed by then.
            try{
                ft.commitAllowingStateLoss();

            }catch (Exception e){
                e.printStackTrace();
            }catch (Error e){
                e.printStackTrace();
            }
        }
    }

}
