/*
 * Image view for focus ads whose six alpha, rotation, scale and translation setters forward to the
 * platform implementation inside a try block. These are the setters that property animators drive.
 * Any Throwable they raise is passed to QAdLog.e under the class tag and is not rethrown. The view
 * otherwise behaves as a plain AppCompatImageView.
 */
package com.tencent.qqlive.qaduikit.focus;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.tencent.qqlive.qadutils.QAdLog;

/**
 * 属性动画相关的 setter 出现异常时只记录日志，不向外抛出
 */
public class FocusAdAnimationImageView extends AppCompatImageView {

    private static final String TAG = "FocusAdAnimationImageView";

    public FocusAdAnimationImageView(Context context) {
        super(context);
    }

    public FocusAdAnimationImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FocusAdAnimationImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAlpha(float alpha) {
        // Every setter below uses the same try-and-log pattern, so a failed call returns normally
        // to whatever invoked it.
        try {
            super.setAlpha(alpha);
        } catch (Throwable e) {
            QAdLog.e(TAG, e);
        }
    }

    @Override
    public void setRotation(float rotation) {
        try {
            super.setRotation(rotation);
        } catch (Throwable e) {
            QAdLog.e(TAG, e);
        }
    }

    @Override
    public void setScaleX(float scaleX) {
        try {
            super.setScaleX(scaleX);
        } catch (Throwable e) {
            QAdLog.e(TAG, e);
        }
    }

    @Override
    public void setScaleY(float scaleY) {
        try {
            super.setScaleY(scaleY);
        } catch (Throwable e) {
            QAdLog.e(TAG, e);
        }
    }

    @Override
    public void setTranslationX(float translationX) {
        try {
            super.setTranslationX(translationX);
        } catch (Throwable e) {
            QAdLog.e(TAG, e);
        }
    }

    @Override
    public void setTranslationY(float translationY) {
        try {
            super.setTranslationY(translationY);
        } catch (Throwable e) {
            QAdLog.e(TAG, e);
        }
    }
}
