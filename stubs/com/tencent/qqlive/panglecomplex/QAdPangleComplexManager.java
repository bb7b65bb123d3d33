package com.tencent.qqlive.panglecomplex;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for the third-party reward-center ad manager (no ad service here): opening the reward
 * center only says that it is not available.
 */
public final class QAdPangleComplexManager {
    private static final QAdPangleComplexManager INSTANCE = new QAdPangleComplexManager();

    public static QAdPangleComplexManager getInstance() {
        return INSTANCE;
    }

    public void openRewardCenter(Activity activity) {
        if (activity != null) {
            Toast.makeText(activity, "reward center not available", Toast.LENGTH_SHORT).show();
        }
    }
}
