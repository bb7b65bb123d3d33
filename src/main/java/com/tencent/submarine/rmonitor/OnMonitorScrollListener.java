package com.tencent.submarine.rmonitor;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.submarine.basic.log.QQLiveLog;

/**
 * A list's scroll listener that notes when a scroll of the given monitor scene starts and ends
 * (the scene names the list in the performance monitor's log).
 */
public class OnMonitorScrollListener extends RecyclerView.OnScrollListener {
    private static final String TAG = "OnMonitorScrollListener";
    private final String mScene;

    public OnMonitorScrollListener(String scene) {
        mScene = scene;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            QQLiveLog.i(TAG, "scroll starts: " + mScene);
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            QQLiveLog.i(TAG, "scroll ends: " + mScene);
        }
    }
}
