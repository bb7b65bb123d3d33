/*
 * Shows the capsule ad card as one tappable line of text in mAdInfoTv: the advertiser name with a
 * full-width colon, then the ad title with a jump-arrow icon, each part a ClickableSpan. Each span
 * passes its tap to a hidden placeholder view with its own id, so the shared click listener and
 * the click reports can tell a name tap from a title tap. initViews inflates the layout, creates
 * those placeholders and leaves the card transparent until onPopReset. initFeedClickListener binds
 * reports on the placeholders, which exist only after initViews has run. setData rebuilds the
 * text, then widens the max width when the arrow icon alone would wrap onto the last line.
 */
package com.tencent.qqlive.qaduikit.immersive.interactive.threecard.views.idle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.protocol.pb.AdFloatCardEntity;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qadreport.advrreport.QAdVrReport;
import com.tencent.qqlive.qaduikit.common.span.CenterAlignImageSpan;
import com.tencent.qqlive.qaduikit.common.span.SpannableUtil;
import com.tencent.qqlive.qaduikit.feed.model.QAdImmersiveItem;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.qaduikit.feed.utils.StaticLayoutBuilder;
import com.tencent.qqlive.qaduikit.immersive.interactive.threecard.AbstractQAdImmersiveEntityPopView;
import com.tencent.qqlive.qaduikit.immersive.interactive.threecard.views.animation.IdleCardViewPopAnimator;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;
import com.tencent.qqlive.qadutils.QAdImmersiveElementClickChecker;
import com.tencent.qqlive.utils.AppUIUtils;

/**
 * 胶囊卡单
 */
public class IdleCardView extends AbstractQAdImmersiveEntityPopView {

    private static final String STR_COLON = "：";//此处为全角冒号

    private static final int MAX_BOTTOM_WIDTH_UNDEFINE = -1;//广告标题未赋值宽度
    private static final int AD_INFO_PADDING_X = AppUIUtils.dip2px(8);//广告标题文本间距
    private static final int AD_INFO_PADDING_Y = AppUIUtils.dip2px(4);//广告标题文本间距
    private static final int SIZE_ARROW_JUMP = 16;//箭头大小

    protected LinearLayout mLayoutActionNormal;
    protected TextView mAdInfoTv;
    protected View adSubTitleView;
    protected View adTitleView;
    /**
     * Both widths stay at the -1 sentinel until the first updateAdInfo call; after that the screen
     * width is not read again for this instance.
     */
    protected int mTextDefaultMaxWidth = MAX_BOTTOM_WIDTH_UNDEFINE;//重置为全部显示时，广告标题最大宽度
    protected int mTextDefaultSingleMaxWidth = MAX_BOTTOM_WIDTH_UNDEFINE;//重置为单行显示时，广告标题最大宽度

    public IdleCardView(Context context) {
        super(context);
    }

