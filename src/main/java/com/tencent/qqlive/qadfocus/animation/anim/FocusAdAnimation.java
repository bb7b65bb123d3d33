/*
 * Adapts protobuf AdAnimationItem and AdAnimationInfo messages to FocusAdCommonAnimation, which
 * builds and plays the steps. Each getter converts a message field through QAdPBParseUtils and
 * falls back to zero, false or null when the message or point is missing.
 */
package com.tencent.qqlive.qadfocus.animation.anim;

import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qqlive.protocol.pb.AdAnimationInfo;
import com.tencent.qqlive.protocol.pb.AdAnimationItem;
import com.tencent.qqlive.protocol.pb.AdPoint;
import com.tencent.qqlive.qadutils.QAdPBParseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建焦点广告流体动画
 *
 */
public class FocusAdAnimation extends FocusAdCommonAnimation<AdAnimationItem, AdAnimationInfo> {

    public FocusAdAnimation(@NonNull AdAnimationItem item, @NonNull View targetView,
                            int containerWidth, int containerHeight, float baseWidth) {
        super(item, targetView, containerWidth, containerHeight, baseWidth);
    }

    @Override
    protected List<AdAnimationInfo> getInfoList(AdAnimationItem animationItem) {
        // A null item or list becomes an empty list, which the base class treats as no steps and a
        // total duration of 0.
        if (animationItem != null && animationItem.animation_info_list != null) {
            return animationItem.animation_info_list;
        }
        return new ArrayList<>(0);
    }

    @Override
    protected float[] getPoint(AdAnimationInfo info) {
        // The base class only calls this with a non-null info, so the message is read without a
        // null check, unlike the scalar getters below.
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
        return (info != null) ? QAdPBParseUtils.toFloat(info.alpha) : 0.0f;
    }

    @Override
    protected float getScale(AdAnimationInfo info) {
        return (info != null) ? QAdPBParseUtils.toFloat(info.scale) : 0.0f;
    }

    @Override
    protected boolean needBezier(AdAnimationInfo info) {
        // False makes the base class use a linear interpolator for this step.
        return (info != null) && QAdPBParseUtils.toBoolean(info.needBezier);
    }

    @Override
    protected int getDuration(AdAnimationInfo info) {
        // A null info contributes 0 ms to the summed getDuration total.
        return (info != null) ? QAdPBParseUtils.toInt(info.duration) : 0;
    }

    private float[] getPointArr(AdPoint point) {
        // Coordinates are fractions of the container size, so x 0.5 maps to the horizontal middle.
        // A null point makes the base class use translation 0 on both axes.
        return point != null ?
                new float[]{QAdPBParseUtils.toFloat(point.x), QAdPBParseUtils.toFloat(point.y)} :
                null;
    }
}
