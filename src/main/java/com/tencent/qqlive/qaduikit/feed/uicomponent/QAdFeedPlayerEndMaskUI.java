/*
 * Overlay shown over a feed ad's player when playback ends. It holds an icon, a title, an action
 * button and a replay control on a half-transparent background. The constructor inflates the
 * layout from getLayoutResourceId, then binds the children in initViews; subclasses can replace
 * either step. initLayoutType stores the params and sets up the corners, the icon shape and the
 * ins tag. onDataSet then fills the icon, title and action colors from the item, and the
 * IQAdPlayEndMaskUI update methods let callers change single parts later.
 */
package com.tencent.qqlive.qaduikit.feed.uicomponent;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.common.RoundCornerImageView;
import com.tencent.qqlive.qaduikit.feed.model.QAdMaskEndItem;
import com.tencent.qqlive.qaduikit.feed.uiparams.QAdMaskEndUiParams;
import com.tencent.qqlive.qaduikit.feed.view.FeedViewSkinType;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;
import com.tencent.qqlive.qadutils.QAdRoundLayoutUtil;
import com.tencent.qqlive.utils.ColorUtils;

/**
 * 广告Mask
 */

public class QAdFeedPlayerEndMaskUI extends QAdFeedBaseUI<QAdMaskEndItem, QAdMaskEndUiParams> implements IQAdPlayEndMaskUI{

    /**
     * Values for setReplayLayoutPosition; any value other than POSITION_LEFT is laid out on the
     * right.
     */
    public static final int POSITION_LEFT = 0;
    public static final int POSITION_RIGHT = 1;
    protected TXImageView mMaskIcon;
    protected TextView mMaskTitle;
    protected TextView mReplayTv;
    protected TextView mActionText;
    /**
     * The last params passed to initLayoutType, stored even when null.
     */
    protected QAdMaskEndUiParams mMaskEndUiParams;
    private RoundCornerImageView mRoundCornerImageView;
    private View mInsTagView;
    protected View mFocusAdTagView;
    /**
     * Prevents a second inflate of the stub, which cannot be found again once it has been
     * inflated.
     */
    private boolean mRoundCornerImageInflated = false;

    public QAdFeedPlayerEndMaskUI(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Runs its setup only once per instance. Later calls return early, so radii from a newer
     * params object do not reach the rounded image.
     */
    private void initRoundCornerView(int upperLeftRadius, int upperRightRadius, int bottomLeftRadius, int bottomRightRadius) {
        if (mRoundCornerImageView != null) { // 已经初始化过
            return;
        }
        // 1. 不存在则 inflate
        if (!mRoundCornerImageInflated) {
            ViewStub viewStub = findViewById(R.id.img_round_corner);
            if (viewStub != null) {
                viewStub.inflate();
                mRoundCornerImageInflated = true;
            }
        }
        // 2. 初始化 view
        mRoundCornerImageView = findViewById(R.id.round_corner_img);
        if (mRoundCornerImageView != null) {
            mRoundCornerImageView.setRadius(upperLeftRadius, upperRightRadius, bottomLeftRadius, bottomRightRadius);
        }
    }

    /**
     * Null or empty text sets the button to GONE, so it takes no layout space; otherwise the
     * button is shown with the new text.
     */
    private void setActionText(String actionText) {
        if (mActionText != null) {
            if (!TextUtils.isEmpty(actionText)) {
                mActionText.setVisibility(VISIBLE);
                mActionText.setText(actionText);
            } else {
                mActionText.setVisibility(GONE);
            }
        }
    }

    private void setInsTagView(QAdMaskEndUiParams uiParams) {
        if (mInsTagView == null) {
            return;
        }
        if (uiParams.isHasInsTag()) {
            mInsTagView.setVisibility(VISIBLE);
        } else {
            mInsTagView.setVisibility(GONE);
        }
    }

    public View getFocusAdTagView() {
        return mFocusAdTagView;
    }

    /**
     * Subclasses can return another layout, but it must hold the ids that initViews looks up, or
     * the matching fields stay null.
     */
    protected int getLayoutResourceId() {
        return R.layout.qad_mask_end_view;
    }

    @Override
    public void initFeedClickListener(OnFeedClickListener listener) {
        super.initFeedClickListener(listener);
        // Registers click handling for the action button, replay text, title, icon, ins tag and
        // the mask root itself.
        setViewOnClickListener(mActionText, mReplayTv, mMaskTitle, mMaskIcon, mInsTagView, this);
    }

    @Override
    public void initOnTouchListener(View.OnTouchListener touchListener) {
        super.initOnTouchListener(touchListener);
        // Attaches the touch handling to the mask root view.
        setViewOnTouchListener(this);
    }

    protected void initViews(Context context) {
        // Gives the root the id mask_root, so a parent can find the mask by that id.
        setId(R.id.mask_root);
        mReplayTv = findViewById(R.id.mask_replay_layout);
        mActionText = findViewById(R.id.mask_action_btn);
        mMaskTitle = findViewById(R.id.mask_name);
        mMaskIcon = findViewById(R.id.mask_icon);
        mInsTagView = findViewById(R.id.ad_poster_ins_tag);
        mFocusAdTagView = findViewById(R.id.focus_ad_end_mask_tag);
        setBackgroundColor(getResources().getColor(R.color.half_transparent));
    }

    protected void setActionTextBgColor(String bgColor) {
        if (TextUtils.isEmpty(bgColor) || mActionText == null) { // 不需要设置
            return;
        }
        // mutate() gives this view its own drawable state, so recoloring does not change other
        // views that use the same drawable resource.
        Drawable drawable = getContext().getDrawable(R.drawable.qad_mask_end_action_btn_normal_bg);
        // If the resource is not a GradientDrawable, the button background is left as it is.
        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable.mutate();
            gradientDrawable.setColor(ColorUtils.parseColor(bgColor, ColorUtils.getColor(R.color.qad_mask_end_action_btn_normal_bg_color)));
            mActionText.setBackground(gradientDrawable);
        }
    }

