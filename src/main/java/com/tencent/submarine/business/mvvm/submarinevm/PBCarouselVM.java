package com.tencent.submarine.business.mvvm.submarinevm;

import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.adapter_architecture.AdapterContext;
import com.tencent.qqlive.protocol.pb.CarouselConfigureExtraInfo;
import com.tencent.submarine.basic.mvvm.controller.CellListContainer;

/**
 * A carousel configured by its section's extra info: the period it turns at (the default when
 * missing, never under the minimum) and whether its indicator shows (only with two pages or more).
 */
public class PBCarouselVM extends CarouselVM {

    public PBCarouselVM(AdapterContext adapterContext, CellListContainer cellListContainer,
                        @Nullable CarouselConfigureExtraInfo carouselInfo) {
        super(adapterContext, cellListContainer);
        int period = carouselInfo == null || carouselInfo.scroll_period == null
                ? DEFAULT_SCROLL_PERIOD : Math.max(MIN_SCROLL_PERIOD, carouselInfo.scroll_period);
        mPeriodField.setValue(period);
        boolean hideIndicator = carouselInfo != null && Boolean.TRUE.equals(carouselInfo.hide_indicator);
        mIndicatorVisibilityField.setValue(!hideIndicator && getSecondaryProvider().getItemCount() >= 2
                ? View.VISIBLE : View.GONE);
    }
}
