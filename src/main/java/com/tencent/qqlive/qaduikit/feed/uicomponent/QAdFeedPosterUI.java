package com.tencent.qqlive.qaduikit.feed.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.model.QAdFeedDataInfo;
import com.tencent.qqlive.qaduikit.feed.model.QAdPosterItem;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedPosterUiParams;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;

/**
 * The poster of a feed ad card: the picture in the layout of the card's style (R.id.ad_img), with the play icon,
 * total time, bottom mask, mark label, mask title and countdown views that a style's layout may have. Styles give
 * their layout, corners and which of those views show.
 */
public abstract class QAdFeedPosterUI extends QAdFeedBaseUI<QAdFeedDataInfo, QAdFeedPosterUiParams> {
    protected TXImageView mPosterImg;
    protected ImageView mPlayIcon;
    protected TextView mTimeTextview;
    protected View mBottomMaskView;
    protected View mAdUVMarkLabelView;
    protected View mFeedMaskTitleRoot;
    protected TextView mFeedMaskTitle;
    protected View mAdCountDownView;
    protected ImageView.ScaleType mImgScaleType = ImageView.ScaleType.FIT_XY;

    public QAdFeedPosterUI(Context context) {
        this(context, null);
    }

    public QAdFeedPosterUI(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QAdFeedPosterUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected abstract int getResourceID();

    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(getResourceID(), this);
        mPosterImg = findViewById(R.id.ad_img);
    }

    @Override
    public void initFeedClickListener(OnFeedClickListener listener) {
        super.initFeedClickListener(listener);
        setViewOnClickListener(mPosterImg);
    }

    @Override
    public void initLayoutType(QAdFeedPosterUiParams layoutParams) {
        super.initLayoutType(layoutParams);
        initMargin(layoutParams);
        if (layoutParams != null) {
            initVisible(layoutParams);
        }
    }

    /** Rounds all four corners by the params' radius when the style has round corners. */
    protected void initMargin(QAdFeedPosterUiParams params) {
        if (params != null && params.isHasRoundCorner()) {
            setRadius(params.getRoundRadius());
        }
    }

    /** Shows the total time as the style's params say. */
    protected void initVisible(QAdFeedPosterUiParams params) {
        setTotalTimeShow(params.hasTotalTime());
    }

    public void setPlayIconShow(boolean isShow) {
        setShown(mPlayIcon, isShow);
    }

    public void setTotalTimeShow(boolean isShow) {
        setShown(mTimeTextview, isShow);
    }

    public void setBottomMaskShow(boolean isShow) {
        setShown(mBottomMaskView, isShow);
    }

    private static void setShown(View view, boolean isShow) {
        if (view != null) {
            view.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    /** Posters without an action button ignore these. */
    public void updateActionIcon(String url, int resDefault) {
    }

    public void updateActionText(String text) {
    }

    @Override
    public void setData(QAdFeedDataInfo feedDataInfo) {
        super.setData(feedDataInfo);
        if (feedDataInfo != null) {
            updatePosterImg(feedDataInfo.mPosterItem);
        }
    }

    protected void updatePosterImg(QAdPosterItem posterItem) {
        if (mPosterImg == null || posterItem == null) {
            return;
        }
        ScalingUtils.ScaleType scaleType = mImgScaleType == ImageView.ScaleType.CENTER_CROP
                ? ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.FIT_XY;
        mPosterImg.updateImageView(posterItem.mPosterImgUrl, scaleType, R.drawable.qad_photo_default_bkg);
    }
}
