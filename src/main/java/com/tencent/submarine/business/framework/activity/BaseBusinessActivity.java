/*
 * Base activity for business pages that wires in page reporting, deeplink-back parsing, route
 * dialogs and slide transitions. onCreate plays the slide-in animation and sets the report page id
 * and params from the two abstract getters. Then, when an intent exists, it passes that intent to
 * the deeplink-back manager and the route-dialog handler. onNewIntent runs the same two handlers
 * and then the subclass hook onHandleNewIntent, while finish plays the matching slide-out. Touch
 * and configuration events are forwarded to the event collector, and getResources returns the
 * resources after passing them through UIUtils.setDefaultFont.
 */
package com.tencent.submarine.business.framework.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.vb.deeplinkback.impl.VBDeeplinkBackManager;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.submarine.basic.basicapi.helper.UIUtils;
import com.tencent.submarine.basic.component.activity.CommonActivity;
import com.tencent.submarine.basic.lifecycle.AppLifeCycleObserver;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.route.RouteDialogConfig;
import com.tencent.submarine.business.datamodel.route.ActionConst;
import com.tencent.submarine.business.framework.R;
import com.tencent.submarine.business.qualityreport.QualityReport;
import com.tencent.submarine.business.report.VideoReportUtils;
import com.tencent.submarine.businessaction.BusinessBaseImpl;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseBusinessActivity extends CommonActivity {

    private static final String TAG = "HomeBaseActivity";

    /**
     * Prefers the "originalUrl" extra and falls back to the intent's data URI string when that
     * extra is empty or missing; the chosen URL goes to the deeplink-back manager, and it is null
     * when both are absent.
     */
    private void handleDeeplinkBack(@NonNull Intent intent) {
        String originalUrl = intent.getStringExtra("originalUrl");
        String url;
        if (StringUtils.isEmpty(originalUrl)) {
            url = intent.getDataString();
        } else {
            url = originalUrl;
        }
        VBDeeplinkBackManager.getInstance().parseIntentUrl(url);
    }

    /**
     * A route of pageType "alert" reopens the top page with the dialog's config and the route URL
     * (RouteHelper's onJump); the business rules decide whether its dialog shows.
     */
    private void handleRouteDialog(@NonNull Intent intent) {
        RouteDialogConfig config = intent.getParcelableExtra(ActionConst.K_FIELD_DIALOG_CONFIG);
        // An intent without a dialog config shows no dialog; otherwise the report page id and the
        // "url" extra go to the business handler along with the config.
        if (config != null) {
            new BusinessBaseImpl().onHandleRouteDialog(getReportPageId(), intent.getStringExtra("url"), config);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Uses the from-left animation pair, mirroring the from-right pair that onCreate sets when
        // the page opens.
        overridePendingTransition(R.anim.translate_in_from_left_slight,R.anim.translate_out_from_left_slight);
    }

    @Override
    public Resources getResources() {
        final Resources origin = super.getResources();
        return UIUtils.setDefaultFont(origin);
    }

    /**
     * Resets first, so only the page id and params from the two getters remain set on this
     * activity.
     */
    protected void initReport() {

        VideoReportUtils.resetPageParams(this);

        VideoReportUtils.setPageId(this, getReportPageId());

        VideoReportUtils.setPageParams(this, getReportParams());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QQLiveLog.d(TAG, "onBaseBusinessCreate");

        // Set right after super.onCreate so the slide-in from the right applies to this activity's
        // opening.
        overridePendingTransition(R.anim.translate_in_from_right_slight,R.anim.translate_out_from_right_slight);

        initReport();
        // Report setup has already run at this point; only the deeplink and dialog handlers need
        // an intent.
        if (this.getIntent() == null) {
            return;
        }

        handleDeeplinkBack(this.getIntent());
        handleRouteDialog(this.getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        AppLifeCycleObserver.getInstance().onMultiWindowModeChanged(isInMultiWindowMode);
    }

    /**
     * Treats a re-delivered intent the same way as onCreate, then lets subclasses react through
     * onHandleNewIntent; a null intent skips all three.
     */
    @Override
    @Deprecated
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        QQLiveLog.d(TAG, "onNewIntent");
        if (intent == null) {
            return;
        }
        handleDeeplinkBack(intent);
        handleRouteDialog(intent);
        onHandleNewIntent(intent);
    }

    /**
     * Empty hook for subclasses, called only with a non-null new intent and after the base
     * handlers have run.
     */
    protected void onHandleNewIntent(@NonNull Intent intent) {

    }

    /**
     * Sends a "business_error_report" quality event whose only parameter is the given text under
     * "business_error"; the map is sized for that one entry.
     */
    protected void reportViewNotFound(@NonNull String businessError) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("business_error", businessError);
        QualityReport.reportQualityEvent("business_error_report", params);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Notifies the collector once before dispatch with handled false, then again with the real
        // result.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean handled = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, handled, false);
        return handled;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }

    /**
     * Page id used by initReport and passed to the route-dialog handler; must not be null.
     */
    @NonNull
    protected abstract String getReportPageId();
    /**
     * Extra page params that initReport applies; may be null.
     */
    @Nullable
    protected abstract Map<String, ?> getReportParams();
}
