package com.prinotia.view.nav;

import android.support.v4.app.Fragment;
import android.view.View;

import com.evtavex.base.BaseFragment;
import com.veldedex.wenda.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * The fragment of one bottom bar tab.
 */
public class NavBaseFragment extends BaseFragment {

    /**
     * Reloads the tab: the page it shows starts its own pull-to-refresh.
     */
    public void refreshData() {
        for (Fragment page : getChildFragmentManager().getFragments()) {
            View ptr = page.getView() == null ? null : page.getView().findViewById(R.id.store_house_ptr_frame);
            if (page.getUserVisibleHint() && ptr instanceof PtrFrameLayout) {
                ((PtrFrameLayout) ptr).autoRefresh();
            }
        }
    }

    public void visibleHint(boolean visible) {
        setUserVisibleHint(visible);
    }
}
