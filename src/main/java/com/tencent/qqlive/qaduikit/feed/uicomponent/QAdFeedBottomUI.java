/*
 * Abstract bottom bar for a feed ad card, showing the title, subtitle, message, labels, title
 * icon, action button and "more" icon. The constructor inflates the subclass's layout and looks up
 * the child views. initLayoutType then stores the UI params and applies margins, visibility, line
 * limits and corners, and setData binds a QAdBottomItem into those views. The stored params and
 * item are shared state: the params decide whether text views may be shown and whether the "nine
 * version" path runs, and the item supplies the IP theme colors read by the color-update methods.
 * onMeasure swaps in a cached height spec so that heights taller than the screen are not accepted
 * once a spec is cached.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.protocol.pb.AdFeedImageStyleInfo;
import com.tencent.qqlive.protocol.pb.AdPosterPageType;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.common.SpanSequenceTextView;
import com.tencent.qqlive.qaduikit.feed.constants.QAdFeedUIHelper;
import com.tencent.qqlive.qaduikit.feed.model.QAdBottomItem;
import com.tencent.qqlive.qaduikit.feed.uicomponent.v2.QAdNVFeedBottomUIKt;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedBottomUiParams;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.qaduikit.feed.view.FeedViewSkinType;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;
import com.tencent.qqlive.utils.ColorUtils;
import com.tencent.qqlive.utils.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 组件样式结构
 * |--------------------------- 广告拉取到的短标题 --------------------------------------|
 * |--------------------------- 广告拉取到的短描述 --------------------------------------|
 * <p>
 * |-----------显示组件所占区域 [MATCH_PARENT * wrap_content] ----------------|
 */
public abstract class QAdFeedBottomUI extends QAdFeedBaseUI<QAdBottomItem, QAdFeedBottomUiParams> {

    public static final String TAG = "QAdFeedBottomUI";

    protected RelativeLayout mAdTitleLayout;
    protected LinearLayout mCommonLabelLayout;
    protected QAdActionButtonView mActionButtonView;
    protected ImageView mMoreIcon;
    /**
     * Set by initLayoutType even when it returns early. When it is null, the setData text setters
     * can hide views but never show them, and isNineVersion is false.
     */
    protected QAdFeedBottomUiParams mQAdFeedBaseUiParams;
    /**
     * The item from the last non-null setData call. Its IP theme colors drive hasIpThemeColor and
     * the color overrides below.
     */
    protected QAdBottomItem mBottomItem;
    /**
     * Computed in initLayoutType from the params' UI size type and feed style through
     * QAdFeedUIHelper.
     */
    protected int mCurrentUIStyle;
    /**
     * When false and the item has an IP theme color, updateActionColor and updateActionBgColor
     * apply the theme color instead of the caller's color.
     */
    protected boolean mIsHighlight;
    protected TextView mAdTitle;
    protected TextView mAdSubTitle;
    protected View mAdBottomLine;
    protected RelativeLayout mAdBottomLayout;
    protected View mActionButtonSeparateBg;
    protected TextView            mPromotionalLabel;
    protected TXImageView         mAdImageIcon;
    protected SpanSequenceTextView mAdMessage;
    /**
     * Height spec that onMeasure passes to the superclass; 0 means none is cached yet. It is
     * cleared on detach.
     */
    protected int preMeasureHeightSpec = 0;
    protected int preMeasureHeight = 0;
    /**
     * Screen height read once in the constructor; checkHeight compares incoming heights against
     * it.
     */
    protected int windowHeight;

    public QAdFeedBottomUI(Context context) {
        this(context, null);
    }

    public QAdFeedBottomUI(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView runs before setId and before windowHeight is set, so the child lookups in
     * initComponent do not depend on either.
     */
    public QAdFeedBottomUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        setId(R.id.ad_bottom_root);
        windowHeight = QAdUIUtils.getWindowScreenHeight(context);
    }

    protected void initView(Context context) {
        // Inflating with this as root attaches the layout's views directly under this view, so
        // findViewById in initComponent finds them.
        LayoutInflater.from(context).inflate(getLayoutResourceId(), this);
        initComponent();
    }

    protected abstract int getLayoutResourceId();

