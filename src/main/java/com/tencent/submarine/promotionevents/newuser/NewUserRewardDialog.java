/*
 * Base for the new-user reward popups: one full-view image, an optional close icon, and a click on
 * the whole content that subclasses can override. The constructor inflates the layout, wires the
 * content click, and then runs initView, which asks the subclass whether to show the close icon.
 * The caller supplies the image URL, the action URL and the report parameters; a missing image
 * closes the dialog.
 */
package com.tencent.submarine.promotionevents.newuser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.facebook.drawee.drawable.ScalingUtils;
import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.business.framework.dialog.ImmersiveDialog;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.promotionevents.R;

import java.util.Map;

public abstract class NewUserRewardDialog extends ImmersiveDialog {
    private final View contentView;
    protected TXImageView imageView;
    protected String actionUrl;
    protected ImageView closeView;

    @SuppressLint("InflateParams")
    public NewUserRewardDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        contentView = getLayoutInflater().inflate(R.layout.dialog_new_user_reward, null);
        // The listener field is already assigned here, because field initializers run right after
        // the super call and before this line.
        contentView.setOnClickListener(onClickListener);
        // Called from the constructor, so showCloseBtn runs before any subclass fields are
        // initialized; overrides should return a value that does not depend on their own state.
        initView();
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

    protected void initView() {
        imageView = contentView.findViewById(R.id.txv_reward_image);
        closeView = contentView.findViewById(R.id.iv_close);
        imageView.setPressDarKenEnable(false);
        // The close icon gets a listener only when it is shown; when hidden it is set to GONE and
        // never wired.
        if (showCloseBtn()) {
            closeView.setOnClickListener(v -> {
                EventCollector.getInstance().onViewClickedBefore(v);
                dismiss();
                EventCollector.getInstance().onViewClicked(v);
            });
            closeView.setVisibility(View.VISIBLE);
        } else {
            closeView.setVisibility(View.GONE);
        }
    }

    abstract boolean showCloseBtn();

    private final View.OnClickListener onClickListener = v -> {
        EventCollector.getInstance().onViewClickedBefore(v);
        onDialogClickListener();
        EventCollector.getInstance().onViewClicked(v);
    };

    /**
     * By default a tap only closes the dialog; subclasses replace this to act on actionUrl.
     */
    protected void onDialogClickListener() {
        dismiss();
    }

    public void setAction(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setReportInfo(Map<String, String> reportInfo) {
        VideoReportUtils.setPageParams(this, reportInfo);
    }

    public void updateImage(@NonNull String url) {
        // A null image view or an empty URL closes the dialog instead of showing an empty popup.
        if (imageView == null || StringUtils.isEmpty(url)) {
            dismiss();
            return;
        }
        imageView.updateImageView(url, ScalingUtils.ScaleType.CENTER_INSIDE, 0);
    }
}
