package com.tencent.qqlive.immersivead;

import android.view.View;

/**
 * A praise (like) of an immersive ad: the view it was done on.
 */
public class QAdPraiseParams {
    final View mView;

    public QAdPraiseParams(View view) {
        mView = view;
    }
}