    /**
     * Any id missing from a subclass layout leaves its field null, which is why every method below
     * null-checks the views.
     */
    protected void initComponent() {
        mActionButtonView = findViewById(R.id.feed_action_btn);
        mAdTitle = findViewById(R.id.feed_ad_title);
        mAdSubTitle = findViewById(R.id.feed_ad_subtitle);
        mMoreIcon = findViewById(R.id.feed_icon);
        mAdTitleLayout = findViewById(R.id.ad_bottom_title_layout);
        mAdBottomLine = findViewById(R.id.ad_bottom_line);
        mAdBottomLayout = findViewById(R.id.ad_bottom_layout);
        mPromotionalLabel = findViewById(R.id.feed_ad_promotional_label);
        mCommonLabelLayout = findViewById(R.id.feed_ad_bottom_common_label_layout);
        mAdImageIcon = findViewById(R.id.ad_bottom_image_icon);
        mAdMessage = findViewById(R.id.feed_ad_message);
        mActionButtonSeparateBg = findViewById(R.id.feed_action_btn_separate_bg);
    }

    @Override
    public void initFeedClickListener(OnFeedClickListener onFeedClickListener) {
        super.initFeedClickListener(onFeedClickListener);
        // Passes eight child views plus this root view, so taps on the bar's background also reach
        // the feed click listener.
        setViewOnClickListener(
                mAdTitle,
                mAdSubTitle,
                mActionButtonView,
                mMoreIcon,
                mAdTitleLayout,
                mCommonLabelLayout,
                mPromotionalLabel,
                mAdMessage,
                this
        );
    }

    @Override
    public void initOnTouchListener(View.OnTouchListener onTouchListener) {
        super.initOnTouchListener(onTouchListener);
        // A narrower set than the click targets: the layouts and the promotional label receive no
        // touch listener here.
        setViewOnTouchListener(
                mAdTitle,
                mAdSubTitle,
                mActionButtonView,
                mMoreIcon,
                mAdMessage
        );
    }

    @Override
    public void initLayoutType(QAdFeedBottomUiParams bottomUiParams) {
        mQAdFeedBaseUiParams = bottomUiParams;
        // Params are stored before this check, so a zero position skips layout setup but still
        // affects later visibility checks and isNineVersion.
        if (bottomUiParams == null
                || bottomUiParams.getAdFeedViewPostion() == 0) {
            return;
        }

        if (mAdTitle != null) {
            // For example, a max line of 3 makes the title wrap up to three lines; 1 or less keeps
            // it on a single line.
            if (bottomUiParams.getTitleMaxLine() > 1) {
                mAdTitle.setSingleLine(false);
                mAdTitle.setMaxLines(bottomUiParams.getTitleMaxLine());
            } else {
                mAdTitle.setSingleLine(true);
            }
        }
        initMargin(bottomUiParams);
        mCurrentUIStyle = QAdFeedUIHelper.getFeedAdBottomUIStyle(bottomUiParams.getUiSizeType(),
                bottomUiParams.getAdFeedStyle());
        // params is known to be non-null here, which initRoundCornerView depends on because it
        // dereferences it without a check.
        initRoundCornerView(bottomUiParams);
    }

    protected void initMargin(QAdFeedBottomUiParams bottomUiParams) {
        if (bottomUiParams != null) {
            // Requires this view to already hold RelativeLayout.LayoutParams, meaning it is
            // attached to a RelativeLayout parent. The margins are changed in place on that
            // object.
            RelativeLayout.LayoutParams baseParams = (RelativeLayout.LayoutParams)
                    QAdFeedBottomUI.this.getLayoutParams();
            baseParams.leftMargin = bottomUiParams.getMarginLeft();
            baseParams.rightMargin = bottomUiParams.getMarginRight();
            baseParams.topMargin = bottomUiParams.getMarginTop();
            baseParams.bottomMargin = bottomUiParams.getMarginBottom();

            initTitleAndSubtitle(bottomUiParams);
            initMoreIcon(bottomUiParams);
            initAdMessage(bottomUiParams);
            initAdImageIcon(bottomUiParams);
        }
        // Runs even when params are null, so the action button style is always reset to 0.
        initActionButtonStyle();
    }

    protected void initActionButtonStyle() {
        if (mActionButtonView != null) {
            mActionButtonView.updateStyle(0);
        }
    }

