/*
 * Supplies jce AdAnimationItem and AdAnimationInfo data to FocusAdCommonAnimation, which turns
 * consecutive infos into view animation steps. These jce fields are read directly as primitives,
 * with no parse helper, and a null info or point falls back to zero, false or null.
 */
package com.tencent.qqlive.qadfocus.animation.anim;

import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.ona.protocol.jce.AdAnimationInfo;
import com.tencent.qqlive.ona.protocol.jce.AdAnimationItem;
import com.tencent.qqlive.ona.protocol.jce.AdPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建中插单图二期流体动画
 *
 */
public class OneShotPlusAnimation extends FocusAdCommonAnimation<AdAnimationItem, AdAnimationInfo> {

    public OneShotPlusAnimation(@NonNull AdAnimationItem animationItem, @NonNull View targetView,
                                  int containerWidth, int containerHeight, float baseWidth) {
        super(animationItem, targetView, containerWidth, containerHeight, baseWidth);
    }

    @Override
    protected List<AdAnimationInfo> getInfoList(AdAnimationItem animationItem) {
        // Reads the jce infoList field, and a null item or list gives an empty list, meaning no
        // steps and a total duration of 0.
        if (animationItem != null && animationItem.infoList != null) {
            return animationItem.infoList;
        }
        return new ArrayList<>(0);
    }

    @Override
    protected float[] getPoint(AdAnimationInfo info) {
        // The base class always passes a non-null info here, so point is read without a check.
        return getPointArr(info.point);
    }

    @Override
    protected float[] getBezierC1(AdAnimationInfo info) {
        return getPointArr(info.bezierC1);
    }

    @Override
    protected float[] getBezierC2(AdAnimationInfo info) {
        return getPointArr(info.bezierC2);
    }

    @Override
    protected float getAlpha(AdAnimationInfo info) {
        return (info != null) ? info.alpha : 0.0f;
    }

    @Override
    protected float getScale(AdAnimationInfo info) {
        return (info != null) ? info.scale : 0.0f;
    }

    @Override
    protected boolean needBezier(AdAnimationInfo info) {
        // False, or a null info, selects linear interpolation in the base class.
        return (info != null) && info.needBezier;
    }

    @Override
    protected int getDuration(AdAnimationInfo info) {
        // The value is passed to setDuration as milliseconds and summed into getDuration.
        return (info != null) ? info.duration : 0;
    }

    private float[] getPointArr(AdPoint point) {
        // Coordinates are fractions of the container size, and null leads to translation 0.
        return point != null ?
                new float[]{point.x, point.y} :
                null;
    }
}
