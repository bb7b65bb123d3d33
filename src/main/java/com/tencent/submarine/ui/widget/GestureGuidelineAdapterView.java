/*
 * Blocks touch gestures that start in narrow strips along the left, right and bottom screen edges,
 * and measures the time from construction to first draw. dispatchTouchEvent rejects an ACTION_DOWN
 * that isAreaForGuideline places in a strip. The constructor starts the "view_inflate" measurement
 * and dispatchDraw ends it on its first pass only.
 */
package com.tencent.submarine.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.init.monitor.AppStartTimeMonitor;

public class GestureGuidelineAdapterView extends FrameLayout {
    public static final int LENGTH_FOR_GUIDELINE = 10;
    private static final String TAG = "GestureGuidelineAdapter";

    private boolean hasDispatchDraw;

    public GestureGuidelineAdapterView(@NonNull Context context) {
        this(context, null);
    }

    public GestureGuidelineAdapterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureGuidelineAdapterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        AppStartTimeMonitor.getInstance().beginTimeCalculate("view_inflate");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 按下落在屏幕边缘的手势引导区域时不分发事件
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isAreaForGuideline(ev)) {
            // Returning false for the down event means this view does not take the gesture, so its
            // children never see any part of it.
            return false;
        }

        return super.dispatchTouchEvent(ev);
    }

    private boolean isAreaForGuideline(MotionEvent event) {
        // Both casts require the view's context to be an Activity.
        int screenWidth = UIUtils.getRealScreenWidth((Activity) getContext());
        int screenHeight = UIUtils.getRealScreenHeight((Activity) getContext());
        // Without a usable screen size, no touch is blocked.
        if (screenWidth <= 0 || screenHeight <= 0) {
            return false;
        }

        // Each strip is 10 dp converted to pixels. x is relative to this view, while the bottom
        // test uses rawY in screen coordinates. If dip2px(10) gave 30 px on a 1080 px-wide screen,
        // a touch with x below 30 or above 1050 would be blocked.
        if (event.getX() < com.tencent.qqlive.imagelib.utils.UIUtils.dip2px(LENGTH_FOR_GUIDELINE)) {
            // 左侧引导区域
            return true;
        }

        if (event.getX() > screenWidth - com.tencent.qqlive.imagelib.utils.UIUtils.dip2px(LENGTH_FOR_GUIDELINE)) {
            // 右侧引导区域
            return true;
        }

        if (event.getRawY() > screenHeight - com.tencent.qqlive.imagelib.utils.UIUtils.dip2px(LENGTH_FOR_GUIDELINE)) {
            // 底部引导区域
            return true;
        }

        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!hasDispatchDraw) {
            AppStartTimeMonitor.getInstance().endTimeCalculate("view_inflate");
            hasDispatchDraw = true;
        }

        super.dispatchDraw(canvas);
    }
}
