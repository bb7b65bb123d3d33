/*
 * Builds a pop-up floating ad card that shows either a plain image with title and subtitle, or
 * commodity details: a product image, the product name as the main title, a price row and label
 * chips. initViews inflates the layout, styles the icon and action button, wires the close button
 * to the close listener, leaves the card transparent and creates the pop animator. setData fills
 * each section in turn, and whether entity.ad_commodity is null decides which layout is shown.
 * initFeedClickListener attaches the shared feed click and report handling to the card's views,
 * and onPopReset parks the card just off the left edge, ready to animate in.
 */
package com.tencent.qqlive.qaduikit.immersive.interactive.threecard.views.big;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.protocol.pb.AdCommodity;
import com.tencent.qqlive.protocol.pb.AdFloatCardEntity;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.common.SpanSequenceTextView;
import com.tencent.qqlive.qaduikit.feed.model.QAdImmersiveItem;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdActionButtonProgressView;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.qaduikit.immersive.QAdImmersiveView;
import com.tencent.qqlive.qaduikit.immersive.interactive.threecard.AbstractQAdImmersiveEntityPopView;
import com.tencent.qqlive.qaduikit.immersive.interactive.threecard.views.animation.BigCardViewPopAnimator;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;
import com.tencent.qqlive.qadutils.QAdImmersiveElementClickChecker;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.qqlive.utils.ColorUtils;

import java.util.List;

public class BigCardView extends AbstractQAdImmersiveEntityPopView implements IBigCardView {
    private static final String TAG = "QAdInteractiveImmersiveFloatCardView";

    public static final int IMMERSIVE_FLOAT_VIEW_MARGIN_LEFT = AppUIUtils.dip2px(16); //悬浮icon距离左侧16dp
    protected static final int ACT_BTN_BG_RADIUS = AppUIUtils.dip2px(18);
    protected static final int ICON_RADIUS = AppUIUtils.dip2px(8);
    protected static final int ACT_BTN_TEXT_MARGIN_LEFT = AppUIUtils.dip2px(8);
    protected static final int ACT_BTN_OPTIMIZATION_BG_RADIUS = 4; //优化样式角标uiType,按钮框样式
    protected static final int MAX_LABEL_LENGTH = 6; //商品标签的最大长度

    protected static final int IMAGE_DEFAULT_SIZE = AppUIUtils.dip2px(55f);//右侧头像默认尺寸
    protected static final int IMAGE_HAS_COMMODITY_SIZE = AppUIUtils.dip2px(91f);//有商品情况下右侧图片/商品图片尺寸

    protected TXImageView mInteractiveImmersiveIcon;
    protected TextView mInteractiveImmersiveTitle;
    protected SpanSequenceTextView mInteractiveImmersiveSubTitle;
    protected ImageView mInteractiveImmersiveClose;
    protected QAdActionButtonProgressView mInteractiveImmersiveProgressBtn;
    protected View mFloatCard;//浮窗卡片

