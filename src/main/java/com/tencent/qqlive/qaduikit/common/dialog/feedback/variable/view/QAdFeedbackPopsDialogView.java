/*
 * Reuses the tips feedback dialog view but swaps in the pops layout, a cancel button and the pops
 * row adapter. initViews inflates the layout and fills the view fields, then initClick adds the
 * cancel button to the inherited click handling. initViews must therefore run first, or mBTCancel
 * is still null. Clicks go to the parent's handler and, for the cancel button, also to doCancel.
 * updatePosition does nothing here.
 */
package com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.qaduikit.R;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.IQAdFeedbackDialogView;
import com.tencent.qqlive.qaduikit.common.dialog.feedback.variable.entity.DislikeItem;
import com.tencent.qqlive.utils.ColorUtils;

import java.util.List;

public class QAdFeedbackPopsDialogView extends QAdFeedbackTipsDialogView {

    protected View mBTCancel;

    QAdFeedbackPopsDialogView(@NonNull Context context, String title, @NonNull List<DislikeItem> dislikeFeedbackItems,
                                @NonNull IQAdFeedbackDialogView.OnDialogClickListener listener, boolean hasComplainFeedbackItems) {
        super(context, title, dislikeFeedbackItems, listener, hasComplainFeedbackItems);
    }

    @Override
    protected void initClick() {
        super.initClick();
        mBTCancel.setOnClickListener(this);
    }

    @Override
    protected void initViews(Context context) {
        mContext = context;
        // Fills the inherited fields from the pops layout, plus the cancel button; findViewById
        // returns null for any id the layout lacks.
        mViewFeedbackRoot = LayoutInflater.from(context).inflate(R.layout.qad_layout_feedback_pops_mercury, null);
        mRLFeedbackContent = mViewFeedbackRoot.findViewById(R.id.mRLFeedbackContent);
        mLLCancelClickView = mViewFeedbackRoot.findViewById(R.id.mLLCancelClickView);
        mTVFeedbackTitleView = (TextView) mViewFeedbackRoot.findViewById(R.id.mTVFeedbackTitleView);
        mBtnFeedbackConfirm = (Button) mViewFeedbackRoot.findViewById(R.id.mBtnFeedbackConfirm);
        mRVFeedbackDislikeContent = (RecyclerView) mViewFeedbackRoot.findViewById(R.id.mRVFeedbackDislikeContent);
        mLLFeedbackComplain = (ViewGroup) mViewFeedbackRoot.findViewById(R.id.mLLFeedbackComplain);
        mTVFeedbackComplain = (TextView) mViewFeedbackRoot.findViewById(R.id.mTVFeedbackComplain);
        mIVFeedbackComplain = (ImageView) mViewFeedbackRoot.findViewById(R.id.mIVFeedbackComplain);
        mBTCancel = mViewFeedbackRoot.findViewById(R.id.mBTCancel);
        mViewFeedbackLine = mViewFeedbackRoot.findViewById(R.id.mViewFeedbackLine);

        // Tints the complain arrow with the skin color; SRC_ATOP keeps the drawable's shape and
        // paints its visible pixels in that color.
        Drawable d = mContext.getResources().getDrawable(R.drawable.qad_feed_feedback_complain_arrow);
        d.setColorFilter(ColorUtils.getColor(R.color.skin_c2, mContext), PorterDuff.Mode.SRC_ATOP);
        mIVFeedbackComplain.setImageDrawable(d);
        mBTCancel.setBackgroundColor(ColorUtils.getColor(R.color.skin_ccommentbg));
    }

    @Override
    public void updatePosition(View view) { // position is left unchanged
    }

    @Override
    public void setDislikeItem(@NonNull List<DislikeItem> dislikeItems) {
        mDislikeItem = dislikeItems;
        // The view itself is passed as the SelectChangeListener, so row selections come back to
        // the inherited handler.
        mFeedbackDislikeAdapter = new FeedbackDislikePopsAdapter(dislikeItems, this);
        mRVFeedbackDislikeContent.setAdapter(mFeedbackDislikeAdapter);
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        super.onClick(view);
        // The parent's handler also sees cancel clicks before doCancel runs here.
        if (view == mBTCancel) {
            doCancel(view);
        }
        EventCollector.getInstance().onViewClicked(view);
    }
}
