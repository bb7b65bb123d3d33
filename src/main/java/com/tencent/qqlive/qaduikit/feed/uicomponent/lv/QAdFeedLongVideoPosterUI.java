/*
 * Long-video poster that adds an embedded action button and hides most of the base overlays.
 * initView finds and styles the button, and setData fills it from the feed data after the base
 * binding. The play-icon, total-time and bottom-mask setters are turned into no-ops, so later
 * calls cannot undo what initVisible decided. Action icon and text updates go to the embedded
 * button.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent.lv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.model.QAdBottomItem;
import com.tencent.qqlive.qaduikit.feed.model.QAdFeedDataInfo;
import com.tencent.qqlive.qaduikit.feed.model.QAdPosterItem;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdActionButtonView;
import com.tencent.qqlive.qaduikit.feed.uicomponent.QAdFeedPosterUI;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdFeedPosterUiParams;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;

/**
 * 长视频的Poster View
 */
public class QAdFeedLongVideoPosterUI extends QAdFeedPosterUI {

    /**
     * Both sizes are converted from dp to px once, when the class loads. The text uses 11dp, and
     * the icon uses 16dp for both width and height.
     */
    private static final int ACTION_BUTTON_TEXT_SIZE = QAdUIUtils.dip2px(11);
    private static final int ACTION_BUTTON_ICON_SIZE = QAdUIUtils.dip2px(16);

    private QAdActionButtonView mQAdActionButtonView;

    public QAdFeedLongVideoPosterUI(Context context) {
        super(context);
    }

    public QAdFeedLongVideoPosterUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdFeedLongVideoPosterUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected int getResourceID() {
        return R.layout.qad_feed_poster_view_long_video;
    }

    @Override
    public void initFeedClickListener(OnFeedClickListener listener) {
        super.initFeedClickListener(listener);
        // This relies on initView having already assigned mQAdActionButtonView, so that taps on
        // the embedded button reach the feed listener.
        setViewOnClickListener(mQAdActionButtonView);
    }

    @Override
    protected void initMargin(QAdFeedPosterUiParams params) {
        // Only corner radii are applied here, and no margins. Nothing happens when params is null
        // or when round corners are off.
        if (params == null) {
            return;
        }
        if (params.isHasRoundCorner()) {
            setRadius(
                    params.getUpperLeftRadius(), params.getUpperRightRadius(),
                    params.getBottomLeftRadius(), params.getBottomRightRadius()
            );
        }
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        mQAdActionButtonView = findViewById(R.id.feed_action_btn);
        initActionButtonView();
        // Assigned after super.initView, so this scale type replaces whatever value the base set.
        mImgScaleType = ImageView.ScaleType.CENTER_CROP;
    }

    @Override
    protected void initVisible(QAdFeedPosterUiParams params) {
        // Each overlay is null-checked because the long-video layout may not contain every base
        // view.
        if (mPlayIcon != null) {
            mPlayIcon.setVisibility(GONE);
        }
        if (mBottomMaskView != null) {
            mBottomMaskView.setVisibility(GONE);
        }
        if (mAdUVMarkLabelView != null) {
            mAdUVMarkLabelView.setVisibility(GONE);
        }
        if (mFeedMaskTitleRoot != null) {
            mFeedMaskTitleRoot.setVisibility(GONE);
        }
        if (mFeedMaskTitle != null) {
            mFeedMaskTitle.setVisibility(GONE);
        }
        if (mAdCountDownView != null) {
            mAdCountDownView.setVisibility(GONE);
        }
        // 长视频默认关闭，有则打开
        if (mTimeTextview != null) {
            // The duration label is hidden by default and shown only when params reports a total
            // time. params is not null-checked on this path.
            if (params.hasTotalTime()) {
                mTimeTextview.setVisibility(VISIBLE);
            } else {
                mTimeTextview.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setPlayIconShow(boolean isShow) {
        // 不显示ＰＬＡＹＩＣＯＮ
    }

    @Override
    public void setTotalTimeShow(boolean isShow) {
        // 不改变子类的
    }

    @Override
    public void setBottomMaskShow(boolean isShow) {
        // 底部按钮不遮罩了
    }

    private void initActionButtonView() {
        if (mQAdActionButtonView == null) {
            return;
        }
        // The skin_cf1 color is formatted as an unsigned ARGB hex string, for example "#ff"
        // followed by six RGB digits when the color is opaque.
        String actionColor = "#" + Integer.toHexString(getResources().getColor(R.color.skin_cf1));

        mQAdActionButtonView.updateActionColor(actionColor);
        // The arguments are an 11dp text size, a 16dp icon width and height, and a final argument
        // of 0.
        mQAdActionButtonView.updateTextSizeAndIconSize(ACTION_BUTTON_TEXT_SIZE, ACTION_BUTTON_ICON_SIZE, ACTION_BUTTON_ICON_SIZE, 0);
    }

    @Override
    public void setData(QAdFeedDataInfo feedDataInfo) {
        super.setData(feedDataInfo);
        // The base binding runs first. A null feedDataInfo then returns before the button is
        // touched.
        if (feedDataInfo == null) {
            return;
        }
        updateActionButtonData(feedDataInfo);
    }

    /**
     * The button is hidden only when a poster item exists and its mIsShowActionButton is false. A
     * null poster item leaves the button visible. When the button is shown but mBottomItem is
     * null, the icon and text from the previous bind stay as they were.
     */
    void updateActionButtonData(QAdFeedDataInfo feedDataInfo) {
        if (mQAdActionButtonView == null) {
            return;
        }
        QAdPosterItem posterItem = feedDataInfo.mPosterItem;
        // 检查控制
        if (posterItem != null && !posterItem.mIsShowActionButton) {
            mQAdActionButtonView.setVisibility(GONE);
        } else {
            mQAdActionButtonView.setVisibility(VISIBLE);
            QAdBottomItem bottomItem = feedDataInfo.mBottomItem;
            if (bottomItem == null) {
                return;
            }
            // Icon and text come from the bottom item even though the button sits on the poster.
            updateActionIcon(feedDataInfo.mBottomItem.actionIcon, feedDataInfo.mBottomItem.defaultIcon);
            updateActionText(feedDataInfo.mBottomItem.actionTitle);
        }
    }

    @Override
    public void updateActionIcon(String url, int resDefault) {
        // These overrides send updates to the embedded button rather than the base views, and they
        // are ignored until initView has found it.
        if (mQAdActionButtonView != null) {
            mQAdActionButtonView.updateActionIcon(url, resDefault);
        }
    }

    @Override
    public void updateActionText(String text) {
        if (mQAdActionButtonView != null) {
            mQAdActionButtonView.updateActionTv(text);
        }
    }
}
