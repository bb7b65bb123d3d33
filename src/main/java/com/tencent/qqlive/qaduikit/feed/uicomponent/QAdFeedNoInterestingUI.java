/*
 * Poster view for a feed ad in a not-interested state. It inflates a layout holding one image,
 * records the target size and optional corner radii from poster params, and draws the poster URL
 * blurred under a dark tint. initLayoutType must run before setData, because the blur config reads
 * the width and height it stores; without that call both stay zero. The rounded-corner overlay
 * comes from a ViewStub that is inflated at most once per instance.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.qadconfig.util.QADBitmapBlurUtil;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.common.RoundCornerImageView;
import com.tencent.qqlive.qaduikit.feed.model.QAdFeedDataInfo;
import com.tencent.qqlive.qaduikit.feed.model.QAdPosterItem;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedPosterUiParams;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;
import com.tencent.qqlive.utils.ColorUtils;

public class QAdFeedNoInterestingUI extends QAdFeedBaseUI<QAdFeedDataInfo, QAdFeedPosterUiParams> {
    private TXImageView mImage;
    /**
     * Prevents a second inflate of the stub: once inflated, a ViewStub removes itself from the
     * hierarchy and its id no longer finds it.
     */
    private boolean mRoundCornerImageInflated = false;
    private int mImageWidth;
    private int mImageHeight;
    private RoundCornerImageView mRoundCornerView;

    public QAdFeedNoInterestingUI(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Sets up the rounded-corner image only once. It inflates the stub if needed, then looks up
     * the inflated view and applies the four radii. Any later call returns at the first check, so
     * radii from a second params object are ignored.
     */
    private void initRoundCornerView(int upperLeftRadius, int upperRightRadius, int bottomLeftRadius, int bottomRightRadius) {
        if (mRoundCornerView != null) { // 已经初始化过
            return;
        }
        // 1. 不存在则 inflate
        if (!mRoundCornerImageInflated) {
            ViewStub viewStub = findViewById(R.id.img_round_corner);
            if (viewStub != null) {
                viewStub.inflate();
                mRoundCornerImageInflated = true;
            }
        }
        // 2. 初始化 view
        mRoundCornerView = findViewById(R.id.round_corner_img);
        if (mRoundCornerView != null) {
            mRoundCornerView.setRadius(upperLeftRadius, upperRightRadius, bottomLeftRadius, bottomRightRadius);
        }
    }

    protected void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.qad_feed_no_interesting_view, this);
    }

    @Override
    public void initFeedClickListener(OnFeedClickListener listener) {
        super.initFeedClickListener(listener);
    }

    @Override
    public void initOnTouchListener(View.OnTouchListener listener) {
        super.initOnTouchListener(listener);
    }

    /**
     * Subclasses may override inflateView to use another layout, but it must still contain
     * R.id.image, or mImage is null when setData runs.
     */
    protected void initView(Context context) {
        inflateView(context);
        mImage = findViewById(R.id.image);
    }

    public QAdFeedNoInterestingUI(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void initLayoutType(QAdFeedPosterUiParams layoutParams) {
        // Kept for setData, which passes them as the size in the blur config.
        mImageWidth = layoutParams.getWidth();
        mImageHeight = layoutParams.getHeight();
        if (layoutParams.isHasRoundCorner()) {
            initRoundCornerView(layoutParams.getUpperLeftRadius(), layoutParams.getUpperRightRadius(),
                    layoutParams.getBottomLeftRadius(), layoutParams.getBottomRightRadius());
        }
    }

    @Override
    public void setData(QAdFeedDataInfo feedDataInfo) {
        if (feedDataInfo == null) {
            return;
        }
        // feedDataInfo must carry a poster item, because mPosterItem is dereferenced directly.
        QAdPosterItem posterItem = feedDataInfo.mPosterItem;
        // Loads the poster URL blurred, tinted with the black_50 color and sized by the dimensions
        // stored in initLayoutType.
        QADBitmapBlurUtil.setImageViewBlur(mImage, posterItem.mPosterImgUrl, new QADBitmapBlurUtil.BitmapConfig(ColorUtils.getColor(R.color.black_50), 100, mImageWidth, mImageHeight));
    }

    /**
     * Every shorter constructor chains here, so the layout is inflated and mImage is bound exactly
     * once per instance.
     */
    public QAdFeedNoInterestingUI(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

}