    protected void initRoundCornerView(QAdFeedBottomUiParams params) {
        // Without the round-corner flag, the radii already set are left unchanged.
        if (!params.isHasRoundCorner()) {
            return;
        }
        setRadius(params.getUpperLeftRadius(), params.getUpperRightRadius(), params.getBottomLeftRadius(), params.getBottomRightRadius());
    }

    protected void initTitleAndSubtitle(QAdFeedBottomUiParams bottomUiParams) {
        if (mAdSubTitle != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    mAdSubTitle.getLayoutParams();
            // This check sees the title's visibility as it was before this call, because the
            // title's own visibility is updated further down in this method.
            if (mAdTitle != null && mAdTitle.getVisibility() != View.GONE) {
                layoutParams.topMargin = bottomUiParams.getSplitTitleBelow();
            }
            // The subtitle's bottom margin is applied whatever the title state, while its top
            // margin only separates it from a title that is not GONE.
            layoutParams.bottomMargin = bottomUiParams.getSplitSubTitleBelow();
        }

        if (mAdTitle != null && bottomUiParams.isTitleInVisible()) {
            mAdTitle.setVisibility(View.GONE);
        } else if (mAdTitle != null) {
            mAdTitle.setVisibility(View.VISIBLE);
        }

        if (mAdSubTitle != null && bottomUiParams.isSubTitleInVisible()) {
            mAdSubTitle.setVisibility(View.GONE);
        } else if (mAdSubTitle != null) {
            mAdSubTitle.setVisibility(View.VISIBLE);
        }
    }

    private void initMoreIcon(QAdFeedBottomUiParams bottomUiParams) {
        if (mMoreIcon != null && bottomUiParams.isMoreBtnInvisible()) {
            mMoreIcon.setVisibility(View.GONE);
        } else if (mMoreIcon != null) {
            mMoreIcon.setVisibility(View.VISIBLE);
        }
    }

