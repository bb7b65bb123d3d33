/*
 * Plain mutable holder of layout values for one area of a feed ad card. Every field has a getter
 * and a setter with no checks, and each starts at 0 or false until its setter runs. Nothing here
 * ties fields together, so a caller must set every value it relies on. Subclasses add values for
 * particular areas, and IFeedLayoutConfig hands out one subclass instance per area.
 */
package com.tencent.qqlive.qaduikit.feed.uiparams;

/** The layout of a part of a feed ad card: size, margins, paddings, corners and the card style it belongs to. */
public class QAdFeedBaseUiParams {
    /**
     * Sizes, margins and paddings are stored as given, with no unit conversion;
     * QAdInsFeedTitleTopUI writes getMarginTop and getMarginBottom straight into layout params, so
     * there they are read as pixels.
     */
    private int mWidth;
    private int mHeight;
    private int mMarginLeft;
    private int mMarginRight;
    private int mMarginTop;
    private int mMarginBottom;
    private int mPaddingLeft;
    private int mPaddingRight;
    private int mPaddingTop;
    private int mPaddingBottom;
    /**
     * QAdFeedPosterUI rounds corners only when this is true, and then uses the poster params'
     * single round radius, not the four radii below.
     */
    private boolean mHasRoundCorner;
    /**
     * The per-corner radii are independent of mHasRoundCorner: setting them does not set the flag,
     * and the flag does not fill them.
     */
    private int mUpperLeftRadius;
    private int mUpperRightRadius;
    private int mBottomLeftRadius;
    private int mBottomRightRadius;
    private int mUiSizeType;
    private int mAdFeedStyle;
    private int mAdFeedViewPostion;
    /**
     * AdConfigLayoutParams keeps its own nine-version flag; nothing here copies one into the
     * other.
     */
    private boolean mNineVersion;
    /**
     * Stays 0 until setTitleMaxLine is called, since int fields default to 0.
     */
    private int mTitleMaxLine;

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getMarginLeft() {
        return mMarginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        mMarginLeft = marginLeft;
    }

    public int getMarginRight() {
        return mMarginRight;
    }

    public void setMarginRight(int marginRight) {
        mMarginRight = marginRight;
    }

    public int getMarginTop() {
        return mMarginTop;
    }

    public void setMarginTop(int marginTop) {
        mMarginTop = marginTop;
    }

    public int getMarginBottom() {
        return mMarginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        mMarginBottom = marginBottom;
    }

    public int getPaddingLeft() {
        return mPaddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        mPaddingLeft = paddingLeft;
    }

    public int getPaddingRight() {
        return mPaddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        mPaddingRight = paddingRight;
    }

    public int getPaddingTop() {
        return mPaddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        mPaddingTop = paddingTop;
    }

    public int getPaddingBottom() {
        return mPaddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        mPaddingBottom = paddingBottom;
    }

    public boolean isHasRoundCorner() {
        return mHasRoundCorner;
    }

    public void setHasRoundCorner(boolean hasRoundCorner) {
        mHasRoundCorner = hasRoundCorner;
    }

    public int getUpperLeftRadius() {
        return mUpperLeftRadius;
    }

    public void setUpperLeftRadius(int upperLeftRadius) {
        mUpperLeftRadius = upperLeftRadius;
    }

    public int getUpperRightRadius() {
        return mUpperRightRadius;
    }

    public void setUpperRightRadius(int upperRightRadius) {
        mUpperRightRadius = upperRightRadius;
    }

    public int getBottomLeftRadius() {
        return mBottomLeftRadius;
    }

    public void setBottomLeftRadius(int bottomLeftRadius) {
        mBottomLeftRadius = bottomLeftRadius;
    }

    public int getBottomRightRadius() {
        return mBottomRightRadius;
    }

    public void setBottomRightRadius(int bottomRightRadius) {
        mBottomRightRadius = bottomRightRadius;
    }

    public int getUiSizeType() {
        return mUiSizeType;
    }

    public void setUiSizeType(int uiSizeType) {
        mUiSizeType = uiSizeType;
    }

    public int getAdFeedStyle() {
        return mAdFeedStyle;
    }

    public void setAdFeedStyle(int adFeedStyle) {
        mAdFeedStyle = adFeedStyle;
    }

    public int getAdFeedViewPostion() {
        return mAdFeedViewPostion;
    }

    public void setAdFeedViewPostion(int adFeedViewPostion) {
        mAdFeedViewPostion = adFeedViewPostion;
    }

    public boolean isNineVersion() {
        return mNineVersion;
    }

    /**
     * Named setIsNineVersion, while its getter is isNineVersion.
     */
    public void setIsNineVersion(boolean nineVersion) {
        mNineVersion = nineVersion;
    }

    public int getTitleMaxLine() {
        return mTitleMaxLine;
    }

    public void setTitleMaxLine(int titleMaxLine) {
        mTitleMaxLine = titleMaxLine;
    }
}
