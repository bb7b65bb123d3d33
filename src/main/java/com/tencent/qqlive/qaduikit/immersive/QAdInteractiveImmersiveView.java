/*
 * Builds an immersive full-screen ad card from an inflated layout. setData fills the title spans,
 * label chips, poster image and user name from a QAdImmersiveItem, and changeStyle and
 * setImmersiveType reposition children for the second-immersive style and for the vertical or
 * horizontal variant. dispatchTouchEvent records touch coordinates in a shared QAdExtraInfo,
 * forwards them to the registered IQAdFeedImmersiveViewListener, and decides per gesture whether
 * the card itself is clickable. A hot-area rectangle is recomputed on every layout from screen
 * size and config percentages, and turns a card click inside it into a click on the hidden
 * hot-area view. Several results depend on call order, noted at the methods involved.
 */
package com.tencent.qqlive.qaduikit.immersive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.qadconfig.adinfo.QAdFeedAdConfig;
import com.tencent.qqlive.qadconfig.adinfo.immersivehotarea.QAdImmersiveHotAreaConfig;
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.common.SpanSequenceTextView;
import com.tencent.qqlive.qaduikit.common.roundlayout.RoundRelativeLayout;
import com.tencent.qqlive.qaduikit.feed.constants.QAdFeedConfigDefine;
import com.tencent.qqlive.qaduikit.feed.model.QAdExtraInfo;
import com.tencent.qqlive.qaduikit.feed.model.QAdImmersiveItem;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdFeedBaseUI;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedBaseUiParams;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.qaduikit.immersive.interactive.IQAdFeedImmersiveViewListener;
import com.tencent.qqlive.qaduikit.immersive.interactive.IQAdInteractiveImmersiveView;
import com.tencent.qqlive.qaduikit.immersive.interactive.QAdInteractiveImmersiveEndMaskView;
import com.tencent.qqlive.qaduikit.immersive.interactive.QAdInteractiveImmersiveProgressView;
import com.tencent.qqlive.qaduikit.immersive.interactive.QAdInteractiveImmersiveRightFloatView;
import com.tencent.qqlive.qaduikit.immersive.interactive.QAdInteractiveImmersiveThreeCardView;
import com.tencent.qqlive.qaduikit.immersive.interactive.QAdInteractiveVideoRootLayout;
import com.tencent.qqlive.qaduikit.immersive.interactive.config.QAdInteractiveImmersiveHorizontalLayoutHelper;
import com.tencent.qqlive.qaduikit.immersive.interactive.config.QAdInteractiveImmersiveLayoutHelper;
import com.tencent.qqlive.qaduikit.immersive.interactive.config.QAdInteractiveImmersiveVerticalLayoutHelper;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;
import com.tencent.qqlive.qadutils.QAdImmersiveElementClickChecker;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.qqlive.utils.ColorUtils;
import com.tencent.qqlive.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class QAdInteractiveImmersiveView extends QAdFeedBaseUI<QAdImmersiveItem, QAdFeedBaseUiParams> implements
        IQAdInteractiveImmersiveView {
    private static final String TAG = QAdInteractiveImmersiveView.class.getSimpleName();

    /**
     * Mutable touch record reused for every event. Its down coordinates drive both the clickable
     * decision and the hot click, and the same instance is passed to the listener's onTouch each
     * time.
     */
    private QAdExtraInfo qAdExtraInfo = new QAdExtraInfo();
    protected QAdImmersiveItem qAdItem;
    /**
     * Optional. Only registerQAdFeedViewListener sets it, and every use null-checks it.
     */
    private IQAdFeedImmersiveViewListener iQAdFeedViewListener;



    //在标题左侧图标资源
    private int mLabelIcon = R.drawable.qad_icon_new_immersive_title_label;
    protected TXImageView contentImageView;
    protected RoundRelativeLayout roundLayout;

    protected QAdInteractiveVideoRootLayout mVideoView;

    protected QAdInteractiveImmersiveProgressView videoProgressbar;

    private QAdInteractiveImmersiveRightFloatView rightLayout;

    protected ImageView bgImageView;
    protected RoundRelativeLayout mVideoRootView;

    protected SpanSequenceTextView mTitleView;

    protected LinearLayout mLayoutTitle;

    protected ImageView mImageViewReturn;

    protected TextView mTVUserName;

    protected ImageView mImmersiveADIcon;

    //沉浸式类型
    protected int mAdImmersiveType;

    //是否二次沉浸式样式
    protected boolean mIsSecondImmersive = false;

    protected QAdFeedConfigDefine.AdImmersiveScene mScene;

    private static final int MAX_CLICK_DURATION = 200;


    protected QAdInteractiveImmersiveEndMaskView endMaskLayout;

    /**
     * Field initializers run before the constructor body, so this is non-null when initView calls
     * initHotArea, which then replaces it with getHotAreaConfig().
     */
    protected QAdImmersiveHotAreaConfig hotAreaConfig = new QAdImmersiveHotAreaConfig(
            QAdFeedAdConfig.sImmersiveVerticalHotAreaConfig);


    /**
     * 热区区域，按屏幕尺寸计算
     */
    protected Rect rootViewRectArea = new Rect();

    /**
     * Read only when updateSubView builds a layout helper, so setIsUI9 must come before
     * setImmersiveType to have any effect.
     */
    protected boolean isUI9;

    protected LinearLayout labelLayout;
    protected QAdInteractiveImmersiveThreeCardView bottomLayout;
    private ViewGroup mFiveElementLayout;

    protected View mHotAreaView;

    /**
     * Limits the running total of characters across shown labels, not the number of labels.
     */
    private static final int MAX_SUPPORT_LABEL_COUNT = 16;
    public static int TITLE_VIEW_TOP_PADDING = QAdUIUtils.dip2px(12);

    /**
     * Assigned in init after initView returns, so it is still 0 while initView runs.
     */
    private int layoutVerticalRadius;

    public QAdInteractiveImmersiveView(Context context) {
        super(context);
        init(context);
    }

    public QAdInteractiveImmersiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QAdInteractiveImmersiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The base returns null; subclasses may supply a view, and callers must handle null.
     */
    public View getCenterTopTitleLayout() {
        return null;
    }

    /**
     * 是否使用沉浸式优化样式
     *
     * @return true:使用优化样式
     */
    protected boolean isImmersiveOptimizeStyle() {
        // Base hook returning false. When a subclass returns true, changeStyle leaves the title's
        // text size, gravity and font padding untouched.
        return false;
    }

    public void showTopTitleView(boolean show) {

    }

    /**
     * Called from every constructor. As a result, subclass overrides of initView, getResourceId or
     * getHotAreaConfig run before the subclass's own field initializers.
     */
    protected void init(Context context) {
        initView(context);
        layoutVerticalRadius = QAdUIUtils.dip2px(12);
    }

    /**
     * Passes the feed listener to the bottom, end-mask and right child views, then wires click
     * listeners on the title, labels, user name, return button, ad icon and hot-area view. The
     * final hot-area step notifies iQAdFeedViewListener only if it was registered before this
     * call. The Rect it passes is the instance calculateHotArea fills in place, so the listener
     * sees later updates.
     */
    @Override
    public void initFeedClickListener(OnFeedClickListener listener) {
        super.initFeedClickListener(listener);
        bottomLayout.initFeedClickListener(mOnFeedClickListener);
        endMaskLayout.initFeedClickListener(mOnFeedClickListener);
        rightLayout.initFeedClickListener(mOnFeedClickListener);
        setViewOnClickListener(mTitleView, labelLayout, endMaskLayout,
                mTVUserName, mImageViewReturn,
                mImmersiveADIcon,
                mHotAreaView);
        QAdImmersiveElementClickChecker.disallowViewClickIfNeed(mTitleView, mTVUserName, labelLayout);
        initHotAreaClickListener();

    }

    /**
     * 初始化热区配置
     */
    public void initHotArea() {
        // Replaced before the enable check, so a subclass's getHotAreaConfig decides whether the
        // hot area is active at all.
        hotAreaConfig = getHotAreaConfig();

        if (!enableHotArea()) {
            return;
        }
        // A ViewGroup skips onDraw unless willNotDraw is cleared. This is done only in debug
        // builds.
        if (QADUtilsConfig.isDebug()) {
            //debug下可绘制热区
            setWillNotDraw(false);
        }
    }

    /**
     * Subclass hook. The base always builds from the vertical hot-area configuration.
     */
    protected QAdImmersiveHotAreaConfig getHotAreaConfig() {
        return new QAdImmersiveHotAreaConfig(
                QAdFeedAdConfig.sImmersiveVerticalHotAreaConfig);
    }

    /**
     * 绑定热区上报，并通知热区更新
     */
    protected void initHotAreaClickListener() {
        // Skips reporting when the hot area is disabled or no feed click listener has been set
        // yet.
        if (!hotAreaConfig.enableConfigHotArea()) {
            return;
        }
        if (mOnFeedClickListener == null) {
            return;
        }
        // Binds reporting to the hot-area view because maybeTriggerHotClick later fires the click
        // through that view.
        mOnFeedClickListener.onBindReport(mHotAreaView);
        if (iQAdFeedViewListener != null && enableHotArea()) {
            iQAdFeedViewListener.onHotAreaUpdate(rootViewRectArea);
        }
    }

    protected void initView(Context context) {
        // Inflates getResourceId() directly into this view. Each findViewById below relies on that
        // layout containing the id; a missing id leaves its field null.
        RelativeLayout.inflate(context, getResourceId(), this);

        mHotAreaView = findViewById(R.id.qad_immersive_hot_area_view);
        bgImageView = (ImageView) findViewById(R.id.immersive_bg_view);
        contentImageView = (TXImageView) findViewById(R.id.immersive_image_view);
        mVideoRootView = (RoundRelativeLayout) findViewById(R.id.immersive_video_root);
        mVideoView = (QAdInteractiveVideoRootLayout) findViewById(R.id.immersive_video);
        mTitleView = (SpanSequenceTextView) findViewById(R.id.immersive_title_view);
        mLayoutTitle = (LinearLayout) findViewById(R.id.immersive_title_layout);
        videoProgressbar = (QAdInteractiveImmersiveProgressView) findViewById(R.id.immersive_progress_bar);
        rightLayout = (QAdInteractiveImmersiveRightFloatView) findViewById(R.id.immersive_right_layout);
        labelLayout = (LinearLayout) findViewById(R.id.immersive_label_layout);

        bottomLayout = findViewById(R.id.immersive_bottom_layout);
        endMaskLayout = (QAdInteractiveImmersiveEndMaskView) findViewById(R.id.immersive_end_mask_layout);
        roundLayout = findViewById(R.id.immersive_round_layout);

        mImageViewReturn = (ImageView) findViewById(R.id.mImageViewReturn);
        mTVUserName = (TextView) findViewById(R.id.immersive_user_name);

        mImmersiveADIcon = findViewById(R.id.immersive_ad_icon);

        mFiveElementLayout = findViewById(R.id.five_ele_layout);

        // Runs after all views are found, so a subclass config hook can already rely on them.
        initHotArea();
    }

    protected int getResourceId() {
        return R.layout.qad_interactive_immersive_layout;
    }

    @Override
    public void setData(QAdImmersiveItem qAdItem) {
        // Order of the calls below matters only in that setTitle reads mLabelIcon, which
        // changeStyle sets. If changeStyle is called after setData, the old icon stays until the
        // next setData.
        this.qAdItem = qAdItem;
        setTitle();
        setLabel();
        setPosterImage();
        setTVUserName();

    }

    private Drawable getDrawable(int drawableResId) {
        return this.getResources().getDrawable(drawableResId);
    }

    /**
     * Hides every label chip so chips from a previous item do not stay visible when the new item
     * has fewer labels.
     */
    private void setCommonLabelLayoutChildGone() {
        int childCount = labelLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = labelLayout.getChildAt(i);
            if (childAt != null) {
                childAt.setVisibility(GONE);
            }
        }
    }

    private void setLabel() {
        if (labelLayout == null) {
            return;
        }
        // Resets first, so the layout ends hidden whenever the item or its label list is null or
        // empty.
        labelLayout.setVisibility(View.GONE);
        setCommonLabelLayoutChildGone();

        if (qAdItem == null) {
            return;
        }
        List<String> commonLabels = qAdItem.getCommonLabels();
        if (commonLabels == null || commonLabels.size() == 0) {
            return;
        }
        labelLayout.setVisibility(View.VISIBLE);

        int childCount = labelLayout.getChildCount();
        int textLength = 0;
        int i = 0;
        // Fills chips in order, with i counting only non-empty labels, so empty strings leave no
        // gap. Stops when chips run out or the running length passes 16. Example: labels of 8, 8
        // and 1 characters give totals 8, 16 and 17, so the first two are shown and the third and
        // any later ones are dropped.
        for (String labelText : commonLabels) {
            if (i >= childCount) {
                return;
            }

            if (TextUtils.isEmpty(labelText)) {
                continue;
            }
            textLength += labelText.length();
            if (textLength > MAX_SUPPORT_LABEL_COUNT) {
                return;
            }

            View labelChild = labelLayout.getChildAt(i);
            // A child that is not a TextView still uses up a slot, because i is incremented, but
            // it stays hidden.
            if (labelChild instanceof TextView) {
                labelChild.setVisibility(VISIBLE);
                ((TextView) labelChild).setText(labelText);
            }
            i++;
        }
    }


    private void setPosterImage() {
        if (qAdItem == null || contentImageView == null) {
            return;
        }
        contentImageView.updateImageView(qAdItem.getPosterUrl(), R.drawable.bg_transparent_default);
    }


    /**
     * With a promotional label, the title is built as icon span, then the clickable label text
     * with a 6dp margin in skin_cb, then the poster title with a 6dp margin in skin_cf1. Without a
     * label, it is only the poster title with no leading margin. The icon is whatever mLabelIcon
     * holds at call time.
     */
    private void setTitle() {
        if (qAdItem == null || mTitleView == null) {
            return;
        }

        List<SpanSequenceTextView.MarginSpan> spanList = new ArrayList<SpanSequenceTextView.MarginSpan>();
        if (!StringUtils.isEmpty(qAdItem.getPromotionalLabel())) {
            SpanSequenceTextView.DrawableMarginSpan drawableMarginSpan = new SpanSequenceTextView.DrawableMarginSpan(
                    0, QAdUIUtils.dip2px(16), getDrawable(mLabelIcon));
            spanList.add(drawableMarginSpan);

            //活动标签
            SpanSequenceTextView.MarginSpan labelSpan = new SpanSequenceTextView.TextMarginSpan(QAdUIUtils.dip2px(6),
                    qAdItem.getPromotionalLabel(), ColorUtils.getColor(R.color.skin_cb));
            // A new listener is created on each setTitle call, so its one-time bind flag restarts
            // with every setData.
            labelSpan.setOnClickListener(new ClickSpanListener());
            spanList.add(labelSpan);

            //标题
            SpanSequenceTextView.TextMarginSpan textMarginSpan = new SpanSequenceTextView.TextMarginSpan(
                    QAdUIUtils.dip2px(6),
                    qAdItem.getPosterTitle(), ColorUtils.getColor(R.color.skin_cf1));
            spanList.add(textMarginSpan);
        } else {
            SpanSequenceTextView.TextMarginSpan textMarginSpan = new SpanSequenceTextView.TextMarginSpan(
                    0,
                    qAdItem.getPosterTitle(),
                    ColorUtils.getColor(R.color.skin_cf1));
            spanList.add(textMarginSpan);
        }

        mTitleView.setRichText(spanList);
    }


    /**
     * Routes clicks on the promotional-label span to the card's click listener. Reporting is bound
     * on the first click if onBindReport has not already run. hasBindReport stays false while
     * mOnFeedClickListener is null, so binding is retried on later clicks.
     */
    private class ClickSpanListener implements SpanSequenceTextView.CustomClickSpanListener {

        boolean hasBindReport;

        @Override
        public void onSpanClick(View view) {
            if (!hasBindReport) {
                onBindReport(view);
            }
            // Binding happens before this gate, so even a blocked click leaves the view registered
            // for reporting.
            if (!QAdImmersiveElementClickChecker.checkViewClickEnable(view)) {
                return;
            }
            if (mOnClickListener != null) {
                mOnClickListener.onClick(view);
            }
        }

        @Override
        public void onBindReport(View view) {
            if (mOnFeedClickListener != null) {
                mOnFeedClickListener.onBindReport(view);
                hasBindReport = true;
            }
        }
    }

    @Override
    public void changeStyle(boolean isSecondImmersive) {
        mIsSecondImmersive = isSecondImmersive;
        if (mIsSecondImmersive) {
            mLabelIcon = R.drawable.qad_icon_new_second_immersive_title_label;
            mImageViewReturn.setVisibility(View.VISIBLE);
            if (!isImmersiveOptimizeStyle()) {
                mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUIUtils.getDimen(R.dimen.d18));
                mTitleView.setGravity(Gravity.TOP);
                mTitleView.setIncludeFontPadding(false);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoProgressbar
                    .getLayoutParams();
            // In second-immersive mode, the progress bar is inset by d16 on both sides and d12
            // from the bottom. The rounded content and the end mask drop their bottom margin to 0.
            // The else branch restores the flush progress bar and a d16 bottom margin.
            layoutParams.leftMargin = AppUIUtils.getDimen(R.dimen.d16);
            layoutParams.rightMargin = AppUIUtils.getDimen(R.dimen.d16);
            layoutParams.bottomMargin = AppUIUtils.getDimen(R.dimen.d12);
            videoProgressbar.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams roundLayoutParams = (RelativeLayout.LayoutParams) roundLayout
                    .getLayoutParams();
            roundLayoutParams.bottomMargin = 0;
            roundLayout.setLayoutParams(roundLayoutParams);

            RelativeLayout.LayoutParams endMaskLayoutParams = (RelativeLayout.LayoutParams) endMaskLayout
                    .getLayoutParams();
            endMaskLayoutParams.bottomMargin = 0;
            endMaskLayout.setLayoutParams(endMaskLayoutParams);
        } else {
            mLabelIcon = R.drawable.qad_icon_new_immersive_title_label;
            mImageViewReturn.setVisibility(View.GONE);
            if (!isImmersiveOptimizeStyle()) {
                mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUIUtils.getDimen(R.dimen.d15));
                mTitleView.setGravity(Gravity.CENTER_VERTICAL);
                mTitleView.setIncludeFontPadding(true);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoProgressbar
                    .getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
            videoProgressbar.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams roundLayoutParams = (RelativeLayout.LayoutParams) roundLayout.getLayoutParams();
            roundLayoutParams.bottomMargin = AppUIUtils.getDimen(R.dimen.d16);
            roundLayout.setLayoutParams(roundLayoutParams);

            RelativeLayout.LayoutParams endMaskLayoutParams = (RelativeLayout.LayoutParams) endMaskLayout
                    .getLayoutParams();
            endMaskLayoutParams.bottomMargin = AppUIUtils.getDimen(R.dimen.d16);
            endMaskLayout.setLayoutParams(endMaskLayoutParams);
        }
    }


    /**
     * Surrounds the hot click with EventCollector's before and after callbacks, so reporting
     * treats it as an ordinary click on this card.
     */
    private OnClickListener clickListener = view -> {
        EventCollector.getInstance().onViewClickedBefore(view);
        maybeTriggerHotClick();
        EventCollector.getInstance().onViewClicked(view);
    };

    /**
     * Decides per gesture whether the whole card is clickable, based on where the finger went
     * down. Installing a listener makes the view clickable, but clearing it does not. That is why
     * setClickable(false) is called explicitly, so this view stops consuming touches outside the
     * hot area.
     */
    public void maybeSetPosterClickable() {
        if (!enableHotArea()) {
            return;
        }

        if (ImmersiveHotAreaKt.isInHotArea(this.rootViewRectArea,
                this.qAdExtraInfo.downX,
                this.qAdExtraInfo.downY)) {
            setOnClickListener(clickListener);
        } else {
            setOnClickListener(null);
            //设置它不可点击
            setClickable(false);
        }
    }

    /**
     * Uses the down point rather than the up point. It fires only when the hot area is enabled,
     * the end mask is hidden, the point lies inside the rect and a feed click listener exists. The
     * view listener is told about a poster click, then the hot-area view's own click handler runs
     * through callOnClick.
     */
    protected void maybeTriggerHotClick() {
        if (!enableHotArea()) {
            return;
        }

        if (endMaskLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        // 是否在热区内触发视频点击
        if (ImmersiveHotAreaKt.isInHotArea(
                this.rootViewRectArea,
                this.qAdExtraInfo.downX,
                this.qAdExtraInfo.downY)) {

            if (mOnFeedClickListener != null) {
                if (iQAdFeedViewListener != null) {
                    iQAdFeedViewListener.onPosterClick(true);
                }
                mHotAreaView.callOnClick();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The window position converts raw screen coordinates into coordinates relative to this
        // view. Example: a view at window (0, 200) touched at raw (540, 1500) records down (540,
        // 1300).
        int[] locations = new int[2];
        this.getLocationInWindow(locations);
        int left = locations[0];
        int top = locations[1];
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                qAdExtraInfo.downX = (int) ev.getRawX() - left;
                qAdExtraInfo.downY = (int) ev.getRawY() - top;

                // Runs before super.dispatchTouchEvent, so the clickable state is settled before
                // this gesture reaches onTouchEvent.
                maybeSetPosterClickable();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel also records the final point, so upX and upY always reflect the last
                // point of the gesture.
                qAdExtraInfo.upX = (int) ev.getRawX() - left;
                qAdExtraInfo.upY = (int) ev.getRawY() - top;
                break;
        }

        // Every action is forwarded with the same record, including moves, which leave the
        // coordinates unchanged.
        if (iQAdFeedViewListener != null) {
            iQAdFeedViewListener.onTouch(qAdExtraInfo);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 计算热区
     */
    public void calculateHotArea() {
        if (!enableHotArea()) {
            return;
        }

        // The rect depends only on screen size and config percentages, not on this view's bounds.
        // Example with a 1080x2340 screen and left 0.1, right 0.1, bottom 0.2, height 0.3: left
        // 108, right 972, bottom 1872, top 1872 - 702 = 1170.
        rootViewRectArea.left = (int) (hotAreaConfig.hotAreaMarginLeftPercent() * AppUIUtils.getScreenWidth());
        rootViewRectArea.right = (int)
                (AppUIUtils.getScreenWidth()
                        - AppUIUtils.getScreenWidth() * hotAreaConfig.hotAreaMarginRightPercent());
        rootViewRectArea.bottom =
                (int)
                        (AppUIUtils.getScreenHeight()
                                - hotAreaConfig.hotAreaMarginBottomPercent() * AppUIUtils.getScreenHeight());
        // Top is derived from bottom, so bottom must be computed first.
        rootViewRectArea.top =
                (int)
                        (rootViewRectArea.bottom
                                - hotAreaConfig.hotAreaHeightPercent() * AppUIUtils.getScreenHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputes after every layout pass, so the rect follows changes in screen size.
        calculateHotArea();
    }

    //是否启动热区功能
    protected boolean enableHotArea() {
        // A null config, for example from a subclass's getHotAreaConfig, disables every hot-area
        // path.
        if (hotAreaConfig == null) {
            return false;
        }
        return hotAreaConfig.enableConfigHotArea();
    }

    /**
     * Fills the hot-area rect in translucent yellow, in this view's own coordinate space.
     */
    protected void drawDebugRect(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(0x99FFFF00);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rootViewRectArea.left,
                rootViewRectArea.top,
                rootViewRectArea.right,
                rootViewRectArea.bottom, paint);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void adjustFiveLayoutLayoutMargin(int navigatorHeight) {
        // The five-element layout's bottom margin is d03 + d08 plus d12 in second-immersive mode
        // or d16 otherwise. The bottom and right layouts are raised by navigatorHeight on top of
        // d16 and d02. For example, with navigatorHeight 100px the bottom layout gets d16 + 100px.
        int blockMargin = AppUIUtils.getDimen(R.dimen.d03);
        int seekBarBottomMargin =
                mIsSecondImmersive ? AppUIUtils.getDimen(R.dimen.d12) : AppUIUtils.getDimen(R.dimen.d16);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mFiveElementLayout.getLayoutParams();
        params.bottomMargin = blockMargin + seekBarBottomMargin + AppUIUtils.getDimen(R.dimen.d08);
        if (bottomLayout != null) {
            RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            bottomParams.bottomMargin = AppUIUtils.getDimen(R.dimen.d16) + navigatorHeight;
            bottomLayout.setLayoutParams(bottomParams);
        }
        if (rightLayout != null) {
            RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
            rightParams.bottomMargin = AppUIUtils.getDimen(R.dimen.d02) + navigatorHeight;
            rightLayout.setLayoutParams(rightParams);
        }
    }

    @Override
    public void setImmersiveType(int immersiveType) {
        updateSubView(immersiveType);
    }

    private void updateSubView(int immersiveType) {
        // Type 4 selects the vertical helper; every other value uses the horizontal one.
        mAdImmersiveType = immersiveType;

        RelativeLayout.LayoutParams tvUserNameParams = (RelativeLayout.LayoutParams) mTVUserName.getLayoutParams();
        // Resets the top margin from d06 on each call, so the d20 added below does not accumulate
        // across repeated calls.
        tvUserNameParams.topMargin = AppUIUtils.getDimen(R.dimen.d06);
        // The helper captures mIsSecondImmersive, isUI9, mScene and this optimization flag at this
        // moment. So setData, changeStyle, setIsUI9 and setScene must come first. With no item,
        // the flag is false.
        boolean isEnableImmersiveOptimize = (qAdItem != null) && qAdItem.shouldUseOptimizationThemeStyle();
        QAdInteractiveImmersiveLayoutHelper layoutHelper;
        // 4：竖版沉浸式
        if (4 == immersiveType) {

            layoutHelper = new QAdInteractiveImmersiveVerticalLayoutHelper(getContext(),
                    mIsSecondImmersive);

            if (!isEnableImmersiveOptimize) {
                // Hides the labels even if setLabel showed them. A later setData can make them
                // visible again.
                labelLayout.setVisibility(View.GONE);
            }
            roundLayout.setRadius(layoutVerticalRadius, 3);

            if (mIsSecondImmersive) {
                tvUserNameParams.topMargin += AppUIUtils.getDimen(R.dimen.d20);
            }
        } else {
            layoutHelper = new QAdInteractiveImmersiveHorizontalLayoutHelper(getContext(),
                    mIsSecondImmersive);

            // The horizontal card gets square corners.
            roundLayout.setRadius(0);

        }

        layoutHelper.setShouldUseOptimizationThemeStyle(isEnableImmersiveOptimize);
        layoutHelper.setIsUI9(isUI9);
        layoutHelper.setScene(mScene);
        setImmersiveViewParams(layoutHelper);

        setTVUserLayoutParams(tvUserNameParams);
    }

    /**
     * Subclass hook. A null helper leaves all layout params unchanged.
     */
    protected void setImmersiveViewParams(QAdInteractiveImmersiveLayoutHelper layoutHelper) {
        if (layoutHelper == null) {
            return;
        }
        layoutHelper.setVideoRootLayoutParams(mVideoRootView);
        layoutHelper.setTitleLayoutParams(mLayoutTitle);
        layoutHelper.setRightLayoutParams(rightLayout);
        layoutHelper.setLabelLayoutParams(labelLayout);
        layoutHelper.setBottomLayoutParams(bottomLayout);
    }

    /**
     * Separate hook so subclasses can apply the user-name params differently.
     */
    protected void setTVUserLayoutParams(@NonNull RelativeLayout.LayoutParams tvUserParams) {
        mTVUserName.setLayoutParams(tvUserParams);
    }

    public void setIsUI9(boolean isIsUI9) {
        isUI9 = isIsUI9;
    }

    public void setScene(QAdFeedConfigDefine.AdImmersiveScene scene) {
        mScene = scene;
    }

    /**
     * Keeps any earlier text when the new item has no head title.
     */
    protected void setTVUserName() {
        if (qAdItem == null || mTVUserName == null || TextUtils.isEmpty(qAdItem.getHeadTitle())) {
            return;
        }
        // For example, a head title of "Brand" is shown as "@Brand".
        mTVUserName.setText("@" + qAdItem.getHeadTitle());
    }

    @Override
    public void setAdIconIsShow(boolean isShow) {
        if (mImmersiveADIcon == null) {
            return;
        }
        // Uses GONE rather than INVISIBLE, so the hidden icon takes up no layout space.
        if (isShow) {
            mImmersiveADIcon.setVisibility(VISIBLE);
        } else {
            mImmersiveADIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public RelativeLayout getVideoRootLayout() {
        return mVideoRootView;
    }

    @Override
    public RelativeLayout getVideoLayout() {
        return mVideoView;
    }

    @Override
    public ImageView getBgImageView() {
        return bgImageView;
    }

    @Override
    public TXImageView getContentImageView() {
        return contentImageView;
    }

    @Override
    public QAdInteractiveImmersiveRightFloatView getRightLayout() {
        return rightLayout;
    }

    @Override
    public LinearLayout getTitleLayout() {
        return mLayoutTitle;
    }

    @Override
    public LinearLayout getLabelLayout() {
        return labelLayout;
    }

    @Override
    public QAdInteractiveImmersiveThreeCardView getBottomLayout() {
        return bottomLayout;
    }

    @Override
    public QAdInteractiveImmersiveEndMaskView getEndMaskLayout() {
        return endMaskLayout;
    }

    /**
     * The base returns null, so callers must null-check the result.
     */
    @Override
    public TextView getVideoProgressTxt() {
        return null;
    }

    @Override
    public QAdInteractiveImmersiveProgressView getVideoProgressbar() {
        return videoProgressbar;
    }

    @Override
    public TextView getTVUserName() {
        return mTVUserName;
    }

    @Override
    public ViewGroup getFiveElementLayout() {
        return mFiveElementLayout;
    }

    @Override
    public void registerQAdFeedViewListener(IQAdFeedImmersiveViewListener listener) {
        // Register this before initFeedClickListener to receive the initial hot-area rect.
        this.iQAdFeedViewListener = listener;
    }

    @Override
    public void setVideoPauseIconShow(boolean isShow) {
        // Delegates to the inflated video layout, which is used without a null check.
        if (isShow) {
            mVideoView.showPauseIcon();
        } else {
            mVideoView.hidePauseIcon();
        }
    }
}