    private void initAdMessage(QAdFeedBottomUiParams params) {
        if (mAdMessage != null && params.isMessageInVisible()) {
            mAdMessage.setVisibility(View.GONE);
        } else {
            if (mAdMessage != null) {
                mAdMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initAdImageIcon(QAdFeedBottomUiParams params) {
        // Can only make the icon visible. Any other visibility value in the params leaves the icon
        // as it was.
        if (mAdImageIcon != null && params.getImageIconVisibility() == View.VISIBLE) {
            mAdImageIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setData(QAdBottomItem bottomItem) {
        // A null item is ignored and the previously bound data stays on screen.
        if (bottomItem == null) {
            return;
        }

        mBottomItem = bottomItem;

        // Binding order is icon, texts, action button (including the more-icon decision), then
        // labels.
        setAdImageIConData(bottomItem);
        setTitleData(bottomItem);
        setBottomViewData(bottomItem);
        setLabelData(bottomItem);
    }

    private void setLabelData(QAdBottomItem bottomItem) {
        setPromotionalLabelData(bottomItem);
        setCommonLabelData(bottomItem);
    }

    private void setTitleData(QAdBottomItem bottomItem) {
        setAdTitle(bottomItem);
        setAdSubTitle(bottomItem);
        setAdMessage(bottomItem);
    }

    private void setAdTitle(QAdBottomItem feedItem) {
        if (mAdTitle == null) {
            return;
        }
        mAdTitle.setText(feedItem.title);
        // Empty text always hides the title. Non-empty text shows it only when params exist and do
        // not mark it invisible; otherwise the current visibility is kept.
        if (TextUtils.isEmpty(feedItem.title)) {
            mAdTitle.setVisibility(View.GONE);
        } else if (mQAdFeedBaseUiParams != null && !mQAdFeedBaseUiParams.isTitleInVisible()) {
            mAdTitle.setVisibility(View.VISIBLE);
        }
    }

    private void setAdSubTitle(QAdBottomItem feedItem) {
        if (mAdSubTitle == null) {
            return;
        }
        mAdSubTitle.setText(feedItem.subTitle);
        // Same rule as the title, using the subtitle's invisible flag.
        if (TextUtils.isEmpty(feedItem.subTitle)) {
            mAdSubTitle.setVisibility(View.GONE);
        } else if (mQAdFeedBaseUiParams != null && !mQAdFeedBaseUiParams.isSubTitleInVisible()){
            mAdSubTitle.setVisibility(View.VISIBLE);
        }
    }

    private void setAdMessage(QAdBottomItem feedItem) {
        if (mAdMessage == null) {
            return;
        }
        mAdMessage.setText(feedItem.message);
        // Same rule as the title, but with the message flag. The early return keeps a hidden
        // message hidden.
        if (TextUtils.isEmpty(feedItem.message)) {
            mAdMessage.setVisibility(View.GONE);
            return;
        }
        if (mQAdFeedBaseUiParams != null && !mQAdFeedBaseUiParams.isMessageInVisible()){
            mAdMessage.setVisibility(View.VISIBLE);
        }
    }

    protected void setCommonLabelData(QAdBottomItem feedItem) {
        // Hides the container and every child first, so labels from a previous item never remain.
        setCommonLabelLayoutGone();
        List<String> commonLabels = feedItem.commonLabels;
        if (commonLabels == null || commonLabels.isEmpty()) {
            return;
        }

        if (mCommonLabelLayout == null) {
            return;
        }
        mCommonLabelLayout.setVisibility(View.VISIBLE);

        int childCount = mCommonLabelLayout.getChildCount();
        int index = 0;

        // Labels fill child views in order; an empty label is skipped without using up a child.
        // For example, labels ["A","","B","C"] with two children give "A" and "B", and "C"
        // triggers the return.
        for (String label : feedItem.commonLabels) {
            if (index >= childCount) {
                return;
            }
            if (TextUtils.isEmpty(label)) {
                continue;
            }
            View child = mCommonLabelLayout.getChildAt(index);
            // A child that is not a TextView still uses up a label slot and stays hidden.
            if (child instanceof TextView) {
                child.setVisibility(View.VISIBLE);
                ((TextView) child).setText(label);
            }
            index++;
        }
    }

    protected void setPromotionalLabelData(QAdBottomItem feedItem) {
        if (mPromotionalLabel == null) {
            return;
        }
        List<String> promotionalLabels = feedItem.promotionalLabels;
        if (promotionalLabels == null || promotionalLabels.isEmpty()) {
            mPromotionalLabel.setVisibility(GONE);
            return;
        }

        // Only the first promotional label is shown; any others are ignored.
        String promotionalLabel = feedItem.promotionalLabels.get(0);
        mPromotionalLabel.setVisibility(VISIBLE);
        mPromotionalLabel.setText(promotionalLabel);

    }

    protected void setBottomViewData(QAdBottomItem bottomItem) {
        if (mActionButtonView == null) {
            return;
        }
        mActionButtonView.updateActionTv(bottomItem.actionTitle);
        // In the nine version the text color is left to the skin logic in onSkinChange.
        if (!isNineVersion()) {
            mActionButtonView.updateActionTvColor(bottomItem.titleColor);
        }
        // The background is a rounded rectangle with a 16.5dp corner radius, filled with the
        // item's title background color.
        mActionButtonView.updateActionTvBgColor(QAdUIUtils.getRoundCornerRectDrawable(QAdUIUtils.dip2px(16.5f), bottomItem.titleBackgroundColor));
        mActionButtonView.updateActionIcon(bottomItem.actionIcon, bottomItem.defaultIcon);
        resetMoreIconVisible(bottomItem);
    }

    protected void resetMoreIconVisible(QAdBottomItem bottomItem) {
        // 特定样式下的详情页，强制显示更多按钮并调整按钮布局
        if (mMoreIcon != null
                && mQAdFeedBaseUiParams != null
                && mQAdFeedBaseUiParams.getAdFeedStyle() == 1
                && bottomItem.pageType == AdPosterPageType.AD_POSTER_PAGE_DETAIL) {
            mMoreIcon.setVisibility(View.VISIBLE);
            // Runs while the icon is visible, so the action button is placed to the left of the
            // icon instead of against the parent's right edge.
            resetMoreIconLayout();
        }

        // 如果更多按钮可见，优先显示常用标签， 当显示常用标签的时候，更多按钮不可见
        if (mMoreIcon != null && mMoreIcon.getVisibility() != View.GONE) {
            View feedIcon = mMoreIcon;
            if (feedIcon == null) {
                return;
            }
            // Either condition hides the icon. For example, isDoFeedBackClick true with two common
            // labels still hides it, because the labels take its place.
            if (!bottomItem.isDoFeedBackClick || (bottomItem.commonLabels != null && !bottomItem.commonLabels.isEmpty())) {
                // 有常用标签或不可反馈时，更多按钮不可见
                feedIcon.setVisibility(View.GONE);
                return;
            }
            feedIcon.setVisibility(View.VISIBLE);
        }
    }

    private void resetMoreIconLayout() {
        // Uses the getters without null checks, so it relies on the action button and more icon
        // both being present.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getActionButton().getLayoutParams();
        // With the icon GONE the button is pinned to the right edge; otherwise it is chained left
        // of the icon's id.
        if (getMoreIcon().getVisibility() == View.GONE) {
            layoutParams.removeRule(RelativeLayout.LEFT_OF);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.LEFT_OF, getMoreIcon().getId());
        }

    }

    /**
     * 设置Icon
     *
     * @param bottomItem
     */
    protected void setAdImageIConData(QAdBottomItem bottomItem) {
        // An empty titleIcon leaves whatever image the icon already shows.
        if (mAdImageIcon == null) {
            return;
        }
        if (StringUtils.isNotEmpty(bottomItem.titleIcon)) {
            mAdImageIcon.updateImageView(bottomItem.titleIcon, bottomItem.defaultIcon);
        }
    }

    /**
     * Changes only the label text. Colors and icon stay as bound by setData.
     */
    public void updateActionText(String text) {
        if (mActionButtonView != null) {
            mActionButtonView.updateActionTv(text);
        }
    }

    public void updateActionColor(String text) {
        // Priority: an unhighlighted item with an IP theme color wins, the nine version ignores
        // the call, and otherwise the color string goes to the button.
        if (!mIsHighlight && hasIpThemeColor()) {
            updateActionButtonColorByIp();
            return;
        }
        if (isNineVersion()) {
            return;
        }
        if (mActionButtonView != null) {
            mActionButtonView.updateActionColor(text);
        }
    }

    /**
     * 更新底部按钮背景色
     *
     * @param color
     * @param alpha 透明度
     */
    public void updateActionBgColor(@ColorInt int color, float alpha) {
        // Follows the same priority as updateActionColor, including the IP theme override and the
        // nine-version no-op.
        if (!mIsHighlight && hasIpThemeColor()) {
            updateActionButtonColorByIp();
            return;
        }
        if (isNineVersion()) {
            return;
        }
        if (mActionButtonView != null) {
            mActionButtonView.updateActionBgColor(color, alpha);
        }
    }

    public void updateFeedBackIconColor(@ColorInt int tintColor) {
        if (mMoreIcon != null) {
            // A non-empty IP theme color on the current item overrides the tint the caller passed.
            if (mBottomItem != null && !TextUtils.isEmpty(mBottomItem.getIpThemeColor())) {
                mMoreIcon.setColorFilter(ColorUtils.parseColor(mBottomItem.getIpThemeColor()));
                return;
            }
            mMoreIcon.setColorFilter(tintColor);
        }
    }

    /**
     * The message shares the title's color.
     */
    public void updateAdTitleColor(@ColorInt int color) {
        if (mAdTitle != null) {
            mAdTitle.setTextColor(color);
        }
        if (mAdMessage != null) {
            mAdMessage.setTextColor(color);
        }
    }

    public void updateTheme(int theme) {
        // Only theme value 2 is handled, with dark skin colors; any other value leaves the text
        // colors unchanged.
        if (theme == 2) {
            if (mAdTitle != null) {
                mAdTitle.setTextColor(ColorUtils.getColor(R.color.skin_c1_dark));
            }

            if (mAdMessage != null) {
                mAdMessage.setTextColor(ColorUtils.getColor(R.color.skin_c1_dark));
            }

            if (mAdSubTitle != null) {
                mAdSubTitle.setTextColor(ColorUtils.getColor(R.color.skin_c2_dark));
            }
        }
    }

    /**
     * 更新按钮的分割线背景色
     */
    public void updateActionSeparateBgColor(int color, float alpha) {
        if (mActionButtonSeparateBg != null) {
            // Tints the view's existing background drawable, so a background must already be set.
            // The alpha applies to the whole view.
            mActionButtonSeparateBg.setBackground(QAdUIUtils.tintDrawable(mActionButtonSeparateBg.getBackground(), color));
            mActionButtonSeparateBg.setAlpha(alpha);
        }
    }

    public void updateActionIcon(String url, @DrawableRes int defaultIconId) {
        if (mActionButtonView != null) {
            mActionButtonView.updateActionIcon(url, defaultIconId);
        }
    }

    public QAdActionButtonView getActionButton() {
        return mActionButtonView;
    }

    public View getActionButtonSeparateBg() {
        return mActionButtonSeparateBg;
    }

    public TextView getAdTitle() {
        return mAdTitle;
    }

    public ImageView getMoreIcon() {
        return mMoreIcon;
    }

    public RelativeLayout getAdTitleLayout() {
        return mAdTitleLayout;
    }

    public TextView getAdSubTitle() {
        return mAdSubTitle;
    }

    public View getAdBottomLine() {
        return mAdBottomLine;
    }

    public RelativeLayout getAdBottomLayout() {
        return mAdBottomLayout;
    }

    public TXImageView getAdImageIcon() {
        return mAdImageIcon;
    }

    public LinearLayout getCommonLabelLayout() {
        return mCommonLabelLayout;
    }

    public void updateIsHighLight(boolean isHighLight) {
        mIsHighlight = isHighLight;
    }

    public void updateAdSubTitleColor(@ColorInt int adSubTitleColor) {
        if (mAdSubTitle != null) {
            mAdSubTitle.setTextColor(adSubTitleColor);
        }
    }

    /**
     * Recolors only the title with the IP theme color and reports whether that color was present.
     */
    protected boolean updateIpThemeColor() {
        if (hasIpThemeColor()) {
            if (mAdTitle != null) {
                mAdTitle.setTextColor(ColorUtils.parseColor(mBottomItem.getIpThemeColor()));
            }
            return true;
        }
        return false;
    }

    protected void updateActionButtonColorByIp() {
        if (!hasIpThemeColor()) {
            return;
        }
        if (mActionButtonView != null) {
            int color = ColorUtils.parseColor(mBottomItem.getIpThemeColor());
            // The background gets the theme color at 10% alpha, while the text gets the full theme
            // color string.
            mActionButtonView.updateActionBgColor(color, 0.1f);
            mActionButtonView.updateActionColor(mBottomItem.getIpThemeColor());
        }
    }

    protected boolean hasIpThemeColor() {
        if (mBottomItem != null && !TextUtils.isEmpty(mBottomItem.getIpThemeColor())) {
            return true;
        }
        return false;
    }

    protected int getIpThemeBgColor() {
        // Returns 0 when the item has no IP theme background color.
        int color = 0;
        if (mBottomItem != null && !TextUtils.isEmpty(mBottomItem.getIpThemeBgColor())) {
            color = ColorUtils.parseColor(mBottomItem.getIpThemeBgColor());
        }
        return color;
    }

    @Override
    public void setSkinType(FeedViewSkinType skinType) {
        // The nine version defers to the base class. Otherwise the button's skin is updated and
        // the item's text and background colors are reapplied, since the skin update may replace
        // them.
        if (isNineVersion()) {
            super.setSkinType(skinType);
        } else {
            if (mActionButtonView != null) {
                mActionButtonView.updateSkinType(mCurSkinType);
                if (mBottomItem != null) {
                    mActionButtonView.updateActionTvColor(mBottomItem.titleColor);
                    mActionButtonView.updateActionTvBgColor(QAdUIUtils.getRoundCornerRectDrawable(QAdUIUtils.dip2px(16.5f), mBottomItem.titleBackgroundColor));
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        checkHeight(heightMeasureSpec);
        // The caller's height spec is replaced by the cached one, which checkHeight may have kept
        // from an earlier pass.
        super.onMeasure(widthMeasureSpec, preMeasureHeightSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the cache so the next attach accepts the first spec it receives.
        preMeasureHeightSpec = 0;
    }

    protected void checkHeight(int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // For example, with a window height of 2000, a first spec of 3000 is cached because
        // nothing is cached yet. A later 2500 is rejected and 1800 replaces it.
        if (height <= windowHeight || preMeasureHeightSpec == 0) {
            preMeasureHeight = height;
            preMeasureHeightSpec = heightMeasureSpec;
        }
    }

    protected boolean isNineVersion() {
        // False while initLayoutType has not supplied params.
        return mQAdFeedBaseUiParams != null && mQAdFeedBaseUiParams.isNineVersion();
    }

    @Override
    protected void onSkinChange(FeedViewSkinType skinType) {
        // Outside the nine version, skin changes are handled in setSkinType instead.
        if (isNineVersion()) {
            QAdNVFeedBottomUIKt.changeSkinColor(this);
            QAdNVFeedBottomUIKt.updateActionButtonBgSkin(this);
        }
    }

    public void setData(QAdBottomItem bottomItem, AdFeedImageStyleInfo imageStyleInfo) {
        // In the nine version the style info is attached to the item, and the item is passed to
        // the base setData and then bound here. Otherwise only the local binding runs, which
        // ignores null.
        if (isNineVersion() && bottomItem != null) {
            bottomItem.setStyleInfo(imageStyleInfo);
            super.setData(bottomItem);
            setData(bottomItem);
        } else { // 兼容非九代数据
            setData(bottomItem);
        }
    }

    public void clearColorFilter() {
        if (mMoreIcon != null) {
            mMoreIcon.clearColorFilter();
        }
        if (mActionButtonView != null) {
            mActionButtonView.clearColorFilter();
        }
    }

    /**
     * Rewrites the title layout, action button, divider and text spacing in place. Every layout
     * params object is cast to RelativeLayout.LayoutParams.
     */
    void resetLayout(){
        if (mAdTitleLayout != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAdTitleLayout.getLayoutParams();
            layoutParams.leftMargin=0;
            // Removing LEFT_OF and zeroing the left margin lets the title layout span without
            // being tied to a sibling.
            layoutParams.removeRule(RelativeLayout.LEFT_OF);
            mAdTitleLayout.setLayoutParams(layoutParams);
            mAdTitleLayout.setVisibility(View.VISIBLE);
        }

        if (mActionButtonView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mActionButtonView.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            // The button's height comes from the d25 dimension, and its width wraps its content.
            layoutParams.height = (int) getResources().getDimension(R.dimen.d25);
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            layoutParams.rightMargin = 0;
            // Centered vertically, and no longer pinned to the parent's right edge.
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mActionButtonView.setLayoutParams(layoutParams);
            mActionButtonView.setPadding((int) getResources().getDimension(R.dimen.d06), 0, (int) getResources().getDimension(R.dimen.d10), 0);
            // Requires the button's parent to be a RelativeLayout that itself holds
            // RelativeLayout.LayoutParams. Its height is switched to wrap content.
            RelativeLayout parent = (RelativeLayout) mActionButtonView.getParent();
            RelativeLayout.LayoutParams parentLayoutParams = (RelativeLayout.LayoutParams) parent.getLayoutParams();
            parentLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            parent.setLayoutParams(parentLayoutParams);
        }

        if (mAdBottomLine != null) {
            mAdBottomLine.setVisibility(GONE);
        }

        if (mAdTitle != null) {
            mAdTitle.setTypeface(Typeface.DEFAULT);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAdTitle.getLayoutParams();
            params.bottomMargin = 0;
            // Adds d03 of extra spacing between title lines with a multiplier of 1.0, keeping the
            // normal line height.
            mAdTitle.setLineSpacing(getResources().getDimension(R.dimen.d03), 1.0f);
        }

        if (mAdMessage != null) {
            mAdMessage.setTypeface(Typeface.DEFAULT);
            mAdMessage.setLineSpacing(getResources().getDimension(R.dimen.d03), 1.0f);
        }

        if (mAdSubTitle != null) {
            // The subtitle uses the larger d04 extra spacing.
            mAdSubTitle.setLineSpacing(getResources().getDimension(R.dimen.d04), 1.0f);
        }
    }

    private void setCommonLabelLayoutGone() {
        if (mCommonLabelLayout == null) {
            return;
        }
        mCommonLabelLayout.setVisibility(View.GONE);
        // Hides the children as well as the container, so setCommonLabelData can re-show only the
        // children it fills.
        setChildVisibility(mCommonLabelLayout, View.GONE);
    }

    /**
     * Applies one visibility to every direct child; a null group does nothing.
     */
    protected void setChildVisibility(ViewGroup viewGroup, int visibility) {
        if (viewGroup == null) {
            return;
        }
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt =  viewGroup.getChildAt(i);
            if (childAt != null) {
                childAt.setVisibility(visibility);
            }
        }
    }

    /**
     * Source-retained constants, so they only affect compile-time checks. The values are not in
     * numeric order, and some numbers in the range have no constant.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface QAdFeedAdBottomUIStyle {
        int FEED_AD_CHANNEL_NORMAL = 0;
        int FEED_AD_CHANNEL_ACTION_BUTTON_AT_BOTTOM = 1;
        int FEED_AD_CHANNEL_ACTION_BUTTON_AT_TOP = 2;
        int FEED_AD_DETAIL_NO_ACTION_BUTTON = 3;
        int FEED_AD_INS_STYLE = 4;
        int FEED_AD_HEADLINE_STYLE = 5;
        int FEED_AD_SPECIAL_ZONE_STYLE = 6;
        int FEED_AD_OUT_ROLL_BIG_POSTER_60_PERCENT_TOP_TITLE = 23;
        int FEED_AD_OUT_ROLL_MID_VIDEO_DEFAULT = 28;
        int FEED_AD_STYLE_RECOMMEND_CARD_EMPHASIZE_COMMON_LABEL = 11;
        int FEED_AD_STYLE_RECOMMEND_CARD_EMPHASIZE_TITLE = 12;
        int FEED_AD_STYLE_RECOMMEND_CARD_TOP_STYLE = 13;
        int FEED_AD_STYLE_SPORT_NORMAL_STYLE = 14;
        int FEED_AD_STYLE_SPORT_AD_TAG_STYLE = 34;
        int FEED_AD_STYLE_SPORT_ON_DEMAND_LIRT_1609_STYLE = 33;
        int FEED_AD_STYLE_SPORT_OUTROLL_7_2_STYLE = 36;
        int FEED_AD_STYLE_SPORT_OUTROLL_LIRT_32_STYLE = 35;
        int FEED_AD_SPORT_BOTTOM_NO_ACT_BTN = 18;
        int FEED_AD_SPORT_BOTTOM_ACT_BTN = 17;
        int FEED_AD_STYLE_SPORT_NO_AD_TAG_STYLE = 26;
        int FEED_AD_STYLE_SPORT_FORUM_DETAIL_LIRT_STYLE = 27;
        int FEED_AD_LONG_VIDEO = 21;
        int FEED_AD_STYLE_RECOMMEND_CARD_COUNTDOWN = 25;
        int FEED_AD_LITERATURE_NORMAL_STYLE = 19;
        int FEED_AD_LITERATURE_PIN_BOTTOM_STYLE = 20;
        int FEED_AD_YTB_STYLE = 7;
        int FEED_AD_RECOMMEND_CARD_STYLE = 8;
        int FEED_AD_TIBT_TOPPIC_STYLE = 9;
        int FEED_AD_TIBT_TOPPIC_CORNER_STYLE = 16;
        int FEED_AD_STYLE_RECOMMEND_CARD_EMPHASIZE_COMMON_LABEL_WITH_FEEDBACK = 29;
        int FEED_AD_STYLE_RECOMMEND_CARD_EMPHASIZE_TITLE_WITH_FEEDBACK = 30;
        int FEED_AD_BROKEN_WINDOW_FULL_SCREEN = 31;
        int FEED_AD_SPORT_BROKEN_WINDOW_FULL_SCREEN = 32;
        int FEED_AD_STYLE_RECOMMEND_CARD_DYNAMIC_STYLE = 15;
        int FEED_AD_COMMUNITY_STYLE = 10;
        int FEED_AD_OUT_ROLL_BIG_POSTER_60_PERCENT_RIGHT_TITLE = 22;
        int FEED_AD_OUT_ROLL_BIG_POSTER_70_PERCENT_TOP_TITLE = 24;
    }

    /**
     * Null until setData receives a non-null item.
     */
    public QAdBottomItem getQAdItem() {
        return mBottomItem;
    }

    public AdFeedImageStyleInfo getStyleInfo() {
        // Null when no item has been bound.
        return mBottomItem == null ? null : mBottomItem.getStyleInfo();
    }
}
