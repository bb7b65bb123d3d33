package com.tencent.qqlive.mediaad.view.preroll;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.tencent.qqlive.mediaad.R;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoItem;
import com.tencent.qqlive.ona.protocol.jce.AdOrderItem;
import com.tencent.qqlive.util.QADInsideDataHelper;

/**
 * The detail button of a playing roll ad: an icon by the ad's action (download, mini game, go to
 * the page) and the full title, which after HIGHLIGHT_DELAY gives way to the short title on the
 * highlight colour. Subclasses inflate the views (icon, text, background layout) before init.
 */
public abstract class QAdBaseVideoAdDetailView extends LinearLayout {
    public static final int ACTION_BUTTON_NORMAL_COLOR = 0x99000000;
    public static final int ACTION_BUTTON_LIGHT_COLOR = 0xFFFF6022;
    protected static final long HIGHLIGHT_DELAY = 3000;

    protected ImageView mDetailImg;
    protected ImageView mVipRecommendImg;
    protected TextView mDetailText;
    protected ViewGroup mCommonDetailLayout;
    protected AdInsideVideoItem mAdItem;
    protected AdOrderItem mAdOrderItem;
    protected String mFullTitle;
    protected String mShortTitle;
    @DrawableRes
    protected int mIconResId;

    /** Slides the full title out: the short title shows, highlighted. */
    protected final Runnable autoSlideRunnable = () -> {
        if (mDetailText != null) {
            mDetailText.setText(mShortTitle);
        }
        onSlideOutEnd();
    };

    public QAdBaseVideoAdDetailView(Context context) {
        super(context);
        init(context);
    }

    public QAdBaseVideoAdDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        setVisibility(GONE);
    }

    @DrawableRes
    public abstract int getDownloadIcon();

    @DrawableRes
    public abstract int getDetailIcon();

    @DrawableRes
    public abstract int getMinigameIcon();

    @DrawableRes
    public abstract int getGoldIcon();

    @Nullable
    protected abstract ImageView getVipRecommendImg();

    /** The ad whose detail the button shows. */
    public void setData(AdInsideVideoItem adItem) {
        mAdItem = adItem;
        mAdOrderItem = adItem == null ? null : adItem.orderItem;
    }

    /** Shows the full title and icon of the ad, then after HIGHLIGHT_DELAY the short title. */
    public void show() {
        if (mDetailText == null) {
            return;
        }
        mDetailText.removeCallbacks(autoSlideRunnable);
        updateTitleData();
        updateIconData();
        resetDetailTextWidth();
        mDetailText.setText(mFullTitle);
        setVisibility(VISIBLE);
        mDetailText.postDelayed(autoSlideRunnable, HIGHLIGHT_DELAY);
    }

    public void reset() {
        if (mDetailText != null) {
            mDetailText.removeCallbacks(autoSlideRunnable);
        }
        setVisibility(GONE);
    }

    /** The titles from the ad's poster; the short one falls back to the full one, that to a plain word. */
    protected void updateTitleData() {
        String fullTitle = mAdItem == null || mAdItem.videoPoster == null ? null : mAdItem.videoPoster.title;
        String shortTitle = mAdItem == null || mAdItem.videoPoster == null ? null : mAdItem.videoPoster.shortTitle;
        mFullTitle = TextUtils.isEmpty(fullTitle) ? getResources().getString(R.string.ad_detail_text) : fullTitle;
        mShortTitle = TextUtils.isEmpty(shortTitle) ? mFullTitle : shortTitle;
    }

    /** The icon by the order's action: a mini game, a download (action types 1, 2, 4), else the page. */
    protected void updateIconData() {
        int actionType = mAdOrderItem == null || mAdOrderItem.adAction == null ? 0 : mAdOrderItem.adAction.actionType;
        if (QADInsideDataHelper.isMiniGame(mAdOrderItem)) {
            updateIcon(getMinigameIcon());
        } else if (actionType == 1 || actionType == 2 || actionType == 4) {
            updateIcon(getDownloadIcon());
        } else {
            updateIcon(getDetailIcon());
        }
    }

    protected void updateIcon(@DrawableRes int iconResId) {
        mIconResId = iconResId;
        if (mDetailImg != null) {
            mDetailImg.setImageResource(iconResId);
        }
    }

    /** The text back at its full width on the normal colour. */
    protected void resetDetailTextWidth() {
        if (mDetailText != null) {
            ViewGroup.LayoutParams lp = mDetailText.getLayoutParams();
            if (lp != null) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                mDetailText.setLayoutParams(lp);
            }
        }
        setDetailBgColor(ACTION_BUTTON_NORMAL_COLOR);
    }

    /** The short title has slid in. */
    protected void onSlideOutEnd() {
    }

    protected void setDetailBgColor(int color) {
        if (mCommonDetailLayout != null) {
            mCommonDetailLayout.setBackgroundColor(color);
        }
    }

    protected int getDetailBgLightColor() {
        return ACTION_BUTTON_LIGHT_COLOR;
    }

    protected void setDetailBgLightColor() {
        setDetailBgColor(getDetailBgLightColor());
    }
}
