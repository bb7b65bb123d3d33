/*
 * Full-screen host activity for a hot splash. It builds a bare FrameLayout root, hands it to a
 * QAdSplashOrderSelector started with type 2, and forwards pause, resume, stop and destroy to that
 * selector. It finishes itself when the selector reports the splash closed. Around that it sends
 * launch and cost-time reports, tags the page for video reporting, and relays touches and
 * configuration changes to the event collector.
 */
package com.tencent.qqlive.qadsplash.template;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.ovbsplash.util.OVBSplashDevReport;
import com.tencent.qqlive.qadcore.view.QADBaseActivity;
import com.tencent.qqlive.qadreport.util.QAdVideoReportUtils;
import com.tencent.qqlive.qadsplash.report.vr.SplashChainReportHelper;
import com.tencent.qqlive.qadutils.QAdLog;

public class QAdHotSplashActivity extends QADBaseActivity implements QAdSplashOrderSelector.ICallback {
    private static final String TAG = "QAdHotSplashActivity";

    private FrameLayout mRootView;
    private QAdSplashOrderSelector mSplashOrderSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OVBSplashDevReport.reportLaunch("189");

        // Extends content into the short-edge display cutout on Android P and later; older
        // versions keep the default layout.
        enableCutoutMode();

        mRootView = new FrameLayout(this);
        // Needs mRootView created first; otherwise setBackGround logs and returns without setting
        // a background.
        setBackGround();

        setContentView(mRootView);

        initView();

        // Custom page id, paired with isUseDefaultPageId() returning false.
        QAdVideoReportUtils.setVrPageId(this, "page_ad_splash");
    }

    @Override
    protected boolean isUseDefaultPageId() {
        return false;
    }

    private void enableCutoutMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
        }
    }

    private void initView() {
        QAdLog.d(TAG, "initView");
        OVBSplashDevReport.reportLaunch("190");
        mSplashOrderSelector = new QAdSplashOrderSelector(this, mRootView);
        mSplashOrderSelector.setCallback(this);
        // The same type value 2 is also passed to getBackgroundResource and to the destroy-time
        // cost report, so the three calls stay consistent.
        mSplashOrderSelector.executeQAdSplash(2);
    }

    private void setBackGround() {
        QAdLog.d(TAG, "setBackGround");
        IQADSplashTemplateConfig templateConfig = QAdSplashTemplateManager.getInstance().getConfig();
        if (templateConfig == null) {
            QAdLog.i(TAG, "setBackGround, templateConfig == null");
            return;
        }

        // Zero or a negative value means no resource is configured, and the root view keeps no
        // background.
        int backgroundResource = templateConfig.getBackgroundResource(2);
        if (backgroundResource <= 0) {
            QAdLog.i(TAG, "setBackGround, backgroundResource <= 0");
            return;
        }

        if (mRootView == null) {
            QAdLog.i(TAG, "setBackGround, mRootView == null");
            return;
        }

        mRootView.setBackgroundResource(backgroundResource);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on initView having run in onCreate. The selector is torn down before the end-time
        // report computes the duration since the splash SDK call.
        mSplashOrderSelector.onDestroy();
        mSplashOrderSelector.onDestroyView();
        OVBSplashDevReport.reportOnlineCostTime(
                2,
                "111_end_time",
                SplashChainReportHelper.getCallSplashSdkDurationUntilNow());
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSplashOrderSelector.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSplashOrderSelector.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSplashOrderSelector.onStop();
    }

    @Override
    public void onSplashWillShow(int splashType) {

    }

    @Override
    public void onSplashClose(int splashType) {
        // Zero transition animations make the close instant instead of playing the default exit
        // animation.
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Not calling super swallows the back key, so pressing back does not close the splash.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            QAdLog.d(TAG, "onWindowFocusChanged");
            final View decorView = getWindow().getDecorView();
            // Hides the status and navigation bars. IMMERSIVE_STICKY lets a swipe reveal them
            // briefly before they hide again.
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            // Sets the same flags again 500 ms later, in case they were cleared while focus was
            // settling.
            decorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    QAdLog.d(TAG, "onWindowFocusChanged post");
                    decorView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }, 500);
        }
    }

    @Override
    public void onUserInteraction() {
        // Reported before super, so the monitor records the interaction ahead of the base
        // handling.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reported twice: once before dispatch with no result, and once after with the real
        // handled flag.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean result = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, result, false);
        return result;
    }
}