    /**
     * An empty name appends nothing, so the text then starts with the title. The colon is inside
     * the clickable span. The underline is removed so the name reads as plain text, in white_60 on
     * vertical video and white_40 otherwise.
     */
    protected void appendAdName(String title, SpannableUtil util, boolean isVerticalVideo) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        String name = title + STR_COLON;
        util.append(name, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                simulateViewClick(adTitleView);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(isVerticalVideo ? R.color.white_60 : R.color.white_40));
            }
        });
    }

    protected void appendAdTitle(String subTitle, SpannableUtil util) {
        if (TextUtils.isEmpty(subTitle)) {
            return;
        }
        // Bounds must be set because the image span takes its size from the drawable bounds; here
        // both sides are 16dp.
        Drawable drawable = getResources().getDrawable(R.drawable.ad_immersive_arrow_jump);
        drawable.setBounds(0, 0, AppUIUtils.dip2px(SIZE_ARROW_JUMP), AppUIUtils.dip2px(SIZE_ARROW_JUMP));
        util.append(subTitle, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                simulateViewClick(adSubTitleView);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.white));
            }
        })
        .append("__", new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                simulateViewClick(adSubTitleView);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, new CenterAlignImageSpan(drawable));
    }

    /**
     * Runs after inflation in initViews, because the ids resolve only once the layout is inflated.
     */
    protected void initCardEntityView(Context context) {
        mLayoutActionNormal = findViewById(R.id.mLayoutActionNormal);
        mAdInfoTv = findViewById(R.id.ad_info);
        simulateViewClickInit(context);
    }

    @Override
    public void initFeedClickListener(OnFeedClickListener listener) {
        // The placeholders are bound as report targets, so name and title taps are reported
        // against their own ids.
        super.initFeedClickListener(listener);
        if (listener != null) {
            listener.onBindReport(adTitleView);
            listener.onBindReport(adSubTitleView);
        }
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        LayoutInflater.from(context).inflate(R.layout.qad_interactive_immersive_idle_card_view, this);
        initCardEntityView(context);
        // The card starts fully transparent; onPopReset restores alpha 1.
        setAlpha(0);
        mMainCardViewPopAnimator = new IdleCardViewPopAnimator(this);
    }

    protected boolean isVerticalVideo(@NonNull QAdImmersiveItem item) {
        return item.getImmersiveType() == 4;
    }

    @Override
    public void onPopReset() {
        // Pins the card to the parent's bottom only when the parent is a RelativeLayout; other
        // layout params are left unchanged.
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        setVisibility(View.VISIBLE);
        setAlpha(1);
    }

    @Override
    public void setData(@Nullable QAdImmersiveItem item, @Nullable AdFloatCardEntity entity) {
        // If either argument is null, the previous text and animation stay as they were.
        if (item == null || entity == null) {
            return;
        }
        boolean isVerticalVideo = isVerticalVideo(item);
        updateAdInfo(entity, isVerticalVideo);
        updateAnimation(entity);
    }

    protected void simulateViewClick(View view) {
        // The click is reported before the enable check, so a tap is reported even when the
        // checker stops the listener call.
        QAdVrReport.reportClick(view);
        if (!QAdImmersiveElementClickChecker.checkViewClickEnable(view)) {
            return;
        }
        if (mOnFeedClickListener != null) {
            mOnFeedClickListener.onClick(view);
        }
    }

    /**
     * The placeholders are GONE, so they never draw or take touches. They are still added as
     * children, so their ids reach the listener and the reports.
     */
    protected void simulateViewClickInit(Context context) {
        adTitleView = new View(context);
        adTitleView.setVisibility(View.GONE);
        adTitleView.setId(R.id.interactive_immersive_ad_bottom_title);
        addView(adTitleView);

        adSubTitleView = new View(context);
        adSubTitleView.setVisibility(View.GONE);
        adSubTitleView.setId(R.id.interactive_immersive_ad_bottom_subtitle);
        addView(adSubTitleView);
    }

    protected void updateAdInfo(AdFloatCardEntity floatCardEntity, boolean isVerticalVideo) {
        String title = floatCardEntity.card_title;
        String subTitle = floatCardEntity.card_subTitle;
        boolean hasAdTitle = !TextUtils.isEmpty(subTitle);
        SpannableUtil util = SpannableUtil.newInstance();
        // Must run before the widths are read below; on first use it fills both max widths.
        updateAdInfoWidth();
        //广告主名称:
        appendAdName(title, util, isVerticalVideo);
        //广告标题+icon
        appendAdTitle(subTitle, util);

        // LinkMovementMethod routes touches to the ClickableSpans. The transparent highlight hides
        // the background a pressed span would otherwise get.
        mAdInfoTv.setHighlightColor(getResources().getColor(R.color.transparent));
        mAdInfoTv.setMovementMethod(LinkMovementMethod.getInstance());
        mAdInfoTv.setText(util.build());
        mAdInfoTv.setMaxWidth(mTextDefaultMaxWidth);

        int textPadding = 0;
        if (isVerticalVideo) {
            mAdInfoTv.setBackgroundResource(R.drawable.qad_interactive_immersive_card_info_bg);
            mAdInfoTv.setPadding(AD_INFO_PADDING_X, AD_INFO_PADDING_Y, AD_INFO_PADDING_X, AD_INFO_PADDING_Y);
            // Only the horizontal padding is taken off the width the text is measured in.
            textPadding += (AD_INFO_PADDING_X + AD_INFO_PADDING_X);
        } else {
            mAdInfoTv.setBackground(null);
            mAdInfoTv.setPadding(0, 0, 0, 0);
        }
        int contentWidth = mTextDefaultMaxWidth - textPadding;
        // The last line's start offset is compared with the text length minus the 2-character icon
        // placeholder. If the last line starts at or after that point, it holds only the icon.
        // Example: name, colon and title of 30 characters plus "__" give length 32, checked
        // against 30; a last line starting at offset 30 holds only the icon.
        StaticLayout layout = StaticLayoutBuilder.getStaticLayout(mAdInfoTv, contentWidth);
        int lineCount = layout.getLineCount();
        int startOffset = layout.getLineStart(lineCount - 1);
        int length = mAdInfoTv.getText().length();
        if (hasAdTitle) {
            length = length - 2;
        }
        if (startOffset >= length) {
            // 最后一行只剩icon时，改用单行显示的最大宽度
            mAdInfoTv.setMaxWidth(mTextDefaultSingleMaxWidth);
        } else {
            mAdInfoTv.setMaxWidth(mTextDefaultMaxWidth);
        }
        mAdInfoTv.invalidate();
    }

    /**
     * Computes both widths once, from the window screen width, and keeps them on later calls.
     * Example with screen width 1080 and AD_INFO_PADDING_X of 24px: single width = 810, default
     * width = 810 - 16 - 48 = 746. The 16 is raw pixels, not dp.
     */
    protected void updateAdInfoWidth() {
        if (mTextDefaultMaxWidth == MAX_BOTTOM_WIDTH_UNDEFINE) {
            int width = QAdUIUtils.getWindowScreenWidth(getContext());
            mTextDefaultSingleMaxWidth = (int) (width * 0.75f);//单行显示时广告信息最大占屏宽的75%
            mTextDefaultMaxWidth = mTextDefaultSingleMaxWidth - 16 - 2 * AD_INFO_PADDING_X;//全部显示时广告信息行宽再减去左右padding
        }
    }

    /**
     * Button icon, text and progress updates from the base class have no effect on this card.
     */
    @Override
    public void updateActBtnIcon(String iconUrl, int defaultIconResId) {
    }

    @Override
    public void updateActBtnText(String text) {

    }

    @Override
    public void updateBtnProgress(float progress) {

    }

}
