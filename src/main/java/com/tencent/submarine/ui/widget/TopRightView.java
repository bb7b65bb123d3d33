/*
 * Top-right bar holding a share button. The constructor inflates the layout, finds the share view
 * and gives it the "share_btn" report id. Callers then set its click listener, visibility and
 * report parameters. The click and visibility methods do nothing when the layout has no share
 * view.
 */
package com.tencent.submarine.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.submarine.R;
import com.tencent.submarine.android.component.player.api.VideoInfo;
import com.tencent.submarine.business.report.VideoReportUtils;

public class TopRightView extends ConstraintLayout {
    private View shareView;

    public TopRightView(@NonNull Context context) {
        this(context, null);
    }

    public TopRightView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopRightView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.top_right_content_view, this);
        initView(context);
        bindVideoDetailList();
        initReport();
    }

    private void initView(Context context) {
        shareView = findViewById(R.id.ll_top_share);
    }

    private void bindVideoDetailList() {
    }

    public void setOnShareClickListener(OnClickListener onClickListener) {
        if (shareView != null) {
            shareView.setOnClickListener(onClickListener);
        }
    }

    /**
     * 隐藏分享按钮
     */
    public void hideShareView() {
        if (shareView != null) {
            shareView.setVisibility(GONE);
        }
    }

    /**
     * 显示分享按钮
     */
    public void showShareView() {
        if (shareView != null) {
            shareView.setVisibility(VISIBLE);
            // Exposure is scanned again right after the button becomes visible, so its appearance
            // can be reported.
            VideoReportUtils.traverseExposure();
        }
    }

    private void initReport() {
        VideoReportUtils.setElementId(shareView, "share_btn");
    }

    public void setShareViewReport(VideoInfo videoInfo) {
        // Without video info, the share view keeps whatever report parameters it already had.
        if (videoInfo == null) {
            return;
        }

        // The share element's report parameters become the video's report map.
        VideoReportUtils.setElementParams(shareView, videoInfo.getReportMap());
    }
}
