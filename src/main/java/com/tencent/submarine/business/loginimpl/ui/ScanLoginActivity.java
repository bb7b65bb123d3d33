/*
 * Shows a login QR code and switches the screen between loading, showing the code and a faded
 * retry state. The activity passes itself to a TabletLoginController, which reports results back
 * through the IScanCodeView methods: a new bitmap, a failure, an expired code or a successful
 * login. onCreate must run initView before initListeners and initController, because both use the
 * views that initView finds. An expired code or a refresh tap starts the same load path again.
 * Error toasts appear only while the activity is resumed.
 */
package com.tencent.submarine.business.loginimpl.ui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlive.imagelib.view.TXImageView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.submarine.basic.basicapi.helper.toast.ToastHelper;
import com.tencent.submarine.basic.component.ui.loading.LoadingWebpView;
import com.tencent.submarine.basic.component.utils.ViewUtils;
import com.tencent.submarine.business.framework.activity.BaseBusinessActivity;
import com.tencent.submarine.business.loginimpl.R;
import com.tencent.submarine.business.loginimpl.init.TabletLoginController;
import com.tencent.submarine.font.core.FontHelper;

import java.util.Map;

public class ScanLoginActivity extends BaseBusinessActivity implements IScanCodeView {

    private static final String REPORT_ID = "ScanLoginActivity";
    /**
     * Alpha for an expired or failed code, which stays faintly visible behind the refresh button
     * instead of being hidden.
     */
    private static final float QR_CODE_OVERDUE_ALPHA = 0.15f;

    private TabletLoginController loginController;
    private TXImageView qrCodeImageView;
    private LoadingWebpView loadingView;
    private TextView refreshBtn;
    /**
     * Last state applied by onUiState.
     */
    private UiState currState;

    /**
     * True only between onResume and onPause; onFail reads it so that a toast is never shown while
     * the page is in the background.
     */
    private boolean mIsResumed = false;

    /**
     * The activity is passed in as the controller's view, and the first code is requested at once,
     * so the views from initView must already exist.
     */
    private void initController() {
        loginController = new TabletLoginController(this);
        loadQrCode();
    }

    private void initListeners() {
        // back_iv is cast to TXImageView, so the layout must declare that type or a
        // ClassCastException is thrown here.
        ImageView backView = (TXImageView) findViewById(R.id.back_iv);
        ViewUtils.largerViewBounds(backView);
        backView.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            finish();
            EventCollector.getInstance().onViewClicked(v);
        });
        refreshBtn.setOnClickListener(v -> {
            EventCollector.getInstance().onViewClickedBefore(v);
            loadQrCode();
            EventCollector.getInstance().onViewClicked(v);
        });
    }

    private void initView() {
        setTypeface(findViewById(R.id.title_tv));
        qrCodeImageView = findViewById(R.id.qr_code_iv);
        loadingView = findViewById(R.id.loading_view);
        refreshBtn = findViewById(R.id.refresh_btn);
    }

    /**
     * LOADING is set before the request, so a callback that arrives during getQrCode overrides the
     * spinner and is not overwritten by it.
     */
    private void loadQrCode() {
        onUiState(UiState.LOADING);
        loginController.getQrCode();
    }

    /**
     * Every case sets all three views, so the result does not depend on the previous state.
     * LOADING leaves the alpha untouched, and only SHOW_QR_CODE brings it back to full after
     * RETRY.
     */
    private void onUiState(UiState uiState) {
        switch (uiState) {
            case RETRY:
                loadingView.setVisibility(View.GONE);
                refreshBtn.setVisibility(View.VISIBLE);
                qrCodeImageView.setVisibility(View.VISIBLE);
                qrCodeImageView.setAlpha(QR_CODE_OVERDUE_ALPHA);
                break;
            case LOADING:
                loadingView.setVisibility(View.VISIBLE);
                refreshBtn.setVisibility(View.GONE);
                qrCodeImageView.setVisibility(View.INVISIBLE);
                break;
            case SHOW_QR_CODE:
                loadingView.setVisibility(View.GONE);
                refreshBtn.setVisibility(View.GONE);
                qrCodeImageView.setVisibility(View.VISIBLE);
                qrCodeImageView.setAlpha(1.0f);
                break;
        }
        currState = uiState;
    }

    private static void setTypeface(TextView textView) {
        // If the helper returns no typeface, the title keeps the font set in the layout.
        Typeface typeface = FontHelper.Companion.get().getTypeface(
                FontHelper.FontName.FZCYSJW);
        if (null != typeface) {
            textView.setTypeface(typeface);
        }
    }

    @Override
    public void onBitmapUpdate(Bitmap bitmap) {
        onUiState(UiState.SHOW_QR_CODE);
        qrCodeImageView.setImageBitmap(bitmap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan_login);

        initView();
        initListeners();
        initController();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller created in onCreate is released together with the activity.
        loginController.release();
    }

    @Override
    public void onFail(int ret, String errorMsg) {
        // error code 21 is not shown as a toast
        if (mIsResumed && ret != 21) {
            ToastHelper.showShortToast(this, errorMsg);
        }

        // RETRY is applied even when the toast is skipped, so the refresh button appears after
        // every failure.
        onUiState(UiState.RETRY);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsResumed = false;
    }

    @Override
    public void onQrCodeOverdue() {
        loadQrCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsResumed = true;
    }

    @Override
    public void onSuccess() {
        finish();
    }

    private enum UiState {
        LOADING,
        SHOW_QR_CODE,
        RETRY
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionevent) {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, motionevent, false, true);
        boolean result = super.dispatchTouchEvent(motionevent);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, motionevent, result, false);
        return result;
    }

    @Nullable
    @Override
    protected Map<String, ?> getReportParams() {
        return null;
    }

    @NonNull
    @Override
    protected String getReportPageId() {
        return REPORT_ID;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

}
