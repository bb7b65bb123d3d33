/*
 * Card-style focus ad for the feed: it inflates a rounded card with a title, an optional subtitle
 * with icon, and a bottom bar, and registers each as a click target. It colours the card, the
 * texts and the end-mask action button from the poster's theme config. setViewData never calls the
 * base setViewData; it records whether the poster is a video, toggles the mute view, hides the end
 * mask and fills the mask and bottom bar from bottom_info. Colour strings pass a loose '#'-prefix
 * check, and parse failures are logged rather than thrown.
 */
package com.tencent.qqlive.qaduikit.focustofeed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.protocol.pb.AdFocusBottomInfo;
import com.tencent.qqlive.protocol.pb.AdFocusPoster;
import com.tencent.qqlive.protocol.pb.AdFocusType;
import com.tencent.qqlive.protocol.pb.AdThemeUIConfig;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.common.roundlayout.RoundRelativeLayout;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.qaduikit.focus.UVFocusAdView;
import com.tencent.qqlive.qadutils.QAdLog;
import com.tencent.qqlive.utils.StringUtils;

public class UVFocusToFeedAdCardView extends UVFocusAdView {

    private static final String TAG = "UVFloatFocusAdView";
    /**
     * Default end-mask action background applied in init; a valid theme colour from bottom_info
     * later replaces it.
     */
    private static final String ACTION_BUTTON_BG_COLOR = "#ff262628";

    private static final int POSTER_RADIUS = QAdUIUtils.dip2px(8);

    private View mAutoDismissView;
    private RoundRelativeLayout mRootView;
    private TextView mAdTitle;
    private TextView mAdSubTitle;
    private TXImageView mAdIcon;//副标题旁边的icon
    private View mBottomView;
    /**
     * Set on each setViewData from focus_type.
     */
    private boolean isVideoType;

    public UVFocusToFeedAdCardView(Context context) {
        super(context);
    }

    public UVFocusToFeedAdCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UVFocusToFeedAdCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void doClick(View view) {
        // Replay first hides the mask here, then the base handles the same click.
        if (view != null && view.getId() == R.id.mask_replay_layout) {
            setEndMaskVisible(false);
        }
        super.doClick(view);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.qad_uv_focus_to_feed_card_view;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mAutoDismissView = findViewById(R.id.auto_dismiss_view);
        mRootView = findViewById(R.id.ad_focus_to_feed_root);
        mAdTitle = findViewById(R.id.feed_ad_title);
        mAdSubTitle = findViewById(R.id.feed_ad_subtitle);
        mAdIcon = findViewById(R.id.ad_bottom_image_icon);
        mBottomView = findViewById(R.id.ad_bottom_layout);
        mAdTitle.setOnClickListener(this);
        mAdSubTitle.setOnClickListener(this);
        mAdIcon.setOnClickListener(this);
        mBottomView.setOnClickListener(this);
        mAutoDismissView.setOnClickListener(this);
        mImageView.setPressDarKenEnable(false);
        mRootView.setRadius(POSTER_RADIUS);
        // Guarded because mMaskView can be null at this point.
        if (mMaskView != null) {
            mMaskView.updateActionBgColor(ACTION_BUTTON_BG_COLOR);
        }
    }

    @Override
    public void setViewData(AdFocusPoster focusPoster) {
        // A null poster leaves the previous content in place.
        if (focusPoster == null) {
            return;
        }
        isVideoType = focusPoster.focus_type == AdFocusType.AD_FOCUS_TYPE_VIDEO;
        mMuteView.setVisibility(isVideoType ? VISIBLE : GONE);
        // Hidden before binding, so each new poster starts with the end mask closed.
        setEndMaskVisible(false);
        initEndMaskData(focusPoster.bottom_info);
        initBottomData(focusPoster.bottom_info);
    }


    @Override
    public void setEndMaskAdTagVisible(boolean visible) {
        if (mEndMaskTagView == null) {
            return;
        }
        // Always hides the tag, whatever the visible argument says.
        mEndMaskTagView.setVisibility(GONE);
    }


