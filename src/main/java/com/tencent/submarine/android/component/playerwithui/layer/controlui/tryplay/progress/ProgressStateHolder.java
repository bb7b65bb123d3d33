package com.tencent.submarine.android.component.playerwithui.layer.controlui.tryplay.progress;

import androidx.annotation.NonNull;

/**
 * Holds the progress state the seek bar and controls follow.
 */
public interface ProgressStateHolder {
    @NonNull
    ProgressState getProgressState();

    void setProgressState(@NonNull ProgressState progressState);
}
