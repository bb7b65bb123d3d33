package com.tencent.submarine.business.mvvm.submarineview;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.mvvm_adapter.MVVMCardView;
import com.tencent.qqlive.modules.mvvm_architecture.databinding.DataBinding;
import com.tencent.qqlive.utils.AppUIUtils;
import com.tencent.submarine.basic.basicapi.utils.TimeUtils;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.business.framework.dialog.RoundRelativeLayout;
import com.tencent.submarine.business.mvvm.R;
import com.tencent.submarine.business.mvvm.submarinevm.ImageInfoVM;
import com.tencent.submarine.business.report.VideoReportUtils;

/**
 * An image card whose image view takes its width and height from the VM. The URL is bound through
 * DataBinding, and element id and parameters are attached for reporting. Clicks go to the VM's
 * allClickListener unless they come too fast; both cases are still reported to EventCollector.
 * After a configuration change, or when the view becomes visible, a one-shot global layout
 * listener reapplies the VM's dimensions.
 */
public class ImageInfoView extends ConstraintLayout implements MVVMCardView<ImageInfoVM> {
    private TXImageView imageView;
    private ImageInfoVM imageInfoVm;
    private static final String TAG = "ImageInfoView";
    /**
     * Static, so the radius is resolved once for all instances rather than per view.
     */
    private final static int IMAGE_RADIUS = AppUIUtils.getDimen(R.dimen.d06);

    public ImageInfoView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cell_image_info, this);
        imageView = this.findViewById(R.id.harvest_festival_image);
        RoundRelativeLayout roundRelativeLayout = this.findViewById(R.id.round_layout);
        roundRelativeLayout.setRadius(IMAGE_RADIUS);
    }

    /**
     * Reuses the image view's existing layout params, which must be non-null; they come from
     * inflating cell_image_info.
     */
    private void adjustUiLayout(ImageInfoVM imageInfoVm) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = imageInfoVm.getImageWidth();
        params.height = imageInfoVm.getImageHeight();
        imageView.setLayoutParams(params);
        imageView.setPressDarKenEnable(false);
    }

    private void bindReport(ImageInfoVM imageInfoVm) {
        VideoReportUtils.setElementId(this, imageInfoVm.getElementId());
        // Params are reset before new ones are set, so values from a VM previously bound to this
        // reused view do not carry over.
        VideoReportUtils.resetElementParams(this);
        VideoReportUtils.setElementParams(this, imageInfoVm.getCellReportMap());
    }

    @Override
    public void bindViewModel(ImageInfoVM imageInfoVm) {
        this.imageInfoVm = imageInfoVm;
        // The handler reads the imageInfoVm field at click time, so it always acts for the most
        // recently bound VM.
        this.setOnClickListener(this::handleBannerClick);
        adjustUiLayout(imageInfoVm);
        DataBinding.bind(imageView, imageInfoVm.imageUrlField);
        bindReport(imageInfoVm);
    }

    protected void handleBannerClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        // A fast repeat click is only logged, but the before and after click hooks still run on
        // both paths.
        if (TimeUtils.isFastClick()) {
            QQLiveLog.i(TAG, "click banner fast");
        } else {
            imageInfoVm.allClickListener.onClick(view);
        }
        EventCollector.getInstance().onViewClicked(view);
    }


    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (imageInfoVm != null) {
            onGlobalLayoutListener(imageInfoVm);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only a change to VISIBLE reapplies sizes, and only after a VM has been bound.
        if (visibility == VISIBLE) {
            if (imageInfoVm != null) {
                onGlobalLayoutListener(imageInfoVm);
            }
        }
    }

    /**
     * Each call adds a listener that removes itself on the first global layout and then reapplies
     * the VM's sizes.
     */
    private void onGlobalLayoutListener(ImageInfoVM imageInfoVM) {
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                adjustUiLayout(imageInfoVM);
            }
        });
    }
}
