/*
 * Base for poster views with a picture on the left. The subclass supplies the layout and finds its
 * children in initView. Each bind applies padding, lets the subclass fill in data, sets reporting
 * data and installs the view model's click listener. A UI size type change only reapplies the
 * padding.
 */
package com.tencent.submarine.business.mvvm.submarineview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.tencent.qqlive.modules.adaptive.AdaptiveUI;
import com.tencent.qqlive.modules.adaptive.UISizeType;
import com.tencent.qqlive.modules.adaptive.UISizeTypeChangeManager;
import com.tencent.qqlive.modules.mvvm_adapter.MVVMCardView;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.mvvm.submarinevm.postervm.PosterLeftPicTileVM;
import com.tencent.submarine.business.report.VideoReportUtils;

public abstract class BasePosterLeftPicView extends RelativeLayout implements MVVMCardView<PosterLeftPicTileVM>, UISizeTypeChangeManager.IUISizeTypeChangeListener2 {
    private static final String TAG = "BasePosterLeftPicView";

    @Nullable
    protected PosterLeftPicTileVM viewModel;

    public BasePosterLeftPicView(Context context) {
        this(context, null);
    }

    public BasePosterLeftPicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * getLayoutResId and initView are called here, before any subclass field initializers have
     * run, so a subclass must not rely on its own initialized fields inside them.
     */
    public BasePosterLeftPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, getLayoutResId(), this);
        initView(this);
    }

    @Override
    public void bindViewModel(PosterLeftPicTileVM viewModel) {
        this.viewModel = viewModel;
        adjustUI(viewModel, AdaptiveUI.getCurUISizeType(getContext()));
        dataBinding(viewModel);
        bindReportInfo(viewModel);
        bindListener(viewModel);
    }

    protected abstract void dataBinding(PosterLeftPicTileVM viewModel);

    protected abstract void initView(View root);

    protected abstract int getLayoutResId();

    /**
     * Both arguments are unused: the bottom padding is 16 dp for every size type, so the size
     * callback works even before a view model is bound.
     */
    private void adjustUI(PosterLeftPicTileVM viewModel, UISizeType uiSizeType) {
        //固定底部间距，与尺寸类型无关
        setPadding(0, 0, 0, AppUIUtils.dip2px(16.0F));
    }

    private void bindReportInfo(PosterLeftPicTileVM viewModel) {
        VideoReportUtils.setElementId(this, viewModel.getElementId());
        // Element params are reset before the new map is applied, so params from an earlier
        // binding of this view are not carried over.
        VideoReportUtils.resetElementParams(this);
        VideoReportUtils.setElementParams(this, viewModel.getCellReportMap());
        VideoReportUtils.setElementClickReportAll(this);
        VideoReportUtils.setElementExposureReportAll(this);
    }

    private void bindListener(PosterLeftPicTileVM viewModel) {
        this.setOnClickListener(viewModel.allClickListener);
    }

    /**
     * The single-argument callback does nothing; only the two-argument variant reapplies the
     * padding.
     */
    @Override
    public void onUISizeTypeChange(UISizeType uiSizeType) {

    }

    // UISizeTypeChangeManager.IUISizeTypeChangeListener2
    @Override
    public void onUISizeTypeChange(UISizeType uiSizeType, boolean isAnim) {
        QQLiveLog.d(TAG, "uiSize = " + uiSizeType);
        adjustUI(viewModel, uiSizeType);
    }
}
