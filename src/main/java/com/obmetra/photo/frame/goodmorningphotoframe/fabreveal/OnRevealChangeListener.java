/*
 * Callbacks that FABRevealLayout fires after it switches to its main or secondary view, passing
 * itself and that view.
 */
package com.obmetra.photo.frame.goodmorningphotoframe.fabreveal;

import android.view.View;

public interface OnRevealChangeListener {
    void onMainViewAppeared(FABRevealLayout fabRevealLayout, View mainView);

    void onSecondaryViewAppeared(FABRevealLayout fabRevealLayout, View secondaryView);
}
