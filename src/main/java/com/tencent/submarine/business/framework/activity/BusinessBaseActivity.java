/*
 * Base for business screens that gives each page its reporting metadata on creation and routes
 * touch and configuration events to ReportManager. It also wraps every Resources lookup through
 * ResourcesHelper. onCreate registers restoreBrightnessTask with the shared BroadcastManager, and
 * onDestroy unregisters the same instance, so while the activity lives, running that task resets
 * its window brightness to the system default.
 */
package com.tencent.submarine.business.framework.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.qqlive.module.videoreport.collect.ReportManager;
import com.tencent.submarine.basic.basicapi.broadcast.BroadcastManager;
import com.tencent.submarine.basic.basicapi.helper.ResourcesHelper;
import com.tencent.submarine.basic.component.activity.CommonActivity;
import com.tencent.submarine.basic.component.brightness.BrightnessHolder;
import com.tencent.submarine.business.report.ActivityHelper;

import java.util.Map;

/**
 * 业务基类Activity
 *
 */
public abstract class BusinessBaseActivity extends CommonActivity  {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and calls the abstract getPageName and getPageParams, so
        // subclasses must be able to answer both before their own onCreate body runs.
        initActivityHelper();
        registerBrightnessListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same Runnable instance that onCreate registered.
        unregisterBrightnessListener();
    }

    /**
     * 页面名
     */
    protected abstract String getPageName();

    /**
     * 页面参数集合
     */
    protected abstract Map<String, ?> getPageParams();

    /**
     * Kept as a field so that register and unregister receive the same object.
     */
    private Runnable restoreBrightnessTask = new Runnable() {
        @Override
        public void run() {
            restoreScreenBrightness();
        }
    };

    private void unregisterBrightnessListener() {
        BroadcastManager.getInstance().unregister(restoreBrightnessTask);
    }

    private void restoreScreenBrightness() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE removes any brightness set for this window, so the window
        // follows the system setting again.
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        window.setAttributes(params);
    }

    private void registerBrightnessListener() {
        // The holder is local and not kept; a brightness is copied into it only when the stored
        // value is non-negative, so negative values count as unset.
        BrightnessHolder holder = new BrightnessHolder();
        if (BroadcastManager.getInstance().getBrightness() >= 0) {
            holder.setBrightness(BroadcastManager.getInstance().getBrightness());
        }
        BroadcastManager.getInstance().register(restoreBrightnessTask);
    }

    private void initActivityHelper() {
        ActivityHelper.setPageName(this, getPageName());
        ActivityHelper.initPage(this);
        ActivityHelper.setPageParams(this, getPageParams());
    }

    @Override
    public Resources getResources() {
        return ResourcesHelper.wrapResources(super.getResources());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reports each event twice: before dispatch with result false and the last flag true, then
        // after dispatch with the real result and the flag false.
        ReportManager.getInstance().onDispatchTouchEvent(this, ev, false, true);
        boolean dispatchResult = super.dispatchTouchEvent(ev);
        ReportManager.getInstance().onDispatchTouchEvent(this, ev, dispatchResult, false);
        return dispatchResult;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ReportManager.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
