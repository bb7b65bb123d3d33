/*
 * Renders the countdown and skip area for true-view preroll ads, with an optional VIP skip tip and
 * an "index/number" suffix for multi-ad breaks. The caller passes the ad position through
 * updateAdIndex and updateAdNumber. updateData then decides from the poster's trueViewSkipAdTitle
 * whether the VIP tip and the separator show, and how much end padding the skip tip gets.
 * updateSkipTextViewTip builds its text from the stored counts, so those counts must be set first
 * for the suffix to be right.
 */
package com.tencent.qqlive.mediaad.view.preroll;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.mediaad.R;
import com.tencent.qqlive.ona.protocol.jce.AdInsideVideoPoster;
import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.util.QADInsideDataHelper;
import com.tencent.qqlive.utils.Utils;

public class QAdTrueViewAdCountDownView extends QAdBaseCountDownView {
    /**
     * End padding in dp for the skip tip while the VIP tip is shown; setSkipTextViewPaddingRight
     * converts it to pixels.
     */
    private static final float SKIP_TEXT_VIEW_PADDING_END = 4.0f;
    /**
     * Wider end padding, in dp, used when there is no VIP skip title and the VIP tip and separator
     * are hidden.
     */
    private static final float SKIP_TEXT_VIEW_PADDING_END_WHEN_NO_VIP = 12.5f;

    @Nullable
    private TextView mVipSkipAdTip;
    /**
     * The 1-based position of the current ad, which stays 0 until updateAdIndex is first called.
     */
    private int mAdIndex;
    private int mAdNumber;

    public QAdTrueViewAdCountDownView(final Context context) {
        super(context);
    }

    public QAdTrueViewAdCountDownView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(final Context context) {
        LinearLayout.inflate(context, R.layout.preroll_ad_true_view_count_down_view, this);
        mSkipTextViewSeparator = (TextView) findViewById(R.id.tv_separator);
        mSkipTextViewTip = (TextView) findViewById(R.id.tv_skip_tips);
        mSkipTextViewLeftTimeTip = (TextView) findViewById(R.id.tv_left_time_tip);
        mVipSkipAdTip = (TextView) findViewById(R.id.tv_vip_skip_ad);
        super.init(context);
    }

    @Override
    protected boolean isNeedUpdateSkipDuration() {
        final boolean isSkipOneType = QADInsideDataHelper.isSkipOne(mVideoPoster);
        QAdLog.i("QAdCountDownView", "isNeedUpdateSkipDuration: adIndex=" + mAdIndex + ", skipType=" + isSkipOneType);
        // The first ad (adIndex 0, stored as 1) always refreshes, and so does the 0 that is stored
        // before any index arrives. A second ad (stored as 2) refreshes only for the skip-one
        // type.
        return mAdIndex <= 1 || isSkipOneType;
    }

    @Override
    public void setonVipTipClickListener(final View.OnClickListener l) {
        // The view is null when the inflated layout has no tv_vip_skip_ad; the listener is then
        // dropped with a warning.
        if (mVipSkipAdTip == null) {
            QAdLog.w("QAdCountDownView", "setonVipTipClickListener, mVipSkipAdTip is null");
            return;
        }
        mVipSkipAdTip.setOnClickListener(l);
    }

    @Override
    public void updateAdIndex(final int adIndex) {
        // stored 1-based for display
        mAdIndex = adIndex + 1;
    }

    @Override
    public void updateAdNumber(final int adNumber) {
        mAdNumber = adNumber;
    }

    @Override
    public void updateData(final AdInsideVideoPoster videoPoster, final int offset, final boolean isDeeplinkExported, final boolean isSkipOffsetUpdated) {
        // The base update always runs first. If the poster or the VIP view is missing, the VIP
        // handling below is skipped and the previous visibility and padding stay as they were.
        super.updateData(videoPoster, offset, isDeeplinkExported, isSkipOffsetUpdated);
        if (videoPoster == null || mVipSkipAdTip == null) {
            QAdLog.w("QAdCountDownView", "updateData: videoPoster(" + videoPoster + ") is null or mVipSkipAdTip is null");
            return;
        }
        // A null or empty title hides both the tip and the separator and switches to the wider
        // 12.5dp end padding.
        if (TextUtils.isEmpty(videoPoster.trueViewSkipAdTitle)) {
            QAdLog.d("QAdCountDownView", "updateData: trueViewSkipAdTitle is empty, let vipView and separatorView gone");
            setVipSkipAdTipVisibility(View.GONE);
            setSkipTextViewSeparatorVisibility(View.GONE);
            setSkipTextViewPaddingRight(SKIP_TEXT_VIEW_PADDING_END_WHEN_NO_VIP);
        } else {
            QAdLog.d("QAdCountDownView", "updateData: trueViewSkipAdTitle is not empty, show vipView and separatorView");
            setVipSkipAdTipVisibility(View.VISIBLE);
            setSkipTextViewSeparatorVisibility(View.VISIBLE);
            setVipSkipAdTip(videoPoster.trueViewSkipAdTitle);
            setSkipTextViewPaddingRight(SKIP_TEXT_VIEW_PADDING_END);
        }
    }

    @Override
    protected void updateSkipTextViewTip(@Nullable final String viewTip) {
        if (mSkipTextViewTip == null) {
            QAdLog.w("QAdCountDownView", "updateSkipTextViewTip: mSkipTextViewTip is null");
            return;
        }
        // In picture-in-picture mode, viewTip and the ad counts are ignored and the fixed mini
        // skip string and colour are used instead.
        if (hasPicInPic) {
            mSkipTextViewTip.setTextColor(Utils.getColor(R.color.ad_mid_countdown_tip));
            mSkipTextViewTip.setText(Utils.getString(R.string.ad_skip_text_mini));
        } else {
            // For example, with mAdIndex 2 and mAdNumber 3 the suffix is " 2/3", so "Skip" becomes
            // "Skip 2/3". With a single ad the suffix is empty. The result is parsed as HTML, so
            // viewTip may carry markup.
            final String adNumber = (mAdNumber > 1) ? (" " + mAdIndex + "/" + mAdNumber) : "";
            final String tip = (TextUtils.isEmpty(viewTip) ? "" : viewTip) + adNumber;
            mSkipTextViewTip.setText(Html.fromHtml(tip));
        }
    }

    private void setSkipTextViewPaddingRight(final float dpValue) {
        if (mSkipTextViewTip != null) {
            // Only the end padding is replaced; the left, top and bottom values are read back and
            // kept.
            mSkipTextViewTip.setPadding(
                    mSkipTextViewTip.getPaddingLeft(),
                    mSkipTextViewTip.getPaddingTop(),
                    AdCoreUtils.dip2px(dpValue),
                    mSkipTextViewTip.getPaddingBottom()
            );
        }
    }

    private void setSkipTextViewSeparatorVisibility(final int visibility) {
        if (mSkipTextViewSeparator != null) {
            mSkipTextViewSeparator.setVisibility(visibility);
        }
    }

    private void setVipSkipAdTip(@NonNull final String tip) { // trueViewSkipAdTitle
        if (mVipSkipAdTip != null) {
            // The title is parsed as HTML, so markup in trueViewSkipAdTitle is rendered rather
            // than shown literally.
            mVipSkipAdTip.setText(Html.fromHtml(tip));
        }
    }

    private void setVipSkipAdTipVisibility(final int visibility) {
        if (mVipSkipAdTip != null) {
            mVipSkipAdTip.setVisibility(visibility);
        }
    }
}
