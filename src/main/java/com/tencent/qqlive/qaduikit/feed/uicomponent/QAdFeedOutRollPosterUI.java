/*
 * Poster image for an out-roll replacement ad. It inflates a poster layout and can add a
 * rounded-corner overlay with a single radius for all corners. It loads the item's poster URL
 * stretched to fill the view. Once initFeedClickListener runs, the poster image is wired to this
 * component's click handling.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.drawable.ScalingUtils;
import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.common.RoundCornerImageView;
import com.tencent.qqlive.qaduikit.feed.model.QAdReplaceOutRollItem;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedPosterUiParams;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;

/**
 * OutRoll 广告海报
 */
public class QAdFeedOutRollPosterUI extends QAdFeedBaseUI<QAdReplaceOutRollItem, QAdFeedPosterUiParams> {
    private TXImageView mPosterImg;
    private RoundCornerImageView mRoundCornerView;
    /**
     * Prevents a second inflate of the stub: once inflated, a ViewStub is removed from the
     * hierarchy and cannot be found again.
     */
    private boolean mRoundCornerImageInflated = false;

    public QAdFeedOutRollPosterUI(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Runs its setup only once per instance. It inflates the stub, looks up the inflated image and
     * gives all four corners the same radius. Later calls return early, so a changed radius is not
     * applied.
     */
    private void initRoundCornerView(int radius) {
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
            mRoundCornerView.setRadius(radius);
        }
    }

    private void initView(Context context) {
        inflateView(context);
        mPosterImg = findViewById(R.id.pure_ad_img);
    }

    /**
     * Protected so a subclass can supply another layout. That layout must contain pure_ad_img, or
     * mPosterImg stays null and setData does nothing.
     */
    protected void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.qad_feed_out_roll_poster, this);
    }

    @Override
    public void initFeedClickListener(OnFeedClickListener listener) {
        super.initFeedClickListener(listener);
        setViewOnClickListener(mPosterImg, this);
    }

    public QAdFeedOutRollPosterUI(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void initLayoutType(QAdFeedPosterUiParams layoutParams) {
        // layoutParams must be non-null, since it is read here without a check, unlike the
        // argument of setData.
        if (layoutParams.isHasRoundCorner()) {
            initRoundCornerView(layoutParams.getRoundRadius());
        }
    }

    @Override
    public void setData(QAdReplaceOutRollItem data) {
        if (data == null) {
            return;
        }
        if (mPosterImg != null) {
            // FIT_XY stretches the poster to the view bounds on both axes, so the image's aspect
            // ratio is not kept.
            mPosterImg.updateImageView(data.mPosterImgUrl, ScalingUtils.ScaleType.FIT_XY, R.drawable.qad_photo_default_bkg);
        }
    }

    /**
     * Every shorter constructor chains here, so inflation and view binding happen exactly once per
     * instance.
     */
    public QAdFeedOutRollPosterUI(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

}
