/*
 * Adds a PlayerUIWindowManager to the player activity; it is bound to the window's decor view in
 * onCreate and cleared in onDestroy. The status layout is positioned with equal side margins
 * derived from the left container width. When the window gains focus, phones hand the event to the
 * window manager while pads switch the decor view to immersive full screen. initStatusLayout
 * relies on onCreate having created the manager and on the content view already being set.
 */
package com.tencent.submarine.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.R;
import com.tencent.submarine.android.component.playerwithui.window.PlayerUIWindowManager;
import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.basic.basicapi.utils.DeviceUtil;
import com.tencent.submarine.business.report.ViewTraverseOptHelper;

public abstract class BasePlayerControlUIActivity extends BasePlayerActivity {

    private static final String TAG = "BasePlayerWithUiActivity";

    protected ViewGroup statusLayout;

    private PlayerUIWindowManager playerUIWindowManager;

    protected PlayerUIWindowManager getPlayerUIWindowManager() {
        return playerUIWindowManager;
    }

    /**
     * Overridable width that initStatusLayout scales by 0.29 to get the side margins.
     */
    public int getLeftContainerWidth() {
        return UIUtils.getDimen(R.dimen.d154);
    }

    protected void initStatusLayout() {
        statusLayout = findViewById(R.id.status_layout);
        if (statusLayout != null) {
            statusLayout.setPaddingRelative(0, 0, 0, 0);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) statusLayout.getLayoutParams();
            // Both margins get the same truncated value. A width of 300 gives (int) 87.0 = 87, and
            // a width of 155 gives (int) 44.95 = 44.
            marginLayoutParams.rightMargin = marginLayoutParams.leftMargin = (int) (getLeftContainerWidth() * 0.29);
            statusLayout.setLayoutParams(marginLayoutParams);
            playerUIWindowManager.setStatusLayout(statusLayout);
        }
        ViewTraverseOptHelper.setElementExposureDetectionDisabledState(statusLayout, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerUIWindowManager = new PlayerUIWindowManager();
        playerUIWindowManager.setDecorView(getWindow().getDecorView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after BasePlayerActivity's onDestroy has already unregistered the volume broadcasts
        // and the pending hide.
        playerUIWindowManager.clearViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus is ignored, so nothing set here is undone when the window loses focus.
        if (hasFocus) {
            if (!DeviceUtil.isPad()) {
                playerUIWindowManager.onWindowFocusChanged(true);
            } else {
                UIUtils.fullScreenImmersive(getWindow().getDecorView());
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        // The super call also runs BasePlayerActivity's touch-state tracking.
        boolean isConsumed = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, isConsumed, false);
        return isConsumed;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
