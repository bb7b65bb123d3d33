/*
 * Render-engine element that draws a bitmap into its layout rect using a scale type and an
 * optional focus point. setUrl may rewrite the source through an IURLConverter, looks up a local
 * path in QADImageManager's cache, and passes a hit to setPicture. Picture attach and draw
 * requests happen only while the element is attached to the window. In that case, requestDraw
 * either feeds the picture and padding to an auto-measuring ImageMeasureFunction and requests
 * layout, or just invalidates. Padding is captured from the layout engine after each layout pass.
 */
package com.tencent.qqlive.qadsplash.dynamic.widget.bitmapimage;

import android.graphics.Bitmap;

import com.tencent.qqlive.qadsplash.cache.image.QADImageManager;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.vigx.dynamicrender.IPicture;
import com.tencent.vigx.dynamicrender.StringUtils;
import com.tencent.vigx.dynamicrender.androidimpl.Picture;
import com.tencent.vigx.dynamicrender.drassert.Assertion;
import com.tencent.vigx.dynamicrender.element.BaseElement;
import com.tencent.vigx.dynamicrender.element.property.ScaleType;
import com.tencent.vigx.dynamicrender.helper.Padding;
import com.tencent.vigx.dynamicrender.helper.PointF;
import com.tencent.vigx.dynamicrender.loader.IImageLoader;
import com.tencent.vigx.dynamicrender.measure.ImageMeasureFunction;
import com.tencent.vigx.dynamicrender.renderengine.ICoordinateSystem;
import com.tencent.vigx.dynamicrender.renderengine.IRender;
import com.tencent.vigx.dynamicrender.yoga.IYogaNode;

import java.io.File;

public class BitmapImageElement extends BaseElement {

    public static final String NAME = "BitmapImageElement";
    private String mSourceURL;
    private ScaleType mScaleType = ScaleType.CENTER_CROP;
    private PointF mFocusPoint;
    private IURLConverter mURLConverter;
    private Padding mPadding;
    /**
     * Forwards the picture's invalidate notifications to this element; release notifications are
     * ignored.
     */
    private IPicture.OnListener mPicListener = new IPicture.OnListener() {
        @Override
        public void onRelease() {
        }

        @Override
        public void onInvalidate() {
            invalidate();
        }
    };

    public BitmapImageElement(IYogaNode node, ICoordinateSystem coordinateSystem, Object measureFunction,
            IImageLoader imageLoader) {
        super(node, coordinateSystem, imageLoader);
        // The measure function is both kept for needRequest and installed on the yoga node.
        mMeasureFunction = measureFunction;
        node.setMeasureFunction(measureFunction);
    }

    private void changeDrawPicture(IPicture picture) {
        IPicture oldPicture = mPicture;
        if (oldPicture != picture && oldPicture != null) {
            oldPicture.release();
        }
        mPicture = picture;
    }

    /**
     * Returns early while detached. A picture set earlier is drawn later from onAttachedToWindow
     * or onFinishUpdate.
     */
    private void drawImage() {
        if (!mIsAttachedToWindow) {
            return;
        }
        if (mPicture != null) {
            requestDraw();
        }
    }

    /**
     * True only for an ImageMeasureFunction in auto-measure mode; any other measure function,
     * including null, gives false.
     */
    private boolean needRequest() {
        if (mMeasureFunction instanceof ImageMeasureFunction) {
            return ((ImageMeasureFunction) mMeasureFunction).isAutoMeasureMode();
        }
        return false;
    }

    private void requestDraw() {
        if (mIsAttachedToWindow) {
            if (mPicture != null) {
                mPicture.setOnListener(mPicListener);
                mPicture.attach();
            }
        }

        // mPadding is null until the first onAfterLayout, so preparePicture can receive null
        // padding before layout.
        if (needRequest()) {
            ((ImageMeasureFunction) mMeasureFunction).preparePicture(mPicture, mPadding);
            requestLayout();
        } else {
            invalidate();
        }
    }

    /**
     * A picture counts as drawable only when it is non-null and not yet released.
     */
    private boolean isValid(IPicture picture) {
        return picture != null && !picture.isReleased();
    }

    private void releasePicture(IPicture picture) {
        if (picture == null) {
            return;
        }

        picture.release();
    }

    @Override
    public boolean isFirstFrameShow() {
        return mPicture != null;
    }

