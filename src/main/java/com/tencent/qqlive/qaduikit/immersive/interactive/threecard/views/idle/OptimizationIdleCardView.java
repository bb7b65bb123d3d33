/*
 * Shows the capsule ad card as separate views: a row of label chips, an "@"-prefixed advertiser
 * name, a title and a promotion icon, filled by setData from the immersive item and the float card
 * entity. initViews inflates the layout, looks up those views, leaves the card transparent and
 * creates the pop animator; onPopReset pins the card to the parent bottom and makes it opaque.
 * initFeedClickListener needs initViews to have run. It attaches the shared click listener and a
 * report binding to each tappable view, and to the blank action area only when the config switch
 * allows it.
 */
package com.tencent.qqlive.qaduikit.immersive.interactive.threecard.views.idle;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.qqlive.protocol.pb.AdFloatCardEntity;
import com.tencent.qqlive.qadconfig.adinfo.QAdFeedAdConfig;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.common.SpanSequenceTextView;
import com.tencent.qqlive.qaduikit.feed.model.QAdImmersiveItem;
import com.tencent.qqlive.qaduikit.immersive.interactive.threecard.AbstractQAdImmersiveEntityPopView;
import com.tencent.qqlive.qaduikit.immersive.interactive.threecard.views.animation.IdleCardViewPopAnimator;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;
import com.tencent.qqlive.qadutils.QAdImmersiveElementClickChecker;

import java.util.List;

/**
 * 胶囊卡单优化版
 */
public class OptimizationIdleCardView extends AbstractQAdImmersiveEntityPopView {

    private static final int MAX_SUPPORT_LABEL_COUNT = 16; // 标签最多可支持的文字总数

    protected LinearLayout mLabelLayout;
    protected TextView mTVUserName;
    protected SpanSequenceTextView mTitleView;
    protected View mLayoutActionNormal;
    protected ImageView mImmersiveADIcon; // 推广图标

    public OptimizationIdleCardView(Context context) {
        super(context);
    }

    @Override
    public void initFeedClickListener(OnFeedClickListener onFeedClickListener) {
        super.initFeedClickListener(onFeedClickListener);
        // For each view, in this order: the click listener is set, the report binding is added,
        // then the click checker may disallow clicks on it.
        setViewOnClickListener(mTitleView, mLabelLayout, mTVUserName, mImmersiveADIcon);
        if(onFeedClickListener != null) {
            onFeedClickListener.onBindReport(mTitleView);
            onFeedClickListener.onBindReport(mLabelLayout);
            onFeedClickListener.onBindReport(mTVUserName);
            onFeedClickListener.onBindReport(mImmersiveADIcon);
        }
        QAdImmersiveElementClickChecker
                .disallowViewClickIfNeed(mTitleView, mLabelLayout, mTVUserName, mImmersiveADIcon);
        // The blank action area gets the same listener, report binding and checker only while this
        // config switch is on.
        if (QAdFeedAdConfig.enableImmersiveThreeCardBlankAreaClick.get()) {
            setViewOnClickListener(mLayoutActionNormal);
            if (onFeedClickListener != null) {
                onFeedClickListener.onBindReport(mLayoutActionNormal);
            }
            QAdImmersiveElementClickChecker.disallowViewClickIfNeed(mLayoutActionNormal);
        }
    }

    @Override
    protected void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.qad_interactive_immersive_optimization_idle_card_view, this);
        mLabelLayout = findViewById(R.id.immersive_label_layout);
        mTVUserName = findViewById(R.id.immersive_user_name);
        mTitleView = findViewById(R.id.immersive_title_view);
        mLayoutActionNormal = findViewById(R.id.mLayoutActionNormal);
        mImmersiveADIcon = findViewById(R.id.immersive_ad_icon);
        setAlpha(0);
        mMainCardViewPopAnimator = new IdleCardViewPopAnimator(this);
        initAlphaAnimation();
    }

    @Override
    public void onPopReset() {
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        setAlpha(1);
    }

    /**
     * Hides the container and every child, so a later setLabel shows only the chips it fills in
     * that pass.
     */
    protected void setCommonLabelLayoutChildGone() {
        mLabelLayout.setVisibility(GONE);
        int childCount = mLabelLayout.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = mLabelLayout.getChildAt(i);
            if (child != null) {
                child.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setData(@Nullable QAdImmersiveItem adImmersiveItem, @Nullable AdFloatCardEntity floatCardEntity) {
        // If either argument is null, nothing is updated and the previous content stays.
        if (adImmersiveItem == null || floatCardEntity == null) {
            return;
        }
        setLabel(adImmersiveItem);
        setTVUserName(floatCardEntity);
        setTitle(floatCardEntity);
        updateAnimation(floatCardEntity);
    }

    /**
     * Chips are the container's existing children, filled in order; no views are created. Filling
     * stops when the child slots run out or the running character total passes 16. Empty labels
     * are skipped without using a slot, and a non-TextView child uses a slot but shows nothing.
     * Example: labels of 8, 6 and 3 characters show the first two (total 14) and stop at the third
     * (17 > 16).
     */
    protected void setLabel(QAdImmersiveItem adImmersiveItem) {
        if (mLabelLayout == null) {
            return;
        }
        setCommonLabelLayoutChildGone();
        if (adImmersiveItem == null) {
            return;
        }
        List<String> labels = adImmersiveItem.getCommonLabels();
        if (labels == null || labels.size() == 0) {
            return;
        }
        mLabelLayout.setVisibility(VISIBLE);
        int index = 0;
        int length = 0;
        int childCount = mLabelLayout.getChildCount();
        for (String labelText : labels) {
            if (index >= childCount) {
                return;
            }
            if (TextUtils.isEmpty(labelText)) {
                continue;
            }
            length += labelText.length();
            if (length > MAX_SUPPORT_LABEL_COUNT) {
                return;
            }
            View child = mLabelLayout.getChildAt(index);
            if (child instanceof TextView) {
                child.setVisibility(VISIBLE);
                ((TextView) child).setText(labelText);
            }
            index++;
        }
    }

    protected void setTVUserName(AdFloatCardEntity floatCardEntity) {
        // With no title, the name view keeps whatever text it had before.
        if (floatCardEntity == null || mTVUserName == null || TextUtils.isEmpty(floatCardEntity.card_title)) {
            return;
        }
        mTVUserName.setText("@" + floatCardEntity.card_title);
    }

    /**
     * The entity is not null-checked here; setData makes sure it is non-null.
     */
    protected void setTitle(AdFloatCardEntity floatCardEntity) {
        if (mTitleView == null) {
            return;
        }
        mTitleView.setText(floatCardEntity.card_subTitle);
    }

    /**
     * Button icon, text and progress updates have no effect on this card.
     */
    @Override
    public void updateActBtnIcon(String iconUrl, int defaultIconResId) { }

    @Override
    public void updateActBtnText(String text) { }

    @Override
    public void updateBtnProgress(float percent) { }
}
