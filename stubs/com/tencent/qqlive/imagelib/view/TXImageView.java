// Replacement for the image view of the app maker's image library (not served): a Fresco drawee view that loads
// a URL (placeholder while it loads or when it fails), in a plain, round-corner or circle shape with an optional
// border, dimmed while pressed, and tells a listener whether the load succeeded. It starts Fresco on first use
// where no launch task has.
package com.tencent.qqlive.imagelib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class TXImageView extends GenericDraweeView {

    public enum TXImageShape {
        Default, ROUND_CORNER, Circle
    }

    public interface ITXImageViewListener {
        void onLoadSucc();

        void onLoadFail();
    }

    /**
     * How an image is shown: its placeholder (with its own scale type; a nine-patch placeholder is
     * stretched over the view) and the image's scale type.
     */
    public static class TXUIParams {
        public int defaultImageResId;
        public ScalingUtils.ScaleType imageScaleType = ScalingUtils.ScaleType.CENTER_CROP;
        public ScalingUtils.ScaleType defaultScaleType;
        public boolean isDefaultNinePatch;
    }

    private TXImageShape mShape = TXImageShape.Default;
    private float[] mCornersRadii;
    private float mBorderWidth;
    private int mBorderColor = Color.TRANSPARENT;
    private boolean mPressDarkenEnable = true;
    private ITXImageViewListener mListener;

    public TXImageView(Context context) {
        super(context);
    }

    public TXImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TXImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setListener(ITXImageViewListener listener) {
        mListener = listener;
    }

    public void setImageShape(TXImageShape shape) {
        mShape = shape == null ? TXImageShape.Default : shape;
        applyRounding();
    }

    public void setCornersRadius(int radius) {
        setCornersRadius((float) radius);
    }

    public void setCornersRadius(float radius) {
        mCornersRadii = new float[]{radius, radius, radius, radius};
        applyRounding();
    }

    /** Radii of the top-left, top-right, bottom-right and bottom-left corners. */
    public void setCornersRadii(float[] radii) {
        mCornersRadii = radii;
        applyRounding();
    }

    public void setBorderWidth(float borderWidth) {
        mBorderWidth = borderWidth;
        applyRounding();
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        applyRounding();
    }

    public void setPressDarKenEnable(boolean enable) {
        mPressDarkenEnable = enable;
    }

    private void applyRounding() {
        RoundingParams params;
        if (mShape == TXImageShape.Circle) {
            params = RoundingParams.asCircle();
        } else if (mShape == TXImageShape.ROUND_CORNER && mCornersRadii != null && mCornersRadii.length >= 4) {
            params = RoundingParams.fromCornersRadii(mCornersRadii[0], mCornersRadii[1], mCornersRadii[2],
                    mCornersRadii[3]);
        } else {
            params = mBorderWidth > 0 ? new RoundingParams() : null;
        }
        if (params != null && mBorderWidth > 0) {
            params.setBorder(mBorderColor, mBorderWidth);
        }
        getHierarchy().setRoundingParams(params);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mPressDarkenEnable && isPressed()) {
            setColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }

    public void updateImageView(int resId) {
        setController(null);
        if (resId != 0) {
            getHierarchy().setPlaceholderImage(resId);
        }
    }

    /** Loads the image of the URL string (as Fresco's simple drawee view does). */
    public void setImageURI(String uriString) {
        updateImageView(uriString, 0);
    }

    public void updateImageView(String url, int defaultResId) {
        updateImageView(url, ScalingUtils.ScaleType.CENTER_CROP, defaultResId);
    }

    public void updateImageView(String url, TXUIParams params) {
        TXUIParams p = params == null ? new TXUIParams() : params;
        updateImageView(url, p.imageScaleType, p.defaultImageResId);
        ScalingUtils.ScaleType placeholderScale = p.isDefaultNinePatch ? ScalingUtils.ScaleType.FIT_XY : p.defaultScaleType;
        if (p.defaultImageResId != 0 && placeholderScale != null) {
            getHierarchy().setPlaceholderImage(p.defaultImageResId, placeholderScale);
        }
    }

    public void updateImageView(String url, ScalingUtils.ScaleType scaleType, int defaultResId) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        if (defaultResId != 0) {
            hierarchy.setPlaceholderImage(defaultResId);
            hierarchy.setFailureImage(defaultResId);
        }
        if (scaleType != null) {
            hierarchy.setActualImageScaleType(scaleType);
        }
        if (!Fresco.hasBeenInitialized()) {
            // The library starts its pipeline in a process whose launch tasks did not (the main one),
            // its fetched bytes in Java buffers: the default native buffers need the pipeline's native
            // library, and without it no fetch ever finishes.
            Context context = getContext().getApplicationContext();
            Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        }
        if (TextUtils.isEmpty(url)) {
            setController(null);
            // As with a load that fails, the listener hears of it later, not inside this call.
            post(() -> {
                if (mListener != null) {
                    mListener.onLoadFail();
                }
            });
            return;
        }
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(getImageRequest(url))
                .setOldController(getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        if (mListener != null) {
                            mListener.onLoadSucc();
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        if (mListener != null) {
                            mListener.onLoadFail();
                        }
                    }
                })
                .build();
        setController(controller);
    }

    /** The request of a URL; subclasses add their own listeners to it. */
    public ImageRequest getImageRequest(String imageUrl) {
        return ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build();
    }
}
