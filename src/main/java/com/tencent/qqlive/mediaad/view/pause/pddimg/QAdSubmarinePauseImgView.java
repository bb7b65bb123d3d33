/*
 * Rewarded pause image view. init looks up the poster layout, close button, action button and
 * poster image. bindViewModel binds the label and poster fields and sends the three clicks to the
 * view model's submarine handlers, each wrapped in EventCollector before and after calls.
 * Attaching starts the delayed reward label switch and detaching cancels it. The highlight task
 * and setActionButtonVisible are empty.
 */
package com.tencent.qqlive.mediaad.view.pause.pddimg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.mediaad.R;
import com.tencent.qqlive.mediaad.view.pause.baseimg.QAdBasePauseImgView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.DataBinding;

public class QAdSubmarinePauseImgView extends QAdBasePauseImgView<QAdSubmarinePauseImgVM> {

    public QAdSubmarinePauseImgView(@NonNull Context context) {
        super(context);
    }

    public QAdSubmarinePauseImgView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QAdSubmarinePauseImgView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView mActionBtn;
    private ImageView mCloseBtn;
    private ImageView mPoster;

    @Override
    public void bindViewModel(QAdSubmarinePauseImgVM viewModel) {
        // Uses the views found in init, so init must have run before binding.
        super.bindViewModel(viewModel);

        DataBinding.bind(mActionBtn, mVM.mActionBtnTextField);
        DataBinding.bind(mPoster, mVM.mPosterBitmapField);
        mCloseBtn.setOnClickListener(v -> {
            // Each click is wrapped by onViewClickedBefore and onViewClicked around the view model
            // call.
            EventCollector.getInstance().onViewClickedBefore(v);
            mVM.onSubmarineCloseClick();
            EventCollector.getInstance().onViewClicked(v);
        });
        mActionBtn.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            mVM.onSubmarineActionBtnClick();
            EventCollector.getInstance().onViewClicked(v);
        });
        mPoster.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            mVM.onSubmarinePosterClick();
            EventCollector.getInstance().onViewClicked(v);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pause_submarine_pause_img_view_new;
    }

    @Override
    protected void init() {
        super.init();
        // Fills the base class's mAdPoster with this layout's poster container.
        mAdPoster = (ViewGroup) findViewById(R.id.poster_layout);
        mCloseBtn = (ImageView) findViewById(R.id.pause_ad_close);
        mActionBtn = (TextView) findViewById(R.id.pause_image_ad_action_button);
        mPoster = (ImageView) findViewById(R.id.pause_ad_poster);
    }

    @Override
    protected void executeHighLightTask() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Expects a view model to be bound before the view is attached; each attach may post a new
        // delayed label switch.
        mVM.updateRewardAdStateDelay();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending switch so the label does not change after the view leaves the
        // window.
        mVM.removeUpdateRewardAdState();
    }

    @Override
    public void setActionButtonVisible() {
        //  激励 行为按钮常显
    }
}
