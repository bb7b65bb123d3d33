/*
 * Applies the configuration fields inherited from ImageLoader to a Fresco SimpleDraweeView each
 * time build() is called. build() first checks the view and skips the load if the view's tag
 * already holds the same URI string. Otherwise it builds an image request (size hint, decode
 * options, an optional postprocessor wrapping mBitmapProcessor), then rounding, border,
 * placeholder and failure images, and a controller that forwards callbacks to mListener. The
 * static mScaleMap and sFadeTime are shared by every instance, and every field must be set before
 * build() runs.
 */
package com.tencent.submarine.basic.imageloaderimpl;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.tencent.submarine.basic.imageloader.ImageLoader;

import java.util.HashMap;

public class ImageLoaderImpl extends ImageLoader {
    /**
     * Converts Android scale types into Fresco's. All eight ImageView.ScaleType values are mapped,
     * so get() returns null only when the looked-up field itself is null.
     */
    private static HashMap<ImageView.ScaleType, ScalingUtils.ScaleType> mScaleMap =
            new HashMap<>();

    static {
        mScaleMap.put(ImageView.ScaleType.CENTER, ScalingUtils.ScaleType.CENTER);
        mScaleMap.put(ImageView.ScaleType.CENTER_CROP, ScalingUtils.ScaleType.CENTER_CROP);
        mScaleMap.put(ImageView.ScaleType.CENTER_INSIDE, ScalingUtils.ScaleType.CENTER_INSIDE);
        mScaleMap.put(ImageView.ScaleType.FIT_CENTER, ScalingUtils.ScaleType.FIT_CENTER);
        mScaleMap.put(ImageView.ScaleType.FIT_XY, ScalingUtils.ScaleType.FIT_XY);
        mScaleMap.put(ImageView.ScaleType.FIT_START, ScalingUtils.ScaleType.FIT_START);
        mScaleMap.put(ImageView.ScaleType.FIT_END, ScalingUtils.ScaleType.FIT_END);
        // MATRIX has no direct Fresco counterpart here, so a view configured with MATRIX is drawn
        // with FOCUS_CROP instead.
        mScaleMap.put(ImageView.ScaleType.MATRIX, ScalingUtils.ScaleType.FOCUS_CROP);
    }

    /**
     * Fade duration in milliseconds, shared by every loader; a value of 0 or below skips
     * setFadeDuration and leaves Fresco's own default in place.
     */
    private static int sFadeTime = 300;

    /**
     * Defaults that callers override before build(): FIT_CENTER for the image and for every
     * placeholder or failure image, the loading_gradient placeholder, and animated images playing
     * automatically.
     */
    public ImageLoaderImpl() {
        mScaleType = ImageView.ScaleType.FIT_CENTER;
        mPlaceHolderId = R.drawable.loading_gradient;
        mPlaceScaleType = ImageView.ScaleType.FIT_CENTER;
        mFailScaleType = ImageView.ScaleType.FIT_CENTER;
        mOnlyScaleType = ImageView.ScaleType.FIT_CENTER;
        mIsAutoPlayGif = true;
    }

    @Override
    public void build() {
        // Any other view type throws, and so does a null view, because instanceof is false for
        // null.
        if (mImageView == null || !(mImageView instanceof SimpleDraweeView)) {
            // 改接口只支持SimpleDraweeView
            throw new SecurityException("not a SimpleDraweeView!");
        }

        // Replacing null with an empty Uri keeps the toString() comparisons and the request
        // builder below from receiving null.
        if (mSourceUri == null) {
            // 避免崩溃
            mSourceUri = Uri.parse("");
        }
        // 避免重复加载
        Object sourceId = mImageView.getTag(R.id.image_loader_source_id);
        // The tag holds the URI string from the last build on this view. When it matches, nothing
        // else is applied, so changing only the radius, listener or placeholder for the same URI
        // has no effect.
        if (sourceId != null && sourceId.equals(mSourceUri.toString())) {
            return;
        }
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) mImageView;
        // The tag is written before the request is built, so any later build() with the same URI
        // string on this view returns at the check above.
        mImageView.setTag(R.id.image_loader_source_id, mSourceUri.toString());

        // 设置数据源
        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(mSourceUri)
                .setAutoRotateEnabled(true);
        // Supplies a decode size so large images can be downsampled; see setResizeOptions for the
        // order in which the size is chosen.
        setResizeOptions(imageRequestBuilder, simpleDraweeView);

        // 设置解码选项
        ImageDecodeOptions imageDecodeOptions =
                new ImageDecodeOptionsBuilder<>().setForceStaticImage(mForceStaticImage)
                        .setDecodePreviewFrame(true).build();
        imageRequestBuilder.setImageDecodeOptions(imageDecodeOptions);

        // The postprocessor runs mBitmapProcessor on the decoded bitmap, and Fresco then caches
        // the processed result.
        if (mBitmapProcessor != null) {
            // 取名字当做cache key，不用每次都重新生成
            imageRequestBuilder.setPostprocessor(new Postprocessor() {
                @Override
                public CloseableReference<Bitmap> process(Bitmap sourceBitmap,
                        PlatformBitmapFactory bitmapFactory) {
                    // createBitmap(bitmap) copies the processed bitmap into a pipeline-managed
                    // reference, which is what Fresco expects a postprocessor to return.
                    Bitmap bitmap = mBitmapProcessor.processBitmap(sourceBitmap);
                    CloseableReference<Bitmap> ref =
                            bitmapFactory.createBitmap(bitmap);
                    return ref;
                }

                @Override
                public String getName() {
                    return mBitmapProcessor.getName();
                }

                @Override
                public CacheKey getPostprocessorCacheKey() {
                    // An empty name gives a null key, so the processed result is not cached under
                    // a postprocessor key. Processors that return the same name share cache
                    // entries.
                    if (TextUtils.isEmpty(mBitmapProcessor.getName())) {
                        return null;
                    } else {
                        return new SimpleCacheKey(mBitmapProcessor.getName());
                    }
                }
            });
        }

