/*
 * Element that draws either a loaded URL picture or a placeholder picture. loadImage runs on
 * attach and after each update. It picks the picture to draw (a valid URL picture first, then a
 * valid placeholder, otherwise none), builds an identity key, and asks the image loader for
 * whatever is still missing. The loader reports back through onImageLoadSuccess, which keeps the
 * matching picture and redraws it. Detaching detaches the picture and cancels the request by the
 * same key. requestDraw triggers a relayout in auto-measure mode and a plain invalidate otherwise.
 */
package com.tencent.vigx.dynamicrender.element;

import com.tencent.vigx.dynamicrender.IPicture;
import com.tencent.vigx.dynamicrender.StringUtils;
import com.tencent.vigx.dynamicrender.drassert.Assertion;
import com.tencent.vigx.dynamicrender.element.property.ScaleType;
import com.tencent.vigx.dynamicrender.helper.Padding;
import com.tencent.vigx.dynamicrender.helper.PointF;
import com.tencent.vigx.dynamicrender.helper.RectF;
import com.tencent.vigx.dynamicrender.loader.IImageLoader;
import com.tencent.vigx.dynamicrender.loader.ImageCallback;
import com.tencent.vigx.dynamicrender.log.LLog;
import com.tencent.vigx.dynamicrender.measure.ImageMeasureFunction;
import com.tencent.vigx.dynamicrender.renderengine.ICoordinateSystem;
import com.tencent.vigx.dynamicrender.renderengine.IRender;
import com.tencent.vigx.dynamicrender.yoga.IYogaNode;

public class Image extends BaseElement {
    public static final String Tag = "Image";
    private String mPlaceHolder;
    /**
     * Placeholder picture returned by the loader for mPlaceHolder; it is kept even while a URL
     * picture is drawn.
     */
    private IPicture mPlaceHolderPic;
    /**
     * Picture loaded for mUrl; it takes priority over the placeholder whenever it is valid.
     */
    private IPicture mUrlPic;
    private ScaleType mScaleType = ScaleType.CENTER_CROP;
    private ImageCallback mCallBack;
    private Padding mPadding;
    private PointF mFocusPoint;
    /**
     * Redraws this element whenever the drawn picture reports an invalidation.
     */
    private IPicture.OnListener mPicListener = new IPicture.OnListener() {

        @Override
        public void onInvalidate() {
            invalidate();
        }

        @Override
        public void onRelease() {

        }
    };
    //用于唯一标示一次图片加载请求
    private String mIdentityKey;

    public Image(IYogaNode yogaNode, ICoordinateSystem coordinateSystem, Object measureFunction, IImageLoader imageLoader) {
        super(yogaNode, coordinateSystem, imageLoader);
        mMeasureFunction = measureFunction;
        mIImageLoader = imageLoader;
        yogaNode.setMeasureFunction(measureFunction);
    }

    /**
     * Releases the previously drawn picture when it is replaced by a different one; for example,
     * switching from the placeholder picture to the URL picture releases the placeholder picture
     * object.
     */
    private void changeDrawPicture(IPicture targe) {
        if (mPicture != targe && mPicture != null) {
            mPicture.release();
        }
        mPicture = targe;
    }

    private boolean isValid(IPicture picture) {
        return picture != null && !picture.isReleased();
    }

