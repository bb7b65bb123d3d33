/*
 * Fluent description of a single image load. A caller gets an instance from create(), chains
 * setters that only record options into protected fields, and then calls build(), which the
 * concrete subclass implements to do the actual work. The factory and the ThreadProxy are static
 * and can be replaced through init. Until init supplies a factory, create() returns a loader whose
 * build does nothing. The nested request and response info classes and AbsImageListener carry data
 * to callbacks for a load's start, success and failure.
 */
package com.tencent.submarine.basic.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.tencent.submarine.basic.injector.proxy.ThreadProxy;
import com.tencent.submarine.basic.injector.proxy.ThreadProxyEmpty;
import com.tencent.submarine.basic.injector.struct.Supplier;

public abstract class ImageLoader {

    protected ImageView mImageView;
    protected Uri mSourceUri;

    /**
     * Each scale type is overwritten only by a non-null argument, so passing null later keeps the
     * earlier choice.
     */
    protected ImageView.ScaleType mScaleType;
    protected ImageView.ScaleType mPlaceScaleType;
    protected ImageView.ScaleType mOnlyScaleType;
    protected ImageView.ScaleType mFailScaleType;

    /**
     * Both stay 0 unless size() is called.
     */
    protected int mWidth;
    protected int mHeight;

    /**
     * circle() sets mIsCircle to true and roundRadius() sets it to false, so the later call wins;
     * radii() is stored separately and neither of them clears it.
     */
    protected float mRadius;
    protected float[] mRadii;
    protected boolean mIsCircle;

    // 描边
    protected int mBorderColor;
    protected int mBorderWidth;

    /**
     * Resource ids stay 0 until set, and the drawable variants are stored in separate fields, so
     * an id and a drawable can both be present.
     */
    protected int mPlaceHolderId;
    protected int mFailImageId;
    protected int mOnlyHolderId;

    protected Drawable mPlaceHolderDrawable;
    protected Drawable mFailDrawable;

    // 点击态
    protected boolean mHasPressState;
    protected Drawable mPressDrawable;

    // 是否自动播放
    protected boolean mIsAutoPlayGif;

    // 是否强制以静态图的形式加载动图
    protected boolean mForceStaticImage;

    protected BitmapProcessor mBitmapProcessor;

    protected AbsImageListener mListener;
    protected Object mTag;


    /**
     * Default factory until init replaces it; each call returns a new loader that records options,
     * but its build does nothing.
     */
    private static Supplier<ImageLoader> sSupplier = () -> new ImageLoader() {
        @Override
        public void build() {

        }
    };

    /**
     * ThreadProxyEmpty until init supplies another proxy; callers reach it through getThreadProxy.
     */
    private static ThreadProxy sThreadProxy = new ThreadProxyEmpty();

    /**
     * A null argument leaves the current value in place, so the factory and the proxy can be
     * replaced independently.
     */
    public static void init(Supplier<ImageLoader> supplier, ThreadProxy threadProxy) {
        if (supplier != null) {
            sSupplier = supplier;
        }
        if (threadProxy != null) {
            sThreadProxy = threadProxy;
        }
    }

    public static ImageLoader create() {
        // Delegates to the current supplier; with the default supplier, every call returns a new
        // instance.
        return sSupplier.get();
    }

    protected ImageLoader() {
    }

    public ImageLoader source(ImageView imageView, String url) {
        return source(imageView, url, null);
    }

    public ImageLoader source(ImageView imageView, String url, ImageView.ScaleType scaleType) {
        mImageView = imageView;
        // Null is treated as empty, which gives an empty Uri instead of failing in startsWith.
        if (url == null) {
            url = "";
        }
        if (url.startsWith("/")) {
            int index = url.lastIndexOf("/");
            // 本地路径：对文件名部分编码并加上file://前缀
            if (index < url.length() - 1) {
                url = "file://" + url.substring(0, index + 1) + Uri.encode(url.substring(index + 1));
            }
        }
        mSourceUri = Uri.parse(url);
        if (scaleType != null) {
            mScaleType = scaleType;
        }
        return this;
    }


    public ImageLoader size(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }


    public ImageLoader circle() {
        return circle(0, 0);
    }

    public ImageLoader circle(int borderColor, int borderWidth) {
        mIsCircle = true;
        mBorderColor = borderColor;
        mBorderWidth = borderWidth;
        return this;
    }

    public ImageLoader roundRadius(float radius) {
        return roundRadius(radius, 0, 0);
    }

    public ImageLoader roundRadius(float radius, int borderColor, int borderWidth) {
        mIsCircle = false;
        mRadius = radius;
        mBorderColor = borderColor;
        mBorderWidth = borderWidth;
        return this;
    }

