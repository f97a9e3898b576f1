/*
 * Routes taps on three child views, found by id once inflation finishes, to one click handler,
 * which passes the tapped view to the matching listener method. onClick never changes the
 * selection, so the highlight moves only when setNavTitleSelected is called, and that call selects
 * exactly one view or, for null, none.
 */
package com.prinotia.view.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.veldedex.wenda.R;

/**
 * Three-tab title bar over the news pages. A tap goes to the listener; the selection is set from
 * outside, through setNavTitleSelected.
 */
public class NavTabTitleHomeBar extends LinearLayout implements View.OnClickListener {

    private View mFirstView;
    private View mSecondView;
    private View mThirdView;

    private OnItemClickListener mListener;

    public enum NavType {
        First,
        Second,
        Third
    }

    public NavTabTitleHomeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFirstView = findViewById(R.id.nav_title_first_tv);
        mSecondView = findViewById(R.id.nav_title_second_tv);
        mThirdView = findViewById(R.id.nav_title_third_tv);
        mFirstView.setOnClickListener(this);
        mSecondView.setOnClickListener(this);
        mThirdView.setOnClickListener(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Each view is set, so the earlier selection is cleared at the same time.
     */
    public void setNavTitleSelected(NavType type) {
        mFirstView.setSelected(type == NavType.First);
        mSecondView.setSelected(type == NavType.Second);
        mThirdView.setSelected(type == NavType.Third);
    }

    @Override
    public void onClick(View v) {
        // Taps before a listener is set are ignored.
        if (mListener == null) {
            return;
        }
        if (v == mFirstView) {
            mListener.onFirstClick(v);
        } else if (v == mSecondView) {
            mListener.onSecondClick(v);
        } else {
            mListener.onThirdClick(v);
        }
    }

    public interface OnItemClickListener {
        void onFirstClick(View view);

        void onSecondClick(View view);

        void onThirdClick(View view);
    }
}
