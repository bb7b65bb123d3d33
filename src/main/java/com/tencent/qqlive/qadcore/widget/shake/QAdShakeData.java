package com.tencent.qqlive.qadcore.widget.shake;

import kotlin.Pair;
import android.view.View;

/**
 * One view that swings as a "shake your phone" hint: its kind, size and offset in px, the swing
 * duration in ms (null for the controller's own), its backing colour (null for none) and the
 * point it swings around.
 */
public class QAdShakeData {
    private final View mTargetView;
    private final ShakeViewType mViewType;
    private final Pair<? extends Number, ? extends Number> mSize;
    private final Pair<? extends Number, ? extends Number> mOffset;
    private final Integer mDuration;
    private final Integer mBgColor;
    private final ShakeCenter mShakeCenter;

    public QAdShakeData(View targetView, ShakeViewType viewType, Pair<? extends Number, ? extends Number> size,
            Pair<? extends Number, ? extends Number> offset, Integer duration, Integer bgColor, ShakeCenter shakeCenter) {
        mTargetView = targetView;
        mViewType = viewType == null ? ShakeViewType.NORMAL : viewType;
        mSize = size;
        mOffset = offset;
        mDuration = duration;
        mBgColor = bgColor;
        mShakeCenter = shakeCenter == null ? ShakeCenter.CENTER : shakeCenter;
    }

    public View getTargetView() {
        return mTargetView;
    }

    public ShakeViewType getViewType() {
        return mViewType;
    }

    public Pair<? extends Number, ? extends Number> getSize() {
        return mSize;
    }

    public Pair<? extends Number, ? extends Number> getOffset() {
        return mOffset;
    }

    public Integer getDuration() {
        return mDuration;
    }

    public Integer getBgColor() {
        return mBgColor;
    }

    public ShakeCenter getShakeCenter() {
        return mShakeCenter;
    }

    /** Builds the data of a view with its own size, no offset and the controller's duration. */
    public static class Builder {
        private View mTargetView;
        private ShakeViewType mViewType;
        private ShakeCenter mShakeCenter;

        public Builder setTargetView(View targetView) {
            mTargetView = targetView;
            return this;
        }

        public Builder setViewType(ShakeViewType viewType) {
            mViewType = viewType;
            return this;
        }

        public Builder setShakeCenter(ShakeCenter shakeCenter) {
            mShakeCenter = shakeCenter;
            return this;
        }

        public QAdShakeData build() {
            return new QAdShakeData(mTargetView, mViewType, null, null, null, null, mShakeCenter);
        }
    }
}
