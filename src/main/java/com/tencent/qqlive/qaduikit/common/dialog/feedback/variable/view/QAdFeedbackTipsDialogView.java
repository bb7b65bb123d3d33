/*
 * Builds the content view of an ad feedback popup: a title, a list of dislike reasons, a confirm
 * button, an optional complain row and a cancel area, with an arrow pointing at the anchor that
 * opened it. The constructor inflates the layout, wires clicks, sets up the list and fills in
 * data, in that order, since each later step uses views found in the first. Taps go through
 * onClick to the dialog listener, and the adapter reports selection back through onSelectChange,
 * which holds the one chosen reason that confirm passes on. updatePosition reads screen positions
 * and sizes, so it must run once the root and anchor are laid out.
 */
package com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.qaduikit.R;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.IQAdFeedbackDialogView;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.entity.DislikeItem;
import com.tencent.qqlive.qaduikit.feed.utils.QAdUIUtils;
import com.tencent.qqlive.utils.AndroidUtils;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.qqlive.utils.ColorUtils;

import java.util.List;

class QAdFeedbackTipsDialogView implements IQAdFeedbackDialogView, FeedbackDislikeAdapter.SelectChangeListener, View.OnClickListener {

    private static final int ANIMATION_DURATION_MILLIS = 300;
    /**
     * Bounds for the arrow's left margin: at least 12dp from the left edge, and at least 56dp
     * short of the root's right edge.
     */
    private static final int ARROW_MIN_LEFT_MARGIN = QAdUIUtils.dip2px(12);
    private static final int ARROW_MAX_LEFT_MARGIN = QAdUIUtils.dip2px(56);

    protected View mViewFeedbackRoot;
    protected TextView mTVFeedbackTitleView;
    protected Button mBtnFeedbackConfirm;
    protected TextView mTVFeedbackComplain;
    protected ImageView mIVDialogArrowTop;
    protected ImageView mIVDialogArrowBottom;
    protected ImageView mIVFeedbackComplain;
    protected RecyclerView mRVFeedbackDislikeContent;
    protected ViewGroup mLLFeedbackComplain;
    protected View mViewFeedbackLine;
    protected View mLLCancelClickView;
    protected View mRLFeedbackContent;
    protected Context mContext;
    protected OnDialogClickListener mOnDialogClickListener;
    protected FeedbackDislikeAdapter mFeedbackDislikeAdapter;
    protected String mTitle;
    protected List<DislikeItem> mDislikeItem;
    /**
     * The one reason currently chosen, or null when none is; it is sent with the confirm click.
     */
    protected DislikeItem mSelectDislikeItem;
    protected Toast mDebugToast;


    /**
     * getResourceLayoutID is called from initViews here, so a subclass override picks the layout
     * even though the subclass constructor has not run yet.
     */
    QAdFeedbackTipsDialogView(@NonNull Context context,
                              String title,
                              @NonNull List<DislikeItem> dislikeItem,
                              @NonNull OnDialogClickListener dialogClickListener,
                              boolean isShowComplainItem) {
        initViews(context);
        initClick();
        initRecyclerView();
        initData(title , dislikeItem , dialogClickListener);
        setComplainItem(isShowComplainItem);
    }

    @Override
    @NonNull
    public View getDialogView() {
        return mViewFeedbackRoot;
    }

    /**
     * Shows the arrow on the side facing the anchor, places it, then plays the opening scale
     * animation.
     */
    @Override
    public void updatePosition(View anchorView) {
        int[] bgDialogLoc = new int[2];
        mViewFeedbackRoot.getLocationOnScreen(bgDialogLoc);

        int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);

        int offsetY;
        View arrowView;
        mIVDialogArrowTop.setVisibility(View.INVISIBLE);
        mIVDialogArrowBottom.setVisibility(View.INVISIBLE);
        // Anchors whose top lies below mid-screen get the dialog above them with the bottom arrow;
        // others get it below with the top arrow. E.g. anchor y 1500 on a 2000px screen, content
        // 400px and arrow 20px tall: 1500 > 1000, so offsetY = -400 - 30 = -430.
        if (anchorLoc[1] > AppUIUtils.getScreenHeight() / 2f) {
            arrowView = mIVDialogArrowBottom;
            offsetY = (int) (-mRLFeedbackContent.getHeight() - (mIVDialogArrowBottom.getHeight() * 1.5));
        } else {
            arrowView = mIVDialogArrowTop;
            offsetY = anchorView.getHeight() + mIVDialogArrowBottom.getHeight() / 2;
        }
        arrowView.setVisibility(View.VISIBLE);