    @Override
    public void setEndMaskReplayText(String replayString, boolean isEnable) {

    }

    protected void initEndMaskData(AdFocusBottomInfo bottom_info) {
        // bottom_info, its theme config and the mask must all exist and the colour must start with
        // '#'; otherwise the default set in init stays.
        if (bottom_info != null && bottom_info.theme_ui_config != null && mMaskView != null
            && isValidColor(bottom_info.theme_ui_config.action_bar_background_color)) {
            mMaskView.updateActionBgColor(bottom_info.theme_ui_config.action_bar_background_color);
        }
    }


    /**
     * For example "#FF0000" passes, while "" and "red" fail; "#zz" passes here but later fails in
     * Color.parseColor.
     */
    private boolean isValidColor(String str) {
        //这里简单暴力的校验下色值，一些非法的并不会阻断流程，所以这里只要求不是空并且以#开头即可
        return !TextUtils.isEmpty(str) && str.startsWith("#");
    }

    protected void initBottomData(AdFocusBottomInfo info) {
        if (info == null) {
            return;
        }
        // Subtitle and icon show together only when both the text and the URL are non-empty; a
        // subtitle with no icon URL hides both.
        if (StringUtils.isEmpty(info.sub_title) || StringUtils.isEmpty(info.icon_url)) {
            mAdSubTitle.setVisibility(GONE);
            mAdIcon.setVisibility(GONE);
        } else {
            mAdSubTitle.setVisibility(VISIBLE);
            mAdIcon.setVisibility(VISIBLE);
        }
        // Text and icon are bound even when they are hidden.
        mAdTitle.setText(info.title);
        mAdSubTitle.setText(info.sub_title);
        mAdIcon.updateImageView(info.icon_url, ScalingUtils.ScaleType.FIT_XY, R.drawable.qad_photo_default_bkg);
        if (info.theme_ui_config != null) {
            setPickedBackgroundColor(info.theme_ui_config);
            setTitleSubtitleColor(info.theme_ui_config);
        }
    }

    /**
     * 设置主题背景色
     */
    protected void setPickedBackgroundColor(AdThemeUIConfig adThemeUIConfig) {
        // Uses the same action_bar_background_color as the end-mask button, so the card and the
        // button share one colour.
        if (mRootView != null && adThemeUIConfig != null && isValidColor(
                adThemeUIConfig.action_bar_background_color)) {
            Drawable drawable = mRootView.getBackground();
            try {
                // A GradientDrawable background is recoloured in place and keeps its shape; any
                // other background is replaced by a flat colour.
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setColor(Color.parseColor(adThemeUIConfig.action_bar_background_color));
                } else {
                    mRootView.setBackgroundColor(Color.parseColor(adThemeUIConfig.action_bar_background_color));
                }
            } catch (IllegalArgumentException e) {
                // Strings such as "#zz" pass isValidColor but make Color.parseColor throw
                // IllegalArgumentException; it is logged and the old colour stays.
                QAdLog.e(TAG, e);
            }
        }
    }

    protected void setTitleSubtitleColor(AdThemeUIConfig adThemeUIConfig) {
        if (adThemeUIConfig == null || mAdTitle == null) {
            return;
        }
        try {
            // Both colours share one try, so if the title colour fails to parse, the subtitle
            // colour is skipped too.
            if (isValidColor(adThemeUIConfig.action_bar_title_color)) {
                mAdTitle.setTextColor(Color.parseColor(adThemeUIConfig.action_bar_title_color));
            }
            if (mAdSubTitle != null && isValidColor(adThemeUIConfig.action_bar_subTitle_color)) {
                mAdSubTitle.setTextColor(Color.parseColor(adThemeUIConfig.action_bar_subTitle_color));
            }

        } catch (IllegalArgumentException e) {
            QAdLog.e(TAG, e);
        }
    }
}
