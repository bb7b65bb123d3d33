/*
 * Shows a main title, styled larger, bold and in a custom typeface when one is available, above a
 * plain subtitle, with an optional header icon, creator label and label image. Titles go through
 * applyTitles, which builds a spannable for the main title and stores both strings. The title font
 * can arrive after the view is built. Attaching registers a font listener under fontKey, and that
 * listener posts applyTypeface to rebuild the stored titles with the new span; detaching removes
 * it. The right padding of textContainer is written by the label-image load listener,
 * setCreatorLabel and setLabel, so whichever runs last decides it.
 */
package com.tencent.submarine.android.component.playerwithui.view.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;

import ax.DensityUtils;

import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.submarine.android.component.playerwithui.api.meta.PlayerLayerType;
import com.tencent.submarine.android.component.playerwithui.view.BaseControlLayout;
import com.tencent.submarine.basic.imageloaderimpl.ImageLoadUtils;
import com.tencent.submarine.business.report.ReportHelper;
import com.tencent.submarine.font.core.FontHelper;

import cw.IdResources;
import cw.LayoutResources;

import dw.LiveDataGetter;

import h50.TypefaceSpan;

import vy.Logger;

import wq.StringUtils;

public class MainAndSubTitleView extends BaseControlLayout {
    public LinearLayoutCompat textContainer;
    public TextView mainTitleView;
    public TextView subTitleView;
    public TextView creatorLabelView;
    public TXImageView headerIconView;
    public String mainTitle;
    public String subTitle;
    /**
     * Stays null until the title typeface is available; while null the main title gets size and
     * bold spans only.
     */
    public TypefaceSpan typefaceSpan;
    public TXImageView labelImage;
    /**
     * Taken from this view's hashCode() so that attach and detach add and remove the same listener
     * entry for this instance.
     */
    public final String fontKey;
    public LiveDataGetter liveDataGetter;
    /**
     * Reserves room at the right of the text container for the label image, scaled to the 20dp
     * title height plus an 8dp gap.
     */
    public TXImageView.ITXImageViewListener imageListener = new TXImageView.ITXImageViewListener() {
        @Override
        public void onLoadSucc() {
            float width = labelImage.getImageWidth();
            float height = labelImage.getImageHeight();
            int defaultPadding = 8;
            float titleTextSize = 20;
            if (width > 0 && height > 0) {
                // Example: a 60x20 image gives 60/20*20+8 = 68dp, converted to pixels; a zero size
                // falls through to zero padding.
                int padding = (int) DensityUtils.dp2px(MainAndSubTitleView.this.getContext(), width / height * titleTextSize + defaultPadding);
                textContainer.setPadding(0, 0, padding, 0);
            } else {
                textContainer.setPadding(0, 0, 0, 0);
            }
        }

        @Override
        public void onLoadFail() {
        }
    };


    public MainAndSubTitleView(Context context) {
        this(context, null);
    }

