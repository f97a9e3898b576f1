package com.evtavex.base;

import android.support.v4.app.Fragment;

import com.prinotia.util.LogUtil;

/**
 * A fragment that BaseActivity tracks on its back stack: pause() when another is pushed over it,
 * resume() when that one is popped.
 */
public class BaseFragment extends Fragment {

    public void pause() {
        LogUtil.i(this, "pause");
    }

    public void resume() {
        LogUtil.i(this, "resume");
    }
}