    private void loadImage() {
        // 未 attach 到窗口时，不触发加载
        if (!mIsAttachedToWindow) {
            return;
        }

        if (isValid(mUrlPic)) { //业务的图片，优先
            changeDrawPicture(mUrlPic);
        } else if (isValid(mPlaceHolderPic)) { //其次占位图
            changeDrawPicture(mPlaceHolderPic);
        } else { // 都没有，什么也不画
            changeDrawPicture(null);
        }

        //用于唯一标示同一个节点
        if (!StringUtils.isEmpty(mPlaceHolder)) {
            // For example, a hashCode of 123, URL "a.png" and placeholder "p.png" give the key
            // "123_a.png_p.png", so the same element with other URLs yields a different key.
            mIdentityKey = hashCode() + "_" + mUrl + "_" + mPlaceHolder;
        } else {
            mIdentityKey = hashCode() + "_" + mUrl;
        }

        // A picture that is already held is shown at once, even when a request follows below.
        if (mPicture != null) { // 有占位图，或者有业务图
            requestDraw();
        }

        String holder = null;

        // The placeholder is requested only while no valid picture of it is held. Otherwise holder
        // stays null.
        if (!isValid(mPlaceHolderPic)) {
            holder = mPlaceHolder;
        }

        String url = mUrl;
        // With a valid URL picture no request is made, even if the placeholder picture is missing.
        if (isValid(mUrlPic)) { // 有图了，直接返回
            return;
        }
        // A request is made only when at least one source is non-empty. If the placeholder is
        // already valid, the URL is requested with a null holder.
        if (StringUtils.isEmpty(url) && StringUtils.isEmpty(holder)) {
            return;
        }
        int width = 0;
        int height = 0;
        RectF bound = getRect();
        if (bound != null) {
            // The current rect sets the requested size, truncated to int; for example, 120.7
            // becomes 120. Without a rect the size is 0 by 0.
            width = (int) bound.width();
            height = (int) bound.height();
        }

        mIImageLoader.loadImage(this, url, holder, mIdentityKey,  width, height);
    }

    private boolean needRequest() {
        // True only for an ImageMeasureFunction in auto-measure mode; every other measure function
        // returns false.
        if (mMeasureFunction instanceof ImageMeasureFunction) {
            return ((ImageMeasureFunction) mMeasureFunction).isAutoMeasureMode();
        }
        return false;
    }

    private void releasePicture(IPicture picture) {
        if (picture == null) {
            return;
        }

        picture.release();
    }

    private void requestDraw() {
        // 给待绘制的图片添加回调
        if (mIsAttachedToWindow && mPicture != null) {
            mPicture.setOnListener(mPicListener);
            mPicture.attach();
        }

        // 自动测量模式下需要重新布局
        if (needRequest()) {
            ((ImageMeasureFunction) mMeasureFunction).preparePicture(mPicture, mPadding);
            requestLayout();
        } else {
            invalidate();
        }
    }

    public void clear() {
        mPicture = null; // 释放类句柄，不要释放 mIImageLoader 里面的东西
        mPlaceHolder = null;
        mPlaceHolderPic = null;
    }

    public Padding getPadding() {
        return mPadding;
    }

    @Override
    public String getName() {
        return Tag;
    }

    public ScaleType getScaleType() {
        return mScaleType;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public boolean isFirstFrameShow() {
        // Counts as shown as soon as any picture is chosen, even before it draws.
        return mPicture != null;
    }

    @Override
    protected void onAfterLayout() {
        super.onAfterLayout();
        // Padding is rebuilt after each layout, so auto-measure always sees the latest padding
        // values.
        mPadding = new Padding();
        mPadding.leftPadding = getLayoutEngine().getPaddingHorizontal(0);
        mPadding.rightPadding = getLayoutEngine().getPaddingHorizontal(2);
        mPadding.topPadding = getLayoutEngine().getPaddingVertical(1);
        mPadding.bottomPadding = getLayoutEngine().getPaddingVertical(3);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadImage();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPicture != null) {
            mPicture.detach();
        }
        // Cancels the request with the last key built by loadImage; the key is null if loadImage
        // never got past the attach check.
        mIImageLoader.cancel(mIdentityKey);
    }

    @Override
    protected void onWindowFocusChanged(boolean hasWindowFocus) {
        // BaseElement的方法，这里不需要处理
    }

    @Override
    public void onDraw(IRender canvas) {
        if (isValid(mPicture)) {
            mPicture.draw(canvas, getRect(), mScaleType, mFocusPoint, null);
        } else {
            LLog.d("drc", "onDraw is null" + " " + " mIsAttachedToWindow =" + mIsAttachedToWindow + " " + this);
        }
    }

    @Override
    public void onFinishUpdate() {
        super.onFinishUpdate();
        loadImage();
    }

