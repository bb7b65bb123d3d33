/*
 * Variant of the V2 interactive immersive view that moves the ad title into a separate top title
 * view. setData copies the text of the regular title view into the top title and hides the label,
 * the user name and the regular title layout. setImmersiveType makes the corners square, sets the
 * regular title's visibility, and for the UI9 channel scene with type 3 waits for the first
 * pre-draw pass to choose a one-line or two-line top title layout from the measured line count.
 * The click and layout-helper hooks run the parent's version first and then also cover the top
 * title view.
 */
package com.tencent.qqlive.qaduikit.immersive;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlive.qadcore.utility.AdCoreUtils;
import com.tencent.qqlive.qadfeedui.R;
import com.tencent.qqlive.qaduikit.feed.constants.QAdFeedConfigDefine;
import com.tencent.qqlive.qaduikit.feed.model.QAdImmersiveItem;
import com.tencent.qqlive.qaduikit.immersive.interactive.config.QAdInteractiveImmersiveLayoutHelper;
import com.tencent.qqlive.qaduikit.interfaces.OnFeedClickListener;
import com.tencent.qqlive.qadutils.QAdImmersiveElementClickChecker;

/**
 * 版位3优化替换视图
 */

public class QAdInteractiveImmersiveOptimizeViewV2 extends QAdInteractiveImmersiveViewV2 {
    /**
     * Container looked up in initView and handed out by getCenterTopTitleLayout; its minimum
     * height is cleared in the UI9 horizontal channel case.
     */
    private LinearLayout mTopTitleLayout;
    /**
     * Top title text view; callers null-check it because the inflated layout may not provide this
     * id.
     */
    private TextView mTopTitleView;

    public QAdInteractiveImmersiveOptimizeViewV2(Context context) {
        super(context);
    }

    @Override
    protected boolean isImmersiveOptimizeStyle() {
        return true;
    }

    @Override
    protected int getResourceId() {
        return R.layout.qad_interactive_immersive_optimize_layout_v2;
    }

    @Override
    public void initFeedClickListener(OnFeedClickListener mOnFeedClickListener) {
        // The parent wires its own views first, then the top title view gets the same click
        // handling, and the checker may turn its clicks off.
        super.initFeedClickListener(mOnFeedClickListener);
        if (mTopTitleView != null) {
            setViewOnClickListener(mTopTitleView);
            QAdImmersiveElementClickChecker.disallowViewClickIfNeed(mTopTitleView);
        }
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        mTopTitleLayout = findViewById(R.id.immersive_top_layout);
        mTopTitleView = findViewById(R.id.immersive_top_title_view);
    }

    @Override
    protected void setImmersiveViewParams(QAdInteractiveImmersiveLayoutHelper helper) {
        super.setImmersiveViewParams(helper);
        if (helper != null) {
            // Runs after the parent has applied its own params, so the top title params are set
            // last.
            helper.setTopTitleLayoutParams(mTopTitleView);
        }
    }

    @Override
    public void setImmersiveType(int immersiveType) {
        super.setImmersiveType(immersiveType);
        roundLayout.setRadius(0);
        // updateTopTitle sets mLayoutTitle back to VISIBLE, while setData sets it GONE, so
        // whichever of the two runs last decides its state.
        updateTopTitle();
        adjustLayoutWhenHorizontalVideoUI9();
    }

    /**
     * The regular title is shown only on a second-level immersive page with type 4 whose item
     * enables the SOV top title; in every other case it is INVISIBLE, which keeps its space in the
     * layout, unlike GONE.
     */
    protected void updateTopTitle() {
        mLayoutTitle.setVisibility(VISIBLE);
        if (mIsSecondImmersive && 4 == mAdImmersiveType) {
            if (qAdItem != null && qAdItem.isEnableShowTopTitleForSOV()) {
                mTitleView.setVisibility(View.VISIBLE);
            } else {
                mTitleView.setVisibility(View.INVISIBLE);
            }
        } else {
            mTitleView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setData(QAdImmersiveItem data) {
        super.setData(data);
        // These parent elements are hidden after super.setData has filled them, because the top
        // title replaces them.
        labelLayout.setVisibility(GONE);
        mTVUserName.setVisibility(GONE);
        mLayoutTitle.setVisibility(GONE);
        if (mTitleView != null && mTopTitleView != null) {
            mTopTitleView.setMaxLines(2);
            // Copies whatever text mTitleView holds after super.setData, allowing two lines; the
            // UI9 adjustment may later cut this to one.
            mTopTitleView.setText(mTitleView.getText());
        }
    }

    @Override
    public void setAdIconIsShow(boolean isShow) {
        if (mImmersiveADIcon == null) {
            return;
        }
        // The isShow argument is ignored, so the AD icon is hidden whether or not showing was
        // requested.
        mImmersiveADIcon.setVisibility(GONE);
    }

    @Override
    public View getCenterTopTitleLayout() {
        return mTopTitleLayout;
    }

    private void adjustLayoutWhenHorizontalVideoUI9() {
        // Applies only when all three hold: UI9, the channel scene and immersive type 3; otherwise
        // the layout is left unchanged.
        if (!isUI9 || mScene != QAdFeedConfigDefine.AdImmersiveScene.AD_IMMERSIVE_CHANNEL || mAdImmersiveType != 3) {
            return;
        }
        // Cleared before the null check, so the minimum height is removed even when the title
        // views are missing.
        mTopTitleLayout.setMinimumHeight(0);
        if (mTitleView == null || mTopTitleView == null) {
            return;
        }

        // The line count is known only after layout, so the choice is deferred to the next
        // pre-draw pass.
        mTopTitleView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes the adjustment run once per call rather than
                // on every frame.
                mTopTitleView.getViewTreeObserver().removeOnPreDrawListener(this);

                if (mTopTitleView.getLineCount() > 1) {
                    adjustTitleUi9Line2();
                } else {
                    adjustTitleUi9Line1();
                }
                // Returning true lets the current frame draw, now with the adjusted params.
                return true;
            }
        });

    }

    /**
     * A single line sits lower at 174dp top margin and uses the d22 text size; the two-line case
     * below moves up to 156dp and uses d20.
     */
    private void adjustTitleUi9Line1() {
        mTopTitleView.setMaxLines(1);
        LinearLayout.LayoutParams topTitleViewLayoutParams = (LinearLayout.LayoutParams) mTopTitleView.getLayoutParams();
        topTitleViewLayoutParams.topMargin = AdCoreUtils.dip2px(174);
        mTopTitleView.setLayoutParams(topTitleViewLayoutParams);
        mTopTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.d22));
    }

    private void adjustTitleUi9Line2() {
        mTopTitleView.setMaxLines(2);
        LinearLayout.LayoutParams topTitleViewLayoutParams = (LinearLayout.LayoutParams) mTopTitleView.getLayoutParams();
        topTitleViewLayoutParams.topMargin = AdCoreUtils.dip2px(156);
        mTopTitleView.setLayoutParams(topTitleViewLayoutParams);
        mTopTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.d20));
    }
}
