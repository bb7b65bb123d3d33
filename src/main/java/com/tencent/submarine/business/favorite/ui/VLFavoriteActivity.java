/*
 * Hosts a card-view screen with a newly created fragment and a fixed report page id. Touch
 * dispatch and configuration changes are forwarded to the event collector so reporting sees them.
 */
package com.tencent.submarine.business.favorite.ui;

import android.content.res.Configuration;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.tencent.submarine.vectorlayout.activity.VLCardViewActivity;
import com.tencent.submarine.vectorlayout.fragment.VLCardViewFragment;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

public class VLFavoriteActivity extends VLCardViewActivity {
    @Override
    public VLCardViewFragment getVLCardViewFragment() {
        return VLCardViewFragment.newInstance();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The collector is called twice around the superclass dispatch: first with result false
        // and last flag true, then with the real dispatch result and last flag false.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, motionEvent, false, true);
        boolean dispatchTouchEvent = super.dispatchTouchEvent(motionEvent);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, motionEvent, dispatchTouchEvent, false);
        return dispatchTouchEvent;
    }

    @Override
    @NonNull
    public String getReportPageId() {
        return "page_video_collect";
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        EventCollector.getInstance().onActivityConfigurationChanged(this, configuration);
    }
}