        // 设置箭头纵向位置
        LinearLayout.LayoutParams arrowLayoutParams = (LinearLayout.LayoutParams) mIVDialogArrowTop.getLayoutParams();
        // The offset is made relative to the root's own top; with the root at y 0 the example
        // gives 1070. It is always written to the top arrow, whichever arrow shows, and INVISIBLE
        // keeps that arrow in layout so its margin still applies.
        arrowLayoutParams.topMargin = offsetY + anchorLoc[1] - bgDialogLoc[1];
        mIVDialogArrowTop.setLayoutParams(arrowLayoutParams);

        // 设置箭头横向位置
        LinearLayout.LayoutParams bottomArrowParams = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
        // The arrow starts at the anchor's left x and is clamped to the bounds; at density 3 with
        // a 1080px root the maximum is 1080 - 168 = 912, so an anchor at x 1000 gets 912. The
        // minimum is checked first, so it wins if the root is too narrow for both bounds.
        bottomArrowParams.leftMargin = anchorLoc[0];

        final int arrowMaxLeft = mViewFeedbackRoot.getWidth() - ARROW_MAX_LEFT_MARGIN;
        if (bottomArrowParams.leftMargin < ARROW_MIN_LEFT_MARGIN) {
            bottomArrowParams.leftMargin = ARROW_MIN_LEFT_MARGIN;
        } else if (bottomArrowParams.leftMargin > arrowMaxLeft) {
            bottomArrowParams.leftMargin = arrowMaxLeft;
        }
        arrowView.setLayoutParams(bottomArrowParams);

