/*
 * Counts the click, long-click, check-change and seek-bar-stop callbacks in one shared counter
 * read by getEventCount; the before-hooks and the bind, child-view, touch and configuration
 * callbacks do nothing.
 */
package com.tencent.qqlive.module.videoreport.collect;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

/**
 * Stand-in for the UI-event collector of the data-report SDK (not served): the app's views hand it their
 * clicks, checks and touches; it only counts them, nothing is reported anywhere.
 */
public class EventCollector {

    private static final EventCollector INSTANCE = new EventCollector();

    private volatile int mEventCount;

    public static EventCollector getInstance() {
        return INSTANCE;
    }

    public int getEventCount() {
        return mEventCount;
    }

    private void collect() {
        mEventCount++;
    }

    public void onViewClickedBefore(View view) {
    }

    public void onViewClicked(View view) {
        collect();
    }

    public void onViewLongClickedBefore(View view) {
    }

    public void onViewLongClicked(View view) {
        collect();
    }

    public void onCompoundButtonCheckedBefore(CompoundButton buttonView, boolean isChecked) {
    }

    public void onCompoundButtonChecked(CompoundButton buttonView, boolean isChecked) {
        collect();
    }

    public void onCheckedChanged(RadioGroup group, int checkedId) {
        collect();
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        collect();
    }

    public void onStopTrackingTouchBefore(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        collect();
    }

    public void onRecyclerBindViewHolder(Object holder, int position, long itemId) {
    }

    public void onRecyclerBindViewHolder(Object holder, int position, java.util.List<?> payloads, long itemId) {
    }

    public void onChildViewAdded(View parent, View child) {
    }

    public void onChildViewRemoved(View parent, View child) {
    }

    public void onActivityDispatchTouchEvent(Activity activity, MotionEvent event, boolean result, boolean isAfter) {
    }

    public void onActivityConfigurationChanged(Activity activity, Configuration newConfig) {
    }
}