    public MainAndSubTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainAndSubTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, LayoutResources.main_and_sub_title_view, this);
        mainTitleView = (TextView) findViewById(IdResources.main_title);
        subTitleView = (TextView) findViewById(IdResources.sub_title);
        labelImage = (TXImageView) findViewById(IdResources.label_image);
        creatorLabelView = (TextView) findViewById(IdResources.creator_label);
        headerIconView = (TXImageView) findViewById(IdResources.header_icon);
        textContainer = (LinearLayoutCompat) findViewById(IdResources.text_container);
        // Disables the pressed darkening on the header icon.
        headerIconView.setPressDarKenEnable(false);
        ReportHelper.setElementId(headerIconView, "head");
        FontHelper fontHelper = FontHelper.Companion.getInstance();
        // The font may already be loaded, in which case the span is ready before any title is set;
        // otherwise onAttachedToWindow or the listener supplies it later.
        Typeface titleFontTF = fontHelper.getTypeface(FontHelper.FontName.FZCYSJW);
        if (titleFontTF != null) {
            typefaceSpan = new TypefaceSpan(titleFontTF);
        }
        fontKey = String.valueOf(hashCode());
        labelImage.setListener(imageListener);
    }

    @Override
    public float getExpectedMargin() {
        return 0;
    }

    @Override
    public void setUIType(PlayerLayerType type) {
        // 普通布局不响应事件
    }

    /**
     * ui刷新在主线程执行
     */
    private void postApplyTypeface(Typeface titleFontTF) {
        post(() -> applyTypeface(titleFontTF));
    }

    private void applyTypeface(Typeface titleFontTF) {
        // Marks the main title to be measured again on the next layout pass, since the new
        // typeface changes the text metrics.
        mainTitleView.forceLayout();
        typefaceSpan = new TypefaceSpan(titleFontTF);
        applyTitles(mainTitle, subTitle, false);//字体框架异步加载完成重新设置一下不做判断
    }

    public void updateTitles(String mainTitle, String subTitle) {
        applyTitles(mainTitle, subTitle, true);
    }

    /**
     * If both titles are empty it returns with the previous text left as it was. A null main title
     * is appended as "" so the builder never holds "null".
     */
    public void applyTitles(String mainTitle, String subTitle, boolean checkSame) {
        final boolean mainTitleEmpty = StringUtils.isEmpty(mainTitle);
        final boolean subTitleEmpty = StringUtils.isEmpty(subTitle);
        if (mainTitleEmpty && subTitleEmpty) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(mainTitleEmpty ? "" : mainTitle);
        CharSequence originalText = mainTitleView.getText();
        // The check compares plain strings without spans, so a typeface change alone would look
        // identical; that is why applyTypeface passes false.
        if (checkSame && isSameTitle(builder, originalText, subTitle, this.subTitle)) {
            Logger.info("MainAndSubTitleView", "original title equals current,won't set text");
            return;
        }
        if (!mainTitleEmpty) {
            // The true flag makes 20 a dip size, matching the 20 used for label padding. The spans
            // cover exactly the main title's characters.
            builder.setSpan(new AbsoluteSizeSpan(20, true), 0, mainTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, mainTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (typefaceSpan != null) {
                builder.setSpan(typefaceSpan, 0, mainTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        mainTitleView.setText(builder);
        // Stored so that a later typeface load can rebuild the same titles.
        this.mainTitle = mainTitle;
        this.subTitle = subTitle;
        subTitleView.setText(subTitle);
        Logger.info("MainAndSubTitleView", "mainTitleView text:" + mainTitleView.getText() + subTitle);

    }

    public final boolean isSameTitle(SpannableStringBuilder builder, CharSequence originalText, CharSequence subTitle, String currentSubTitle) {
        // Returns false when either text is null. Subtitles are compared with TextUtils.equals, so
        // two nulls count as equal.
        return originalText != null && builder != null && builder.toString().equals(originalText.toString()) && TextUtils.equals(subTitle, currentSubTitle);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The font may arrive after attach; the listener then rebuilds the titles with the
        // new typeface.
        FontHelper fontHelper = FontHelper.Companion.getInstance();
        fontHelper.addTypefaceListener(FontHelper.FontName.FZCYSJW, fontKey, this::postApplyTypeface);
        Typeface titleFontTF = fontHelper.getTypeface(FontHelper.FontName.FZCYSJW);
        // Skips the rebuild when the constructor already created a span, and also when the font is
        // still absent and the listener will supply it.
        if (typefaceSpan == null && titleFontTF != null) {
            applyTypeface(titleFontTF);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FontHelper.Companion.getInstance().removeTypefaceListener(FontHelper.FontName.FZCYSJW, fontKey);
    }

    /**
     * 设置主标题前的作者名  无作者名null或者空字符传不展示
     *
     * @param creatorLabel 作者名称
     */
    public void setCreatorLabel(final String creatorLabel) {
        if (StringUtils.isEmpty(creatorLabel)) {
            creatorLabelView.setVisibility(GONE);
            // Clears the padding even if a label image had set it.
            textContainer.setPadding(0, 0, 0, 0);
            return;
        }
        creatorLabelView.setVisibility(VISIBLE);
        creatorLabelView.setText(creatorLabel);
        // A zero spec is UNSPECIFIED, so the measured width is the label's natural text width.
        // Example: a 100px label gives 100px plus 8dp of right padding.
        creatorLabelView.measure(0, 0);
        int padding = (int) (creatorLabelView.getMeasuredWidth() + DensityUtils.dp2px(getContext(), 8));
        textContainer.setPadding(0, 0, padding, 0);
    }

    public void setHeaderIcon(final String url) {
        if (StringUtils.isEmpty(url)) {
            headerIconView.setVisibility(GONE);
            ImageLoadUtils.loadImage(headerIconView, "");
            if (mainTitleView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) mainTitleView.getLayoutParams()).leftMargin = 0;
                mainTitleView.requestLayout();
            }
        } else {
            headerIconView.setVisibility(VISIBLE);
            ImageLoadUtils.loadImage(headerIconView, url);
            if (mainTitleView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) mainTitleView.getLayoutParams()).leftMargin = (int)DensityUtils.dp2px(getContext(), 8);
                mainTitleView.requestLayout();
            }
        }
    }

    public void setLabel(final String url) {
        if (StringUtils.isEmpty(url)) {
            labelImage.setVisibility(GONE);
            ImageLoadUtils.loadImage(labelImage, "");
            // Clearing the label also removes any creator-label padding.
            textContainer.setPadding(0, 0, 0, 0);
            return;
        }
        labelImage.setVisibility(VISIBLE);
        // The padding for a visible label is set only once the image loads, in
        // imageListener.onLoadSucc.
        ImageLoadUtils.loadImage(labelImage, url);
    }

    @Override
    public void setLiveDataGetter(@NonNull LiveDataGetter liveDataGetter) {
        this.liveDataGetter = liveDataGetter;
    }

}