        RoundingParams roundingParams;
        if (mIsCircle) {
            roundingParams = RoundingParams.asCircle();
            roundingParams.setRoundAsCircle(true);
        } else {
            // mRadius is applied to all four corners. Only this branch adjusts the layer type;
            // circles skip it.
            roundingParams = RoundingParams.fromCornersRadius(mRadius);
            roundingParams.setRoundAsCircle(false);
            // 19及以下机型上圆角使用软件LayerType绘制
            setLayerType(mImageView);
        }

        // 设置边框参数
        if (mBorderColor != 0) {
            // A color of 0 is treated as "no border", so a border color of fully transparent black
            // cannot be requested.
            roundingParams.setBorderColor(mBorderColor);
        }
        if (mBorderWidth > 0) {
            roundingParams.setBorderWidth(mBorderWidth);
        }

        // The scale type comes from the map above, so the Android scale type chosen by the caller
        // decides how Fresco fits the actual image.
        GenericDraweeHierarchyBuilder hierarchyBuilder =
                new GenericDraweeHierarchyBuilder(simpleDraweeView.getResources())
                        .setActualImageScaleType(mScaleMap.get(mScaleType))
                        .setRoundingParams(roundingParams);
        // Adds the fade and the placeholder and failure images; mOnlyHolderId, when set, overrides
        // both.
        setHierarchyBuilderPlaceHolderAndFailure(hierarchyBuilder);
        if (mHasPressState) {
            // The pressed overlay is added only when mHasPressState is true; otherwise
            // mPressDrawable is ignored.
            hierarchyBuilder.setPressedStateOverlay(mPressDrawable);
        }

        // Passing the view's current controller lets Fresco reuse it instead of building a new one
        // for every load.
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequestBuilder.build())
                .setOldController(simpleDraweeView.getController());
        // The flag only ever turns autoplay on; when false, the builder's default is left alone.
        if (mIsAutoPlayGif) {
            controller.setAutoPlayAnimations(true);
        }

        if (mListener != null) {
            // Maps Fresco callbacks onto mListener: submit becomes onStart, final image becomes
            // onSuccess, failure becomes onFailure, each with null extra data. Intermediate
            // results and release are ignored. mListener is checked again inside each callback
            // because the callback arrives after build() has returned.
            ControllerListener<ImageInfo> listener = new ControllerListener<ImageInfo>() {
                @Override
                public void onSubmit(String id, Object callerContext) {
                    if (mListener != null) {
                        mListener.onStart(id, null);
                    }
                }

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo,
                        Animatable animatable) {
                    if (mListener != null) {
                        mListener.onSuccess(id, null, null, null);
                    }
                }

                @Override
                public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    if (mListener != null) {
                        mListener.onFailure(id, null, null);
                    }
                }

                @Override
                public void onRelease(String id) {
                }
            };
            controller.setControllerListener(listener);
        }

        simpleDraweeView.setHierarchy(hierarchyBuilder.build());
        simpleDraweeView.setController(controller.build());
    }

    /**
     * KITKAT is API 19, so views on API 19 or lower are switched to a software layer. Newer
     * versions keep whatever layer type the view already has.
     */
    private void setLayerType(ImageView imageView) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private void debugError() {
    }

    /**
     * Chooses the decode size in order: explicit mWidth/mHeight, then positive layout-param sizes,
     * otherwise no resize. For example, mWidth=200 with mHeight=0 falls through to the layout
     * params, and a MATCH_PARENT width (-1) fails the >0 test, so the image decodes at full size.
     */
    private void setResizeOptions(ImageRequestBuilder imageRequestBuilder,
            SimpleDraweeView simpleDraweeView) {
        // 1、优先设置宽高
        if (mWidth > 0 && mHeight > 0) {
            imageRequestBuilder.setResizeOptions(new ResizeOptions(mWidth, mHeight));
            return;
        }
        // 2、宽高没设置的情况下，尝试去获取View的宽高
        ViewGroup.LayoutParams layoutParams = simpleDraweeView.getLayoutParams();
        if (layoutParams != null && layoutParams.width > 0 && layoutParams.height > 0) {
            imageRequestBuilder.setResizeOptions(
                    new ResizeOptions(layoutParams.width, layoutParams.height));
            return;
        }
        // 3、还是没有
        debugError();
    }

    /**
     * If mOnlyHolderId is set, it serves as both the placeholder and the failure image with
     * mOnlyScaleType, and the separate placeholder and failure settings are ignored. Otherwise
     * each one is applied only when its id is non-zero.
     */
    private void setHierarchyBuilderPlaceHolderAndFailure(
            GenericDraweeHierarchyBuilder hierarchyBuilder) {
        if (sFadeTime > 0) {
            hierarchyBuilder.setFadeDuration(sFadeTime);
        }
        // 如果设置了只是holder情况
        if (mOnlyHolderId != 0) {
            hierarchyBuilder.setPlaceholderImage(mOnlyHolderId, mScaleMap.get(mOnlyScaleType));
            hierarchyBuilder.setFailureImage(mOnlyHolderId, mScaleMap.get(mOnlyScaleType));
            return;
        }
        if (mPlaceHolderId != 0) {
            hierarchyBuilder.setPlaceholderImage(mPlaceHolderId, mScaleMap.get(mPlaceScaleType));
        }
        if (mFailImageId != 0) {
            hierarchyBuilder.setFailureImage(mFailImageId, mScaleMap.get(mFailScaleType));
        }
    }
}