    protected LinearLayout mCommonLabelLayout;
    protected TextView mTextViewCurrentPrice;
    protected TextView mTextViewOriginalPrice;
    protected TextView mTextViewDiscount;
    protected LinearLayout mPriceLayout;
    protected TextView mInteractiveImmersiveTitleTop;
    protected View mAdIcon;
    protected ImageView mImmersiveAdIcon;
    protected LinearLayout mLayoutTitle;
    /**
     * Three quarters of the screen width, set in initViews; onPopReset uses it both as the card
     * width and as the negative left margin.
     */
    protected int mViewWidth;
    /**
     * Called by the close button; while null, a close tap is only passed to the event collector.
     */
    protected IBigCardView.OnBigCardCloseListener mOnBigCardCloseListener;
    public BigCardView(Context context) {
        super(context);
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        // For example, a 1080px wide screen gives a card 810px wide, truncated to an int.
        mViewWidth = (int) (QAdUIUtils.getWindowScreenWidth(context) * 0.75f);
        LayoutInflater.from(context).inflate(R.layout.qad_interactive_immersive_big_card, this);
        mInteractiveImmersiveIcon = findViewById(R.id.immersive_float_card_icon);
        mInteractiveImmersiveTitle = findViewById(R.id.immersive_float_card_title);
        mInteractiveImmersiveSubTitle = findViewById(R.id.immersive_float_card_subtitle);
        mInteractiveImmersiveClose = findViewById(R.id.immersion_float_card_close);
        mInteractiveImmersiveProgressBtn = findViewById(R.id.immersive_float_card_action_btn);
        mFloatCard = findViewById(R.id.float_card);

        mInteractiveImmersiveTitleTop = findViewById(R.id.immersive_float_card_title_top);
        mCommonLabelLayout = findViewById(R.id.mCommonLabelLayout);
        mTextViewCurrentPrice = findViewById(R.id.mTextViewCurrentPrice);
        mTextViewOriginalPrice = findViewById(R.id.mTextViewOriginalPrice);
        mTextViewDiscount = findViewById(R.id.mTextViewDiscount);
        mPriceLayout = findViewById(R.id.mPriceLayout);
        mLayoutTitle = findViewById(R.id.mLayoutTitle);
        mImmersiveAdIcon = findViewById(R.id.immersive_ad_icon);


        // Rounded-corner image with a thin translucent white border.
        mInteractiveImmersiveIcon.setImageShape(TXImageView.TXImageShape.ROUND_CORNER);
        mInteractiveImmersiveIcon.setCornersRadius(ICON_RADIUS);
        mInteractiveImmersiveIcon.setBorderWidth(AppUIUtils.getDimen(R.dimen.d01));
        mInteractiveImmersiveIcon.setBorderColor(ColorUtils.parseColor("#34FFFFFF"));
        // OR-ing the flag keeps the paint's other flags, so the original price is shown struck
        // through for every later setData.
        if(mTextViewOriginalPrice.getPaint()!=null){
            mTextViewOriginalPrice.getPaint().setFlags(mTextViewOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        mInteractiveImmersiveProgressBtn.setTextMarginLeft(ACT_BTN_TEXT_MARGIN_LEFT);
        mInteractiveImmersiveProgressBtn.updateTextSizeAndIconSize(QAdImmersiveView.IMMERSIVE_ACT_BTN_TEXT_SIZE,
                QAdImmersiveView.IMMERSIVE_ACT_BTN_ICON_WIDTH, QAdImmersiveView.IMMERSIVE_ACT_BTN_ICON_HEIGHT, ACT_BTN_BG_RADIUS);
        // updateActionColor takes a hex string, so the resource color int is turned into "#" plus
        // its hex digits.
        String actionColor =  "#" + Integer.toHexString(getResources().getColor(R.color.skin_cf1));
        mInteractiveImmersiveProgressBtn.updateActionColor(actionColor);
        mInteractiveImmersiveProgressBtn.updateActionBgColor(ColorUtils.getColor(R.color.bottom_progress_bg));//进度条背景/边框颜色
        mInteractiveImmersiveProgressBtn.updateBtnHighLightColor(ColorUtils.getColor(R.color.skin_cb));//按钮高光颜色
        mInteractiveImmersiveProgressBtn.updateBtnProgress(100);//按钮进度设置为100

        mInteractiveImmersiveClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener call sits between the collector's before and after hooks, so the
                // reporting SDK records the tap around the close callback.
                EventCollector.getInstance().onViewClickedBefore(v);
                if (mOnBigCardCloseListener != null) {
                    mOnBigCardCloseListener.onBigCardClose();
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });

        // A placeholder view that is not added to the layout here; it gets the ad-icon id so that
        // mAdIconClick can report and click against it.
        mAdIcon = new View(getContext());
        mAdIcon.setId(R.id.immersive_ad_icon);

        // The card starts fully transparent; onPopReset later makes it invisible at full alpha, so
        // the pop animation controls when it appears.
        this.setAlpha(0);

        mMainCardViewPopAnimator = new BigCardViewPopAnimator(this);
    }

    @Override
    public void onPopReset() {
        super.onPopReset();
        // The geometry is changed only when the parent is a RelativeLayout; otherwise only
        // visibility and alpha are reset.
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
            // A left margin equal to minus the width puts the card's right edge on the parent's
            // left edge, fully off screen; with an 810px width, leftMargin becomes -810.
            layoutParams.leftMargin = -mViewWidth;
            layoutParams.width = mViewWidth;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        this.setVisibility(View.INVISIBLE);
        this.setAlpha(1.0f);
    }

    @Override
    public void setBigCardCloseListener(IBigCardView.OnBigCardCloseListener listener) {
        this.mOnBigCardCloseListener = listener;
    }

    @Override
    public OnBigCardCloseListener getBigCardCloseListener() {
        return mOnBigCardCloseListener;
    }

    @Override
    public void setData(QAdImmersiveItem itemData, AdFloatCardEntity entity) {
        // Both arguments are required; if either is null the card keeps whatever it showed before.
        if (itemData == null || entity == null) {
            return;
        }

        // Each step reads entity.ad_commodity on its own, so with no commodity the price row and
        // labels are hidden and the default sizes are used.
        updateImage(entity);//设置右侧头像、商品图

        updateTitleAndSubTitle(entity);//设置中轴标题、副标题及对应布局情况

        updateQAdPrice(entity.ad_commodity);//设置商品价格信息

        updateQAdCommodityLabels(entity.ad_commodity);//设置商品标签

        updateAnimation(entity);//更新动画样式
    }

    @Override
    public void updateActBtnIcon(String url, int resId) {
        mInteractiveImmersiveProgressBtn.updateActionIcon(url, resId);
    }

    @Override
    public void updateActBtnText(String actBtnText) {
        mInteractiveImmersiveProgressBtn.updateActionTv(actBtnText);
    }

    @Override
    public void updateBtnProgress(float progress) {
    }

    protected void updateQAdCommodityLabels(AdCommodity adCommodity) {
        // The label row is hidden for a missing commodity, a null list or an empty list alike.
        if (adCommodity == null || adCommodity.commodity_label_list == null || adCommodity.commodity_label_list.size() == 0) {
            //无商品标签
            mCommonLabelLayout.setVisibility(View.GONE);
            return;
        }
        mCommonLabelLayout.setVisibility(View.VISIBLE);
        List<String> commodityLabels = adCommodity.commodity_label_list;
        // The loop runs over the layout's existing children, not over the labels: with 3 children
        // and 5 labels only the first 3 labels appear, and with 1 label children 1 and 2 are
        // hidden.
        for (int i = 0; i < mCommonLabelLayout.getChildCount(); i++) {
            if (i >= commodityLabels.size()) {
                //防止超出个数限制
                mCommonLabelLayout.getChildAt(i).setVisibility(View.GONE);
                continue;
            }
            mCommonLabelLayout.getChildAt(i).setVisibility(View.VISIBLE);
            String labelText = commodityLabels.get(i);
            // Long labels are cut, so "ABCDEFGHI" (9 chars) becomes "ABCDEF..."; a null label goes
            // to setText unchanged.
            if (labelText != null && labelText.length() > MAX_LABEL_LENGTH) {
                labelText = labelText.substring(0, MAX_LABEL_LENGTH) + "...";
            }
            // Every child of the label row is assumed to be a TextView, or this cast throws.
            TextView childAt = (TextView) mCommonLabelLayout.getChildAt(i);
            childAt.setText(labelText);
            // Color and background are reapplied on every call; subclasses override them after
            // calling this method.
            childAt.setTextColor(getResources().getColor(R.color.skin_c2));
            childAt.setBackgroundResource(R.drawable.qad_immersive_commodity_labels_bg);
        }
    }

    //更新标题及副标题样式
    protected void updateTitleAndSubTitle(AdFloatCardEntity entity) {
        // The small ad icon is hidden in both layouts.
        mImmersiveAdIcon.setVisibility(View.GONE);
        if (entity.ad_commodity == null) {
            //不展示带货信息,title作为大标题
            mLayoutTitle.getLayoutParams().height = IMAGE_DEFAULT_SIZE;
            mInteractiveImmersiveTitle.setMaxLines(1);
            setString2View(entity.card_title, mInteractiveImmersiveTitle);
            setString2View(entity.card_subTitle, mInteractiveImmersiveSubTitle);
            // Each branch hides the view that only the other layout fills: the top title here, the
            // subtitle in the commodity branch.
            mInteractiveImmersiveTitleTop.setVisibility(View.GONE);
        } else {
            //展示带货信息,title作为上方小标题，商品名作为大标题
            mLayoutTitle.getLayoutParams().height = IMAGE_HAS_COMMODITY_SIZE;
            // Product names may wrap to two lines, while the plain title is held to one.
            mInteractiveImmersiveTitle.setMaxLines(2);
            setString2View(entity.card_title, mInteractiveImmersiveTitleTop);
            setString2View(entity.ad_commodity.commodity_name, mInteractiveImmersiveTitle);
            mInteractiveImmersiveSubTitle.setVisibility(View.GONE);
        }
    }

    //更新右侧头像、商品图尺寸
    private void updateImage(AdFloatCardEntity entity) {
        if (entity.ad_commodity == null) {
            //不展示带货信息，下载大图
            mInteractiveImmersiveIcon.updateImageView(entity.card_image_url, 0);
            mInteractiveImmersiveIcon.getLayoutParams().width = IMAGE_DEFAULT_SIZE;
            mInteractiveImmersiveIcon.getLayoutParams().height = IMAGE_DEFAULT_SIZE;
        } else {
            //带货信息，按照带货信息下载商品图
            mInteractiveImmersiveIcon.updateImageView(entity.ad_commodity.commodity_image_url, 0);
            mInteractiveImmersiveIcon.getLayoutParams().width = IMAGE_HAS_COMMODITY_SIZE;
            mInteractiveImmersiveIcon.getLayoutParams().height = IMAGE_HAS_COMMODITY_SIZE;
        }
    }

    @Override
    public void initFeedClickListener(OnFeedClickListener onFeedClickListener) {
        super.initFeedClickListener(onFeedClickListener);
        // The shared click handler goes on the card's content views first; the subtitle gets the
        // same three steps separately below.
        setViewOnClickListener(mInteractiveImmersiveIcon, mInteractiveImmersiveTitle,
                mPriceLayout, mCommonLabelLayout, mInteractiveImmersiveTitleTop, mInteractiveImmersiveProgressBtn, mImmersiveAdIcon, mFloatCard);
        // Report binding happens only when a listener is given, but the click setup above runs
        // even when it is null.
        if (onFeedClickListener != null) {
            onFeedClickListener.onBindReport(mInteractiveImmersiveIcon);
            onFeedClickListener.onBindReport(mInteractiveImmersiveTitle);
            onFeedClickListener.onBindReport(mInteractiveImmersiveTitleTop);
            onFeedClickListener.onBindReport(mPriceLayout);
            onFeedClickListener.onBindReport(mCommonLabelLayout);
            onFeedClickListener.onBindReport(mInteractiveImmersiveProgressBtn);
            onFeedClickListener.onBindReport(mFloatCard);
            onFeedClickListener.onBindReport(mImmersiveAdIcon);
        }
        // The checker may turn off clicks on these views after their listeners are set.
        QAdImmersiveElementClickChecker.disallowViewClickIfNeed(mInteractiveImmersiveTitleTop,
                mInteractiveImmersiveIcon, mInteractiveImmersiveTitle, mCommonLabelLayout, mPriceLayout, mInteractiveImmersiveProgressBtn, mFloatCard);
        setViewOnClickListener(mInteractiveImmersiveSubTitle);
        if (onFeedClickListener != null) {
            onFeedClickListener.onBindReport(mInteractiveImmersiveSubTitle);
        }
        QAdImmersiveElementClickChecker.disallowViewClickIfNeed(mInteractiveImmersiveSubTitle);
    }

    /**
     * Forwards subtitle span events to the feed listener: binding is always forwarded, while a
     * click is forwarded, reported first and then clicked, only when the checker allows the
     * clicked view.
     */
    protected SpanSequenceTextView.CustomClickSpanListener mSubtitleClick = new SpanSequenceTextView.CustomClickSpanListener() {
        @Override
        public void onBindReport(View view) {
            if (mOnFeedClickListener != null) {
                mOnFeedClickListener.onBindReport(view);
            }
        }

        @Override
        public void onSpanClick(View view) {
            if (QAdImmersiveElementClickChecker.checkViewClickEnable(view)) {
                if (mOnFeedClickListener != null) {
                    mOnFeedClickListener.onBindReport(view);
                    mOnFeedClickListener.onClick(view);
                }
            }
        }
    };

    /**
     * Ad-icon span events are reported against the placeholder mAdIcon rather than the span's own
     * view, and clicks reach mOnClickListener with mAdIcon as the source.
     */
    protected SpanSequenceTextView.CustomClickSpanListener mAdIconClick = new SpanSequenceTextView.CustomClickSpanListener() {
        @Override
        public void onBindReport(View view) {
            if (mOnFeedClickListener != null) {
                mOnFeedClickListener.onBindReport(mAdIcon);
            }
        }

        @Override
        public void onSpanClick(View view) {
            if (mOnClickListener != null) {
                mOnFeedClickListener.onBindReport(view);
                mOnClickListener.onClick(mAdIcon);
            }
        }
    };

    private void updateQAdPrice(AdCommodity adCommodity) {
        // Without a commodity the whole price row is hidden.
        if (adCommodity == null) {
            //隐藏价格布局
            mPriceLayout.setVisibility(View.GONE);
            return;
        }
        mPriceLayout.setVisibility(View.VISIBLE);
        setString2View(adCommodity.commodity_current_price, mTextViewCurrentPrice);
        setString2View(adCommodity.commodity_discount, mTextViewDiscount);
        // This text view was set to draw struck through in initViews.
        setString2View(adCommodity.commodity_original_price, mTextViewOriginalPrice);
    }
}