    public ImageLoader radii(float[] radii) {
        mRadii = radii;
        return this;
    }

    /**
     * An id and a drawable placeholder can both be set; neither setter clears the other.
     */
    public ImageLoader placeHolder(int placeHolderId, ImageView.ScaleType scaleType) {
        mPlaceHolderId = placeHolderId;
        if (scaleType != null) {
            mPlaceScaleType = scaleType;
        }
        return this;
    }

    public ImageLoader placeHolder(Drawable placeHolderDrawable, ImageView.ScaleType scaleType) {
        mPlaceHolderDrawable = placeHolderDrawable;
        if (scaleType != null) {
            mPlaceScaleType = scaleType;
        }
        return this;
    }

    public ImageLoader failHolder(int failImageId, ImageView.ScaleType scaleType) {
        mFailImageId = failImageId;
        if (scaleType != null) {
            mFailScaleType = scaleType;
        }
        return this;
    }

    public ImageLoader failHolder(Drawable failDrawable, ImageView.ScaleType scaleType) {
        mFailDrawable = failDrawable;
        if (scaleType != null) {
            mFailScaleType = scaleType;
        }
        return this;
    }

    public ImageLoader imageHolder(int onlyHolderId, ImageView.ScaleType scaleType) {
        mOnlyHolderId = onlyHolderId;
        if (scaleType != null) {
            mOnlyScaleType = scaleType;
        }
        return this;
    }

    public ImageLoader pressState(Drawable pressDrawable) {
        // A null drawable is ignored and leaves mHasPressState unchanged.
        if (pressDrawable != null) {
            mHasPressState = true;
            mPressDrawable = pressDrawable;
        }
        return this;
    }

    /**
     * Sets the flag directly, even when no press drawable has been given.
     */
    public ImageLoader hasPressState(boolean hasPressState) {
        mHasPressState = hasPressState;
        return this;
    }

    public ImageLoader autoPlayGif(boolean isAutoPlayGif) {
        mIsAutoPlayGif = isAutoPlayGif;
        return this;
    }

    public ImageLoader forceStaticImage(boolean isForceStatic) {
        mForceStaticImage = isForceStatic;
        return this;
    }

    public ImageLoader bitmapProcessor(BitmapProcessor bitmapProcessor){
        mBitmapProcessor = bitmapProcessor;
        return this;
    }

    public ImageLoader listener(AbsImageListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be followed by further chained calls.
     */
    public void tag(Object tag){
        mTag = tag;
    }

    /**
     * Performs the load using the recorded options; the default loader from create() ignores them
     * all.
     */
    public abstract void build();

    public static ThreadProxy getThreadProxy() {
        return sThreadProxy;
    }

    /**
     * Holder for response details passed to onSuccess and onFailure; every field is 0 or null
     * until it is set.
     */
    public static class ImageResponseInfo {

        private int errCode;
        private Exception exception;
        private int format;
        private int originWidth;
        private int originHeight;
        private int size;
        private int source;

        public int getErrCode() {
            return errCode;
        }

        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }

        public Exception getException() {
            return exception;
        }

        public void setException(Exception exception) {
            this.exception = exception;
        }

        public int getFormat() {
            return format;
        }

        public void setFormat(int format) {
            this.format = format;
        }

        public int getOriginWidth() {
            return originWidth;
        }

        public void setOriginWidth(int originWidth) {
            this.originWidth = originWidth;
        }

        public int getOriginHeight() {
            return originHeight;
        }

        public void setOriginHeight(int originHeight) {
            this.originHeight = originHeight;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }
    }

    /**
     * Mutable record of the request's Uri, size and tag, handed to the listener callbacks.
     */
    public static class ImageRequestInfo {
        private Uri url;
        private int width;
        private int height;
        private Object tag;

        public ImageRequestInfo(Uri url, int width, int height,Object tag) {
            this.url = url;
            this.width = width;
            this.height = height;
            this.tag = tag;
        }

        public Uri getUrl() {
            return url;
        }

        public void setUrl(Uri url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public Object getTag(){return  tag;}

        public void setTag(Object tag){this.tag = tag;}
    }

    /**
     * Every callback receives both the url string and the request info; only onSuccess also
     * receives a Bitmap.
     */
    public interface AbsImageListener {

        void onStart(String url, ImageRequestInfo requestInfo);

        void onSuccess(String url, ImageRequestInfo requestInfo, ImageResponseInfo responseInfo, Bitmap bitmap);

        void onFailure(String url, ImageRequestInfo requestInfo, ImageResponseInfo responseInfo);
    }


}
