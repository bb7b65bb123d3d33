/*
 * A "more" button card with rounded corners whose size and click action come from a MoreButtonVM.
 * Binding first resizes the inner container from the model, then installs the model's click
 * listener on it.
 */
package com.tencent.submarine.business.mvvm.submarineview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.tencent.qqlive.modules.mvvm_adapter.MVVMCardView;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.submarine.business.framework.dialog.RoundRelativeLayout;
import com.tencent.submarine.business.mvvm.R;
import com.tencent.submarine.business.mvvm.submarinevm.MoreButtonVM;


public class MoreButtonView extends RelativeLayout implements MVVMCardView<MoreButtonVM> {

    private static final String TAG = "MoreButtonView";

    private RoundRelativeLayout buttonContainer;

    private static float RATIO = 1.0f;


    public MoreButtonView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Skipped when the model has no target cell, leaving the container at its inflated size. Float
     * sizes are truncated, and the right margin equals the width, so a width of 120.7 gives width
     * 120 and right margin 120.
     */
    private void adjustmentUI(MoreButtonVM moreButtonVM) {
        if (moreButtonVM.getTargetCell() != null) {
            LayoutParams layoutParams = (LayoutParams) buttonContainer.getLayoutParams();
            layoutParams.width = (int) moreButtonVM.getCurrentWidth();
            layoutParams.height = (int) moreButtonVM.getCurrentHeight();
            layoutParams.rightMargin = layoutParams.width;
            buttonContainer.setLayoutParams(layoutParams);
        }
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cell_more_button_view, this);
        buttonContainer = findViewById(R.id.rl_content_container);
        // A 6dp corner radius, converted to pixels for the screen density.
        buttonContainer.setRadius(AppUIUtils.dip2px(6));
    }

    @Override
    public void bindViewModel(MoreButtonVM moreButtonVM) {
        adjustmentUI(moreButtonVM);
        if (buttonContainer != null) {
            buttonContainer.setOnClickListener(moreButtonVM.onClickListener);
        }
    }
}