    @Override
    public void onImageLoadFailed(int errorCode, IPicture defaultFrame, String url, boolean isDefaultPic) {
        if (mCallBack != null) {
            mCallBack.onImageLoadFailed(this, url);
        }
    }

    @Override
    public void onImageLoadSuccess(IPicture picture, String url, boolean isDefaultPic) {
        LLog.d("drc", "onImageLoadSuccess mIdentityKey =" + mIdentityKey + " " + " " + " mIsAttachedToWindow =" + mIsAttachedToWindow + " " + this);
        // A URL result is kept only when it matches the current mUrl. For example, after
        // setUrl("b"), a late result for "a" is not stored, although the callback below still
        // reports it.
        if (!isDefaultPic && !StringUtils.isEmpty(mUrl) && mUrl.equals(url)) {
            if (isValid(picture)) {
                mUrlPic = picture;
                changeDrawPicture(mUrlPic);
                requestDraw();
            }
        }

        // A placeholder result must match the current mPlaceHolder and be flagged as the default
        // picture.
        if (isDefaultPic && !StringUtils.isEmpty(mPlaceHolder) && mPlaceHolder.equals(url)) {
            if (isValid(picture)) {
                mPlaceHolderPic = picture;
                // 若存在 mUrlPic，直接返回
                if (mUrlPic != null) {
                    // When a URL picture is already held, the placeholder is stored but not drawn,
                    // and the return also skips the callback below.
                    return;
                }
                changeDrawPicture(mPlaceHolderPic);
                requestDraw();
            }

        }

        if (mCallBack != null) {
            mCallBack.onImageLoadSuccess(this, url);
        }
    }

    @Override
    protected void onReload() {
        //暂时不需要 reload 图片
        super.onReload();
    }

    @Override
    public void releaseFrame(String url) {
        super.releaseFrame(url);
    }

    @Override
    public void reset() {
        // The scale type goes back to CENTER_CROP, and the focus point is cleared.
        super.reset();
        mUrlPic = null;
        mPlaceHolder = null;
        mPlaceHolderPic = null;
        mScaleType = ScaleType.CENTER_CROP;
        mFocusPoint = null;
    }

    public void setCallback(ImageCallback imageCallback) {
        mCallBack = imageCallback;
    }

    public void setFocusPoint(String focusPoint) {
        if (!StringUtils.isEmpty(focusPoint)) {
            // The expected form is "x,y"; for example, "0.5,0.3" becomes PointF(0.5, 0.3). A value
            // with any other number of parts is ignored.
            String[] strings = focusPoint.split(",");
            if (strings != null && strings.length == 2)   //如果value包含","
            {
                try {
                    mFocusPoint = new PointF(StringUtils.parseFloat(strings[0]), StringUtils.parseFloat(strings[1]));
                } catch (Exception e) {
                    // A parse failure goes to Assertion.throwEx, and the previous focus point
                    // stays in place.
                    Assertion.throwEx(e.toString());
                }
            }
        }
    }

    public void setPicture(IPicture picture) {
        IPicture old = mPicture;
        if (picture != old) {
            // The old picture is released only when it is replaced by a different object.
            releasePicture(old);
        }
        mPicture = picture;
        // Clearing mUrl makes the picture set here independent of any URL.
        mUrl = null;
    }

    public void setPlaceHolder(String placeHolder) {
        // Changing the placeholder releases its old picture so that the next loadImage requests
        // the new one. Setting the same value, or setting it for the first time, releases nothing.
        if (mPlaceHolder != null && !mPlaceHolder.equals(placeHolder)) {
            releasePicture(mPlaceHolderPic);
            mPlaceHolderPic = null;
        }
        mPlaceHolder = placeHolder;

    }

    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        //focus point no need to set null
    }

    public void setUrl(String url) {
        // Changing the URL drops the old URL picture, which forces a new request; setting the same
        // URL keeps it, so nothing reloads.
        if (mUrl != null && !mUrl.equals(url)) {
            releasePicture(mUrlPic);
            mUrlPic = null;
        }
        mUrl = url;
    }
}
