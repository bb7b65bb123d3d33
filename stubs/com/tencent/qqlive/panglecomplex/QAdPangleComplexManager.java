package com.tencent.qqlive.panglecomplex;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the third-party reward-center ad manager (no ad service here): opening the reward
 * center only says that it is not available. init (after the Pangle SDK starts) keeps the context.
 */
public final class QAdPangleComplexManager {
    private static final QAdPangleComplexManager INSTANCE = new QAdPangleComplexManager();

    public static QAdPangleComplexManager getInstance() {
        return INSTANCE;
    }

    private volatile Context context;

    public void init(Context context) {
        this.context = context;
    }

    public void openRewardCenter(Activity activity) {
        if (activity != null) {
            Toast.makeText(activity, "reward center not available", Toast.LENGTH_SHORT).show();
        }
    }
}
