/*
 * A horizontal bar of four tab containers, found by id once inflation finishes, each given an icon
 * and a title. One onClick handles every tap: it marks only the tapped container selected, records
 * its NavType and forwards the tap to the matching OnItemClickListener callback. performClickNav
 * drives the same path from code. The layout must contain all four ids, each with tab_icon and
 * tab_name children, because initView uses them without null checks.
 */
package com.prinotia.view.nav;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinotia.util.LogUtil;
import com.veldedex.wenda.R;

public class NavBottomBar extends LinearLayout implements View.OnClickListener {

    private static final String tag = NavBottomBar.class.getSimpleName();

    /**
     * Null until onFinishInflate; performClickNav checks for null so a call made before that does
     * nothing.
     */
    private View mFirstView;
    private View mSecondView;
    private View mThirdView;
    private View mFourthView;

    /** currently selected tab */
    private NavType mCurrentType = NavType.First;

    /**
     * click event, registered listener
     */
    private OnItemClickListener mListener;


    /**
     * One value per tab container, in the same order as the four ids and the four listener
     * callbacks.
     */
    public enum NavType {
        First,
        Second,
        Third,
        Fourth;
    }

    public NavBottomBar(Context context) {
        super(context);
    }

    public NavBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public NavBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Children exist only after inflation, so the lookup happens here rather than in the
     * constructors.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mFirstView = findViewById(R.id.nav_first_ll);
        mSecondView = findViewById(R.id.nav_second_ll);
        mThirdView = findViewById(R.id.nav_third_ll);
        mFourthView = findViewById(R.id.nav_fourth_ll);

        mFirstView.setOnClickListener(this);
        mSecondView.setOnClickListener(this);
        mThirdView.setOnClickListener(this);
        mFourthView.setOnClickListener(this);

        initView(mFirstView, R.drawable.selector_nav_first, R.string.nav_title_first);
        initView(mSecondView, R.drawable.selector_nav_second, R.string.nav_title_second);
        initView(mThirdView, R.drawable.selector_nav_third, R.string.nav_title_third);
        initView(mFourthView, R.drawable.selector_nav_fourth, R.string.nav_title_fourth);
    }

    /**
     * Looks up the icon and title inside the given container, so each tab layout must carry both
     * ids.
     */
    private void initView(View view, int resIcon, int resName) {
        ImageView iconImage = view.findViewById(R.id.tab_icon);
        TextView textView = view.findViewById(R.id.tab_name);
        iconImage.setImageResource(resIcon);
        textView.setText(resName);
    }

    /**
     * select current
     */
    private void toggleSelected(View view) {
        // Clears all four containers before selecting one, so at most one tab is ever selected.
        mFirstView.setSelected(false);
        mSecondView.setSelected(false);
        mThirdView.setSelected(false);
        mFourthView.setSelected(false);
        view.setSelected(true);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Click menu click based on menu types
     *
     * @param pType menu click type
     */
    public void performClickNav(NavType pType) {
        // Routes through onClick so a programmatic selection updates the highlight and state and
        // calls the listener, just as a tap does.
        if (pType == NavType.First) {
            if (mFirstView != null) {
                onClick(mFirstView);
            }
        } else if (pType == NavType.Second) {
            if (mSecondView != null) {
                onClick(mSecondView);
            }
        } else if (pType == NavType.Third) {
            if (mThirdView != null) {
                onClick(mThirdView);
            }
        } else if (pType == NavType.Fourth) {
            if (mFourthView != null) {
                onClick(mFourthView);
            }
        }
    }

    /**
     * Starts as First and changes only inside onClick's listener branch.
     */
    public NavType currentSelected() {
        return mCurrentType;
    }

    @Override
    public void onClick(View v) {
        // The highlight moves even when no listener is registered, but mCurrentType changes only
        // when a listener exists, so with none currentSelected keeps its old value.
        toggleSelected(v);
        LogUtil.i(tag, "v = " + v);
        if (null != mListener) {
            // Only the four containers register this click handler, so every id that reaches this
            // switch matches one of the cases.
            switch (v.getId()) {
                case R.id.nav_first_ll:
                    mCurrentType = NavType.First;
                    mListener.onFirstClick(v);
                    break;
                case R.id.nav_second_ll:
                    mCurrentType = NavType.Second;
                    mListener.onSecondClick(v);
                    break;
                case R.id.nav_third_ll:
                    mCurrentType = NavType.Third;
                    mListener.onThirdClick(v);
                    break;
                case R.id.nav_fourth_ll:
                    mCurrentType = NavType.Fourth;
                    mListener.onFourthClick(v);
                    break;
            }
        }
    }

    /**
     * Click item listener interface
     */
    public interface OnItemClickListener {
        void onFirstClick(View view);

        void onSecondClick(View view);

        void onThirdClick(View view);

        void onFourthClick(View view);
    }

}