    public Padding getPadding() {
        return mPadding;
    }

    /**
     * 设置强引用的图片，使BitmapImageElement一直持有图片。
     */
    public void setPicture(IPicture picture) {
        // The old picture is released only when a different one replaces it. Passing the same
        // picture again keeps it, and passing null releases the old one.
        if (picture != mPicture) {
            releasePicture(mPicture);
        }

        mPicture = picture;

        drawImage();
    }

    /**
     * 设置图片
     *
     * @param url
     */
    public void setUrl(String url) {
        // mSourceURL keeps the raw input for getSourceUrl, while mUrl holds the converted path.
        mSourceURL = url;
        if (mURLConverter != null) {
            url = mURLConverter.convert(url);
        }
        // Only non-empty values that begin with the file separator are treated as local paths. For
        // example, "/a.png" passes, while a value starting with http is ignored and the current
        // picture stays.
        if (!StringUtils.isEmpty(url) && url.startsWith(File.separator)) {
            // A repeated path does nothing. On a cache miss mUrl is still updated, so a later call
            // with the same path does not retry the lookup.
            if (!url.equals(mUrl)) {
                mUrl = url;
                Bitmap cacheFile = QADImageManager.get().getCacheFile(mUrl);
                if (cacheFile != null) {
                    setPicture(new Picture(cacheFile));
                }
            }
        }
    }

    public String getSourceUrl() {
        return mSourceURL;
    }

    @Override
    protected void onAfterLayout() {
        super.onAfterLayout();
        // A new Padding is built after every layout pass from the layout engine's resolved values.
        mPadding = new Padding();
        // edge indices: 0 left, 1 top, 2 right, 3 bottom
        mPadding.leftPadding = getLayoutEngine().getPaddingHorizontal(0);
        mPadding.rightPadding = getLayoutEngine().getPaddingHorizontal(2);
        mPadding.topPadding = getLayoutEngine().getPaddingVertical(1);
        mPadding.bottomPadding = getLayoutEngine().getPaddingVertical(3);
    }


    @Override
    protected void onWindowFocusChanged(boolean hasWindowFocus) {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        drawImage();
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching keeps the picture reference, so onAttachedToWindow can attach it again and
        // request a draw.
        if (mPicture != null) {
            mPicture.detach();
        }
    }

    /**
     * 重新加载数据（例如：当资源释放时，需要重新加载）
     */
    @Override
    protected void onReload() {
        super.onReload();
    }

    @Override
    public void onDraw(IRender render) {
        // A null or released picture is skipped and only logged.
        if (isValid(mPicture)) {
            mPicture.draw(render, getRect(), mScaleType, mFocusPoint, null);
        } else {
            QAdLog.d(NAME, "onDraw is null  mIsAttachedToWindow =" + mIsAttachedToWindow + " " + this);
        }
    }

    @Override
    public void onFinishUpdate() {
        super.onFinishUpdate();
        drawImage();
    }


    @Override
    public String getName() {
        return NAME;
    }


    public ScaleType getScaleType() {
        return mScaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        this.mScaleType = scaleType;
    }

    /**
     * Expects "x,y": for example, "0.3,0.7" gives PointF(0.3, 0.7). Empty input, or any number of
     * parts other than two such as "1,2,3", leaves the previous point in place. A parse failure
     * goes to Assertion.throwEx.
     */
    public void setFocusPoint(String focusPoint) {
        if (!StringUtils.isEmpty(focusPoint)) {
            String[] split = focusPoint.split(",");
            if (split != null && split.length == 2) {
                try {
                    mFocusPoint = new PointF(StringUtils.parseFloat(split[0]), StringUtils.parseFloat(split[1]));
                } catch (Exception exc) {
                    Assertion.throwEx(exc.toString());
                }
            }
        }
    }

    public void setURLConverter(IURLConverter converter) {
        mURLConverter = converter;
    }

    @Override
    public void reset() {
        // Clears the picture, path and focus point and restores CENTER_CROP. mSourceURL, mPadding
        // and mURLConverter are left as they are.
        super.reset();
        mPicture = null;
        mUrl = null;
        mScaleType = ScaleType.CENTER_CROP;
        mFocusPoint = null;
    }

    /**
     * Optional hook that setUrl applies to the raw source before the local-path check.
     */
    public interface IURLConverter {
        String convert(String url);
    }
}
