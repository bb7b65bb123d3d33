/*
 * Focus-style bonus page built on QAdBonusBaseActivity. It copies mute, volume, URL and vid from
 * QAdInteractFocusBonusPageParams into the video params, supplies a
 * QAdInteractFocusBonusPlayerController, and requests portrait orientation. openActivity puts the
 * params in an intent and starts this page, which enters with a scale-in and leaves with a
 * scale-out animation. After the base teardown in onDestroy, it sends a bonus-page event to
 * QAdDrawGestureManager.
 */
package com.tencent.qqlive.qadcommon.gesture.bounsv2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.qadcommon.gesture.QAdDrawGestureManager;
import com.tencent.qqlive.qadcommon.gesture.bounsv2.param.QAdInteractFocusBonusPageParams;
import com.tencent.qqlive.qadcommon.splitpage.player.ISplitPagePlayer;
import com.tencent.qqlive.qadcommon.splitpage.player.VideoParams;
import com.tencent.qqlive.qadcore.R;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.roc.weaver.base.Scope;
import com.tencent.roc.weaver.base.annotations.HookCaller;
import com.tencent.roc.weaver.base.annotations.HookClass;
import com.tencent.roc.weaver.base.annotations.Skip;
import com.tencent.submarine.basic.injector.tracer.SimpleTracer;

public class QAdInteractFocusBonusActivity extends QAdBonusBaseActivity<QAdInteractFocusBonusPageParams> {

    private static final String TAG = "QAdFocusBonusActivity";

    /**
     * Calls activity.startActivity and hands any Exception to SimpleTracer.throwOrTrace instead of
     * letting it propagate directly.
     */
    @HookCaller("startActivity")
    @HookClass(scope = Scope.ALL, value = "android.content.Context")
    @Skip({"com.tencent.submarine.aoputil.thread.ThreadHooker", "com.tencent.rfix+", "com.tencent.tinker+",
            "com.bytedance.pangle.activity+", "com.bytedance.sdk.openadsdk.stub.activity+",
            "com.tencent.mobileqq.qfix+", "com.tencent.mobileqq.commonutils+"})
    public static void INVOKEVIRTUAL_com_tencent_qqlive_qadcommon_gesture_bounsv2_QAdInteractFocusBonusActivity_com_tencent_submarine_aoputil_CommonWeaver_startActivity(Activity activity,
            Intent intent) {
        Log.d("CommonWeaver", "hookContext_startActivity  success");
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            SimpleTracer.throwOrTrace("CommonWeaver", "startActivity", "", e);
        }
    }

    /**
     * Returns true once the start call returns without throwing; any Throwable that escapes the
     * helper above is logged and turns the result into false.
     */
    public static boolean openActivity(Activity context, QAdInteractFocusBonusPageParams params) {
        Intent intent = new Intent(context, QAdInteractFocusBonusActivity.class);
        // The params travel as the Serializable extra that parseParams reads back under
        // PARAM_PAGE_INFO.
        intent.putExtra(PARAM_PAGE_INFO, params);
        try {
            INVOKEVIRTUAL_com_tencent_qqlive_qadcommon_gesture_bounsv2_QAdInteractFocusBonusActivity_com_tencent_submarine_aoputil_CommonWeaver_startActivity(context,
                    intent);
            return true;
        } catch (Throwable e) {
            QAdLog.w(TAG, "start bonus activity failed!!");
        }
        return false;
    }

    @Override
    protected void buildVideoParams(VideoParams videoParams) {
        // Guards direct calls; the base calls this only after mPageParams is set.
        if (mPageParams == null) {
            return;
        }
        videoParams.mute = mPageParams.isMutePlay();
        videoParams.volume = mPageParams.getVolumeRatio();
        // The URL may be empty, in which case startPlay resolves the vid instead.
        videoParams.url = mPageParams.getVideoUrl();
        videoParams.vid = mPageParams.getVid();
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the base's empty exit animation with scale_out after the base finish has run.
        overridePendingTransition(0, R.anim.scale_out);
    }

    @Override
    protected QAdBonusPagePlayerBaseController initPlayerController(ISplitPagePlayer player, ViewGroup playerContainer) {
        // Passes mRootView directly; the base onCreate hands in that same view as playerContainer.
        return new QAdInteractFocusBonusPlayerController(this, player, mRootView, mPageParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before the base onCreate, which may already finish the page if params are
        // missing.
        overridePendingTransition(R.anim.scale_in, 0);
        super.onCreate(savedInstanceState);
        // Requested only after the base onCreate has built the views and started playback.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the base onDestroy, so the player has already left the page and the
        // controller has been released when this event is dispatched.
        QAdDrawGestureManager.getInstance().dispatchBonusPageEvent(this, 7, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, false, true);
        boolean dispatchResult = super.dispatchTouchEvent(event);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, dispatchResult, false);
        return dispatchResult;
    }

    @Override
    protected boolean isUseDefaultPageId() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    public void onUserInteraction() {
        // SilentCallMonitor is notified before the default handling runs.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

}
