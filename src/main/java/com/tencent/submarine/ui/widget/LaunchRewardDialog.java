/*
 * Launch dialog with a title, an action button and a logo, all three forwarding taps to one
 * listener supplied by the caller; a close icon dismisses it. The content view and its children
 * are inflated in field initializers. Callers set the texts and logo, then report info, which
 * reads the title stored by setTitleText.
 */
package com.tencent.submarine.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.ad.feedad.R;
import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.submarine.basic.imageloaderimpl.ImageLoadUtils;
import com.tencent.submarine.business.framework.dialog.ImmersiveDialog;
import com.tencent.submarine.business.report.ReportHelper;

import java.util.Map;

import eventcollect.ActivityHooks;

import commonutils.StringUtils;

public class LaunchRewardDialog extends ImmersiveDialog {
    /**
     * Field initializers run in declaration order right after the superclass constructor returns,
     * so contentView exists before the child lookups below and before the constructor sets the
     * close listener.
     */
    private View contentView = getLayoutInflater().inflate(R.layout.dialog_launch_reward, null);
    private TextView titleView = contentView.findViewById(R.id.tv_title);
    private TextView buttonView = contentView.findViewById(R.id.tv_action);
    private TXImageView logoView = contentView.findViewById(R.id.iv_icon);
    private String title;

    @Override
    public View getContentView() {
        return contentView;
    }

    public void setActionClickListener(@NonNull View.OnClickListener listener) {
        titleView.setOnClickListener(listener);
        buttonView.setOnClickListener(listener);
        logoView.setOnClickListener(listener);
    }

    public void setTitleText(String text) {
        title = text;
        // An empty text hides the title view, but the stored title field is still overwritten.
        if (StringUtils.isEmpty(text)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(text);
        }
    }

    public void setButtonText(String text) {
        if (StringUtils.isEmpty(text)) {
            buttonView.setVisibility(View.GONE);
        } else {
            buttonView.setVisibility(View.VISIBLE);
            buttonView.setText(text);
        }
    }

    /**
     * With no logo, the dialog is dismissed instead of being shown without an image.
     */
    public void setLogo(String logo) {
        if (StringUtils.isEmpty(logo)) {
            dismiss();
        } else {
            ImageLoadUtils.loadImage(logoView, logo);
        }
    }

    @Override
    public void initReport() {
        ReportHelper.setPageId(this, "page_cold_start");
    }

    /**
     * Call this after setTitleText, since each element parameter copies the title field at this
     * moment. All three views share the element id "button". Click reporting is enabled explicitly
     * only for the title and logo views.
     */
    public void setReportInfo(Map<String, String> reportMap) {
        ReportHelper.setPageParams(this, reportMap);
        ReportHelper.setElementId(buttonView, "button");
        ReportHelper.setElementParam(buttonView, "title", title);

        ReportHelper.setElementId(titleView, "button");
        ReportHelper.setElementParam(titleView, "title", title);

        ReportHelper.setElementId(logoView, "button");
        ReportHelper.setElementParam(logoView, "title", title);

        ReportHelper.enableClickReport(titleView);
        ReportHelper.enableClickReport(logoView);
    }

    public LaunchRewardDialog(@NonNull Context context) {
        this(context, 0);
    }

    public LaunchRewardDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        contentView.findViewById(R.id.iv_close).setOnClickListener(view -> {
            ActivityHooks.getInstance().onViewClickBefore(view);

            dismiss();

            ActivityHooks.getInstance().onViewClickAfter(view);
        });
    }
}
