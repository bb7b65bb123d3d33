/*
 * Builds the cold-start reward popup from a fixed layout whose title, button text and logo are
 * filled in by the caller. The title, button and logo all share one action listener, and the close
 * icon only dismisses. Report settings tag the page and the three clickable views. setTitleText
 * should run before setReportInfo, because the stored title is copied into the element parameters
 * at that moment.
 */
package com.tencent.submarine.promotionevents.newuser;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.basic.imageloaderimpl.TXImageViewUtil;
import com.tencent.submarine.business.framework.dialog.ImmersiveDialog;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.promotionevents.R;

import java.util.Map;

public class LaunchRewardDialog extends ImmersiveDialog {
    /**
     * Kept only so setReportInfo can attach it to each clickable view; it stays null until
     * setTitleText is called.
     */
    private String title;
    private final View contentView;
    private final TextView titleView;
    private final TextView buttonView;
    private final TXImageView logoView;

    public LaunchRewardDialog(@NonNull Context context) {
        this(context, 0);
    }

    public LaunchRewardDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // All views are looked up once here, so the setters below can be called at any time after
        // construction.
        contentView = getLayoutInflater().inflate(R.layout.layout_launch_reward, null);
        titleView = contentView.findViewById(R.id.tv_title);
        buttonView = contentView.findViewById(R.id.tv_button);
        logoView = contentView.findViewById(R.id.iv_icon);
        View closeView = contentView.findViewById(R.id.iv_close);
        // The dismiss sits between the two collector calls, so the click is reported around the
        // close.
        closeView.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            dismiss();
            EventCollector.getInstance().onViewClicked(v);
        });
    }

    @Override
    protected View getContentView() {
        return contentView;
    }

    @Override
    protected void initReport()
    {
        VideoReportUtils.setPageId(this, "page_cold_start");
    }

    /**
     * One listener serves three views, so a tap on the title, the button or the logo starts the
     * same action.
     */
    public void setActionClickListener(@NonNull View.OnClickListener action) {
        titleView.setOnClickListener(action);
        buttonView.setOnClickListener(action);
        logoView.setOnClickListener(action);
    }

    public void setButtonText(String buttonText) {
        // An empty or null text hides the button instead of showing a blank one, and a later
        // non-empty call shows it again.
        if (StringUtils.isEmpty(buttonText)) {
            buttonView.setVisibility(View.GONE);
            return;
        }
        buttonView.setVisibility(View.VISIBLE);
        buttonView.setText(buttonText);
    }

    /**
     * A missing logo URL closes the whole dialog instead of showing it without an image.
     */
    public void setLogo(String logoUrl) {
        if (StringUtils.isEmpty(logoUrl)) {
            dismiss();
            return;
        }
        TXImageViewUtil.updateImageView(logoView, logoUrl);
    }

    public void setReportInfo(Map<String, String> reportInfo) {
        VideoReportUtils.setPageParams(this, reportInfo);
        // All three views share the element id "button" and carry the title as a parameter, so the
        // report cannot tell which of them was tapped.
        VideoReportUtils.setElementId(buttonView, "button");
        VideoReportUtils.setElementParams(buttonView, "title", title);

        VideoReportUtils.setElementId(titleView, "button");
        VideoReportUtils.setElementParams(titleView, "title", title);

        VideoReportUtils.setElementId(logoView, "button");
        VideoReportUtils.setElementParams(logoView, "title", title);

        // Exposure is turned off for the title and logo, so only the button reports being shown.
        VideoReportUtils.setElementExposureReportNone(titleView);
        VideoReportUtils.setElementExposureReportNone(logoView);
    }

    public void setTitleText(String titleText) {
        this.title = titleText;
        // The title is stored before the empty check, so an empty title is still recorded for
        // reporting even though its view is hidden.
        if (StringUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.GONE);
            return;
        }
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(titleText);
    }
}