    protected void setActionTextColor(String textColor) {
        // A null or empty color string returns early and keeps the current text color.
        if (TextUtils.isEmpty(textColor) || mActionText == null) { // 不需要设置
            return;
        }
        int defaultColor = ColorUtils.getColor(R.color.qad_mask_end_action_btn_text_color);
        mActionText.setTextColor(ColorUtils.parseColor(textColor, defaultColor));
    }

    @Override
    public void setMaskVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public void setReplayLayoutPosition(int position) {
        if (mReplayTv == null) {
            return;
        }
        // The cast assumes a RelativeLayout parent. Each branch removes the opposite alignment
        // rule so the two never conflict. For example, POSITION_LEFT gives 12dp left and 10dp
        // bottom margins, while any other value gives 16dp right and 14dp bottom margins.
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) mReplayTv.getLayoutParams();
        if (position == POSITION_LEFT) {
            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParam.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParam.leftMargin = UIUtils.dip2px(12);
            layoutParam.bottomMargin = UIUtils.dip2px(10);
        } else {
            layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParam.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParam.rightMargin = UIUtils.dip2px(16);
            layoutParam.bottomMargin = UIUtils.dip2px(14);
        }
    }

    @Override
    public void setReplayLayoutVisibility(int visibility) {
        if (mReplayTv != null) {
            mReplayTv.setVisibility(visibility);
        }
    }

    @Override
    public void setSkinType(FeedViewSkinType type) {
        super.setSkinType(type);
        if (mRoundCornerImageView != null) {
            mRoundCornerImageView.updateSkin();
        }
    }

    @Override
    public void updateActionBgColor(String backgroundColor) {
        setActionTextBgColor(backgroundColor);
    }

    public void updateActionIcon(String url, @DrawableRes int id) {

    }

    @Override
    public void updateActionText(String actionText) {
        setActionText(actionText);
    }

    @Override
    public void updateActionTextColor(String textColor) {
        setActionTextColor(textColor);
    }

    @Override
    public void updateMaskAdTitle(String title) {
        if (mMaskTitle != null) {
            if (!TextUtils.isEmpty(title)) {
                mMaskTitle.setVisibility(VISIBLE);
                // The title is parsed as HTML, so tags in the string are rendered as formatting
                // rather than shown as text.
                mMaskTitle.setText(Html.fromHtml(title));
            } else {
                mMaskTitle.setVisibility(GONE);
            }
        }
    }

    @Override
    public void updateMaskIcon(final String iconUrl) {
        if (mMaskIcon != null) {
            if (!TextUtils.isEmpty(iconUrl)) {
                mMaskIcon.setVisibility(VISIBLE);
                mMaskIcon.updateImageView(iconUrl, 0);
            } else {
                mMaskIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * When keepDrawables is false, all four compound drawables are cleared and only the text
     * remains.
     */
    public void updateReplayText(String text, boolean keepDrawables) {
        if (mReplayTv == null) {
            return;
        }
        mReplayTv.setText(text);
        if (!keepDrawables) {
            mReplayTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    public QAdFeedPlayerEndMaskUI(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void initLayoutType(QAdMaskEndUiParams layoutParams) {
        // Stored before the null check, so a null call also clears the previously kept params.
        this.mMaskEndUiParams = layoutParams;
        if (layoutParams == null) {
            return;
        }
        // Rounding is applied at two levels: the inner rounded-corner image gets the four radii,
        // and QAdRoundLayoutUtil applies the params to this view.
        if (mMaskEndUiParams.isHasRoundCorner()) {
            initRoundCornerView(layoutParams.getUpperLeftRadius(), layoutParams.getUpperRightRadius(),
                    layoutParams.getBottomLeftRadius(), layoutParams.getBottomRightRadius());
            QAdRoundLayoutUtil.setRadius(mMaskEndUiParams, this);
        }
        if (mMaskIcon != null) {
            mMaskIcon.setImageShape(layoutParams.getIconStyle());
        }
        // layoutParams is known to be non-null at this point, which setInsTagView depends on
        // because it reads the params without checking.
        setInsTagView(layoutParams);
    }

    @Override
    protected void onDataSet(QAdMaskEndItem data) {
        if (data == null) {
            return;
        }
        if (mMaskIcon != null) {
            // The icon is loaded once here. With an empty action icon the default icon is shown
            // instead; with neither, updateMaskIcon hides mMaskIcon.
            if (!TextUtils.isEmpty(data.getActionIcon()) || data.getDefaultIcon() != 0) {
                mMaskIcon.setVisibility(VISIBLE);
                mMaskIcon.updateImageView(data.getActionIcon(), data.getDefaultIcon());
            } else {
                updateMaskIcon(data.getActionIcon());
            }
        }
        // Empty color strings return early, so an item without colors keeps the text and
        // background colors set by the previous item.
        updateMaskAdTitle(data.getActionTitle());
        setActionTextColor(data.getActionTextColor());
        setActionTextBgColor(data.getActionBgColor());
    }

    public QAdFeedPlayerEndMaskUI(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view before initViews runs, so the child views exist
        // when initViews looks them up.
        RelativeLayout.inflate(context, getLayoutResourceId(), this);
        initViews(context);
    }

}
