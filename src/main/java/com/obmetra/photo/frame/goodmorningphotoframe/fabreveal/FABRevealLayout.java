/*
 * Sorts its inflated children once: the FloatingActionButton becomes the fab, the first other
 * child the main view, the second other child the secondary view, and any further children are
 * ignored. A FAB tap switches to the secondary view and hides the FAB; revealMainView switches
 * back and shows it again. Each switch then informs the optional listener.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.fabreveal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** Holds a FAB, a main view and a secondary view (first and second non-FAB children); shows one view at a time. */
public class FABRevealLayout extends RelativeLayout {

    private FloatingActionButton fab;
    private View mainView, secondaryView;
    private OnRevealChangeListener listener;

    public FABRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FABRevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout needs one FAB and at least two other children; otherwise a field stays null
        // and the setOnClickListener call below or a reveal method throws NullPointerException.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FloatingActionButton) {
                fab = (FloatingActionButton) child;
            } else if (mainView == null) {
                mainView = child;
            } else if (secondaryView == null) {
                secondaryView = child;
            }
        }
        fab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                revealSecondaryView();
            }
        });
    }

    public void setOnRevealChangeListener(OnRevealChangeListener listener) {
        this.listener = listener;
    }

    public void revealMainView() {
        mainView.setVisibility(VISIBLE);
        secondaryView.setVisibility(GONE);
        fab.setVisibility(VISIBLE);
        // The listener is told after the visibility changes, so it sees the final state.
        if (listener != null) listener.onMainViewAppeared(this, mainView);
    }

    public void revealSecondaryView() {
        secondaryView.setVisibility(VISIBLE);
        mainView.setVisibility(GONE);
        fab.setVisibility(GONE);
        if (listener != null) listener.onSecondaryViewAppeared(this, secondaryView);
    }
}
