/*
 * Holds display settings for an image: scale and shape type, corner radius, crop focus point and
 * extra info. Values are set on the Builder, which starts from fixed defaults. build copies them
 * into a new ImageConfig that exposes only getters, so a built config cannot be changed from
 * outside.
 */
package com.tencent.vectorlayout.core.image;

public class ImageConfig {

    private int mScaleType;
    private int mShapeType;
    private float mCornerRadius;
    /**
     * 焦点位置x，取值范围(0->1)， 裁剪起始点为X轴焦点的位置
     */
    private float mFocusX;
    /**
     * 焦点位置y，取值范围(0->1)， 裁剪起始点Y轴焦点的位置
     */
    private float mFocusY;
    private final String mExtraInfo;

    public float getCornerRadius() {
        return mCornerRadius;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public float getFocusX() {
        return mFocusX;
    }

    public float getFocusY() {
        return mFocusY;
    }

    public int getScaleType() {
        return mScaleType;
    }

    public int getShapeType() {
        return mShapeType;
    }

    @Override
    public String toString() {
        return "ImageConfig{" + "mScaleType=" + mScaleType + ", mShapeType=" + mShapeType
                + ", mCornerRadius=" + mCornerRadius + ", mFocusX=" + mFocusX + ", mFocusY="
                + mFocusY + ", mExtraInfo=" + mExtraInfo + '}';
    }

    /**
     * Copies each builder value once, so changing the builder after build affects only configs
     * built later.
     */
    private ImageConfig(Builder builder) {
        mScaleType = builder.mScaleType;
        mShapeType = builder.mShapeType;
        mCornerRadius = builder.mCornerRadius;
        mFocusX = builder.mFocusX;
        mFocusY = builder.mFocusY;
        mExtraInfo = builder.mExtraInfo;
    }

    public static final class Builder {

        /**
         * Defaults used when a setter is not called are scale type 6, shape type 0, corner radius
         * 12 and a centred focus of 0.5 on both axes. Extra info stays null.
         */
        private int mScaleType = 6;
        private int mShapeType = 0;
        private float mCornerRadius = 12;
        private float mFocusX = 0.5f;
        private float mFocusY = 0.5f;
        private String mExtraInfo;

        public ImageConfig build() {
            return new ImageConfig(this);
        }

        /**
         * The parameter name marks the radius as rpx. The value is stored as given, without
         * checks.
         */
        public Builder cornerRadius(float radiusRpx) {
            mCornerRadius = radiusRpx;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it must be called as its own statement rather
         * than inside a chain.
         */
        public void extraInfo(String extraInfo) {
            mExtraInfo = extraInfo;
        }

        /**
         * Stored unchecked: the field comments expect a value from 0 to 1, but values outside that
         * range are kept as given.
         */
        public Builder focusX(float x) {
            mFocusX = x;
            return this;
        }

        public Builder focusY(float y) {
            mFocusY = y;
            return this;
        }

        public Builder scaleType(int scaleType) {
            mScaleType = scaleType;
            return this;
        }

        public Builder shapeType(int shapeType) {
            mShapeType = shapeType;
            return this;
        }
    }
}
