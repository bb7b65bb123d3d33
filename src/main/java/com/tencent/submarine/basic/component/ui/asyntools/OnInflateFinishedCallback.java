package com.tencent.submarine.basic.component.ui.asyntools;

import androidx.annotation.Nullable;

/**
 * Told when a pre-inflation has made its view.
 */
public interface OnInflateFinishedCallback {
    void onInflateFinished(@Nullable android.view.View view);
}
