/*
 * Media player view that renders video into a SurfaceView. The constructor creates the
 * SurfaceView, registers a holder callback and then runs initView. When the surface is created,
 * the callback stores it in mSurface and calls openVideo, so video opens only once a surface
 * exists. getPlayerView gives the SurfaceView to the base class. The holder is fetched through a
 * static helper that first registers the SurfaceView with SurfaceViewMonitor.
 */
package com.tencent.qqlive.qadsplash.dynamic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.vb.stabilityguard.impl.surfaceview.SurfaceViewMonitor;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.roc.weaver.base.Scope;
import com.tencent.roc.weaver.base.annotations.HookCaller;
import com.tencent.roc.weaver.base.annotations.HookClass;

public class SurfaceViewWidget extends AbsMediaPlayer {
    private static final String TAG = "SurfaceViewWidget";
    public SurfaceView videoView;

    public SurfaceViewWidget(@NonNull Context context) {
        this(context, null);
    }

    public SurfaceViewWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SurfaceViewWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    // The SurfaceView is assigned inside the argument, so videoView is set before the holder is
    // fetched and before initView runs. The callback field is initialized right after super
    // returns, so it is non-null at this point.
    INVOKEVIRTUAL_com_tencent_qqlive_qadsplash_dynamic_widget_SurfaceViewWidget_com_tencent_qqlive_modules_vb_stabilityguard_impl_surfaceview_SurfaceViewWeaver_getSurfaceHolder(
            videoView = new SurfaceView(context)).addCallback(callback);
        initView();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected View getPlayerView() {
        return videoView;
    }

    SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(@NonNull SurfaceHolder holder) {
            QAdLog.d(TAG, "surfaceCreated");
            // Each surfaceCreated call, including one for a surface recreated after
            // surfaceDestroyed, replaces mSurface and triggers another openVideo.
            mSurface = holder.getSurface();
            openVideo();
        }

        @Override
        public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width,
                int height) {
            QAdLog.d(TAG, "surfaceChanged, format：" + format + ", width:" + width + ", height:" + height);
        }

        @Override
        public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
            QAdLog.d(TAG, "surfaceDestroyed");
        }
    };


    /**
     * Registers the given SurfaceView with SurfaceViewMonitor and then returns its holder. The
     * constructor uses this helper instead of calling getHolder directly.
     */
    @HookCaller("getHolder")
    @HookClass(value = "android.view.SurfaceView",scope = Scope.ALL_SELF)
    public static SurfaceHolder INVOKEVIRTUAL_com_tencent_qqlive_qadsplash_dynamic_widget_SurfaceViewWidget_com_tencent_qqlive_modules_vb_stabilityguard_impl_surfaceview_SurfaceViewWeaver_getSurfaceHolder(SurfaceView instance){
        SurfaceViewMonitor.startMonitorSurfaceView(instance);
        return instance.getHolder();
    }
}