        // The animation grows from the anchor's centre, worked out from its screen position and
        // size.
        setAnimation(anchorLoc[0] + anchorView.getWidth() / 2, anchorLoc[1] + anchorView.getHeight() / 2);
    }

    private void setAnimation(int pointX, int pointY) {
        // Cancels any scale still running so repeated calls restart from zero.
        mViewFeedbackRoot.clearAnimation();
        final ScaleAnimation scaleAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, Animation.ABSOLUTE, pointX, Animation.ABSOLUTE, pointY);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Marshmallow and later get the full 300ms; older versions get 150ms.
        if (AndroidUtils.hasMarshmallow()) {
            scaleAnimation.setDuration(ANIMATION_DURATION_MILLIS);
        } else {
            scaleAnimation.setDuration(ANIMATION_DURATION_MILLIS / 2);
        }
        // Keeps the final full-size scale after the animation ends.
        scaleAnimation.setFillAfter(true);
        mViewFeedbackRoot.startAnimation(scaleAnimation);

    }

    @Override
    public void setOnDialogClickListener(OnDialogClickListener dialogClickListener) {
        this.mOnDialogClickListener = dialogClickListener;
    }

    @Override
    public void onClick(View view) {
        // The collector is told before and after the dispatch. The content area also has this
        // listener but matches no branch, so a tap on it is only reported and is not passed on as
        // a cancel.
        EventCollector.getInstance().onViewClickedBefore(view);
        if (view == mBtnFeedbackConfirm) {
            doConfirmClick(view);
        } else if (view == mLLFeedbackComplain) {
            doComplain(view);
        } else if (view == mLLCancelClickView) {
            doCancel(view);
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    protected void doCancel(View view) {
        if (mOnDialogClickListener != null) {
            mOnDialogClickListener.onViewCancelClick(view);
        }
        showToastInDebug("取消");
    }

    protected void doComplain(View view) {
        if (mOnDialogClickListener != null) {
            mOnDialogClickListener.onViewComplainClick(view);
        }
        showToastInDebug("投诉");

    }

    protected void doConfirmClick(View view) {
        if (mOnDialogClickListener != null) {
            // The item is null if confirm is pressed with no reason selected.
            mOnDialogClickListener.onViewConfirmClick(view, mSelectDislikeItem);
        }
        showToastInDebug("确认");
    }

    @Override
    public void setComplainItem(boolean isShowComplain) {
        int visibleState = isShowComplain ? View.VISIBLE : View.GONE;
        mLLFeedbackComplain.setVisibility(visibleState);
        mViewFeedbackLine.setVisibility(visibleState);

    }

    @Override
    public void setTitle(String title) {
        // Null or empty titles are ignored, leaving the previous title on screen.
        if (TextUtils.isEmpty(title)) return;
        this.mTitle = title;
        this.mTVFeedbackTitleView.setText(title);
    }

    @Override
    public void setDislikeItem(@NonNull List<DislikeItem> dislikeItem) {
        this.mDislikeItem = dislikeItem;
        // Each call builds a new adapter; the current selection is not cleared here.
        mFeedbackDislikeAdapter = new FeedbackDislikeAdapter(dislikeItem, this);
        mRVFeedbackDislikeContent.setAdapter(mFeedbackDislikeAdapter);
    }

    @Override
    public void onSelectChange(DislikeItem item, boolean isSelect) {
        // Confirm's selected state mirrors whether a reason is chosen; any deselect clears the
        // choice, whichever item it names.
        this.mBtnFeedbackConfirm.setSelected(isSelect);
        this.mSelectDislikeItem = isSelect ? item : null;
        showToastInDebug((isSelect ? "选中:" : "取消:") + item.title);
    }

    /**
     * Empty hook; subclasses may override it to show the click and selection labels passed in.
     */
    protected void showToastInDebug(String text) {
    }

    protected void initViews(Context context) {
        mContext = context;
        // Inflated without a parent; getDialogView hands this root to whatever shows it.
        mViewFeedbackRoot = LayoutInflater.from(context).inflate(getResourceLayoutID(), null);
        mTVFeedbackTitleView = mViewFeedbackRoot.findViewById(R.id.mTVFeedbackTitleView);
        mBtnFeedbackConfirm = mViewFeedbackRoot.findViewById(R.id.mBtnFeedbackConfirm);
        mRVFeedbackDislikeContent = mViewFeedbackRoot.findViewById(R.id.mRVFeedbackDislikeContent);
        mLLFeedbackComplain = mViewFeedbackRoot.findViewById(R.id.mLLFeedbackComplain);
        mTVFeedbackComplain = mViewFeedbackRoot.findViewById(R.id.mTVFeedbackComplain);
        mIVFeedbackComplain = mViewFeedbackRoot.findViewById(R.id.mIVFeedbackComplain);
        mIVDialogArrowTop = mViewFeedbackRoot.findViewById(R.id.mIVDialogArrowTop);
        mIVDialogArrowBottom = mViewFeedbackRoot.findViewById(R.id.mIVDialogArrowBottom);
        mRLFeedbackContent = mViewFeedbackRoot.findViewById(R.id.mRLFeedbackContent);
        mLLCancelClickView = mViewFeedbackRoot.findViewById(R.id.mLLCancelClickView);
        mViewFeedbackLine = mViewFeedbackRoot.findViewById(R.id.mViewFeedbackLine);
        // 更新投诉图标颜色
        Drawable feeBackComplain = context.getResources().getDrawable(R.drawable.qad_feed_feedback_complain_arrow);
        // SRC_ATOP tints the icon's opaque pixels with the skin colour while keeping its shape.
        feeBackComplain.setColorFilter(ColorUtils.getColor(R.color.skin_c2, mContext), PorterDuff.Mode.SRC_ATOP);
        mIVFeedbackComplain.setImageDrawable(feeBackComplain);

        // 更新上下箭头颜色
        Drawable arrowDrawable = context.getResources().getDrawable(R.drawable.qad_feed_feedback_dialog_tips_arrow_mercury);
        arrowDrawable.setColorFilter(ColorUtils.getColor(R.color.skin_ccommentbg, mContext), PorterDuff.Mode.SRC_ATOP);
        // Both arrows share one drawable instance and so one tint.
        mIVDialogArrowTop.setImageDrawable(arrowDrawable);
        mIVDialogArrowBottom.setImageDrawable(arrowDrawable);
    }

    protected void initRecyclerView() {
        mRVFeedbackDislikeContent.addItemDecoration(new SpacesItemDecoration());
        mRVFeedbackDislikeContent.setLayoutManager(new QadFeedbackDislikeItemLayoutManager());
    }

    protected void initClick() {
        mRLFeedbackContent.setOnClickListener(this);
        mLLFeedbackComplain.setOnClickListener(this);
        mBtnFeedbackConfirm.setOnClickListener(this);
        mLLCancelClickView.setOnClickListener(this);
    }

    protected void initData(String title, @NonNull List<DislikeItem> dislikeItem, @NonNull OnDialogClickListener dialogClickListener) {
        setTitle(title);
        setDislikeItem(dislikeItem);
        setOnDialogClickListener(dialogClickListener);
    }

    protected int getResourceLayoutID() {
        // The default layout; subclasses override this to inflate a different one.
        return R.layout.qad_layout_feedback_tips_mercury;
    }

    /**
     * Leaves 10dp to the right of and below every item, and none above or to the left, as the gaps
     * between reasons.
     */
    static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        public static final int TOP = 0;
        public static final int RIGHT = QAdUIUtils.dip2px(10);
        public static final int BOTTOM = QAdUIUtils.dip2px(10);
        public static final int LEFT = 0;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = TOP;
            outRect.left = LEFT;
            outRect.right = RIGHT;
            outRect.bottom = BOTTOM;
        }
    }
}
