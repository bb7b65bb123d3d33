/*
 * Builds the app-download info panel for an ad: it inflates a layout into the parent view, binds
 * the app name, author, version, permissions and privacy text views, and opens the permission list
 * or privacy agreement in a WebViewDialog. Subclasses change only the layout, because initView
 * inflates whatever getLayoutID returns. Both dialog paths open through one static wrapper around
 * show. When the stability guard config enables it, that wrapper hands any failure and the dialog
 * to WindowTokenInfoHandle.
 */
package com.tencent.qqlive.qadcommon.fiveelement;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlive.modules.vb.stabilityguard.impl.base.StabilityGuardConfig;
import com.tencent.qqlive.modules.vb.stabilityguard.impl.whitecrash.aop.crashfix.WindowTokenInfoHandle;
import com.tencent.qqlive.ona.protocol.jce.AppDownloadChannelInfo;
import com.tencent.qqlive.qadconfig.util.QADUtilsConfig;
import com.tencent.qqlive.qadcore.R;
import com.tencent.roc.weaver.base.Scope;
import com.tencent.roc.weaver.base.annotations.HookCaller;
import com.tencent.roc.weaver.base.annotations.HookClass;
import com.tencent.roc.weaver.base.annotations.Skip;

/**
 * The parent constructor receives the parent view and the channel info that the dialog methods
 * later read for titles and URLs.
 */
public class SubmarineFiveElementController extends QAdDownloadFiveElementController {
    public SubmarineFiveElementController(ViewGroup parentView, AppDownloadChannelInfo channelInfo) {
        super(parentView, channelInfo);
    }

    // Shows the dialog and records window token details before rethrowing a failure.
    @HookCaller("show")
    @HookClass(value = {"android.app.Dialog"}, scope = Scope.ALL_SELF)
    @Skip({"com.tencent.rfix+", "com.tencent.tinker+", "com.tencent.mobileqq.qfix+", "com.tencent.mobileqq.commonutils+"})
    public static void INVOKEVIRTUAL_com_tencent_qqlive_qadcommon_fiveelement_SubmarineFiveElementController_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_WindowTokenWeaver_show(WebViewDialog dialog) {
        // Any Throwable from show is caught here, including errors as well as exceptions.
        try {
            dialog.show();
        } catch (Throwable th) {
            // Details are collected only when the config flag is on, but the failure is rethrown
            // in both cases, so callers still see it.
            if (StabilityGuardConfig.enableWindowTokenHook()) {
                WindowTokenInfoHandle.collectDialogExInfo("", dialog, th);
            }
            throw th;
        }
    }

    /**
     * Subclasses override this to swap the layout. Any layout returned must contain every view id
     * that initView looks up, or the casts and setFlags calls fail.
     */
    protected int getLayoutID() {
        return R.layout.qad_pdd_download_five_element_layout;
    }

    protected void initView() {
        // With attachToRoot true, inflate adds the layout to mParentView and returns mParentView
        // itself, so the lookups below search the whole parent.
        View rootView = LayoutInflater.from(QADUtilsConfig.getAppContext()).inflate(getLayoutID(), this.mParentView, true);
        this.mAppNameTv = (TextView) rootView.findViewById(R.id.app_name);
        this.mAuthorNameTv = (TextView) rootView.findViewById(R.id.author_name);
        this.mVersionNameTv = (TextView) rootView.findViewById(R.id.version_name);
        this.mPermissionTv = (TextView) rootView.findViewById(R.id.permissions_txt);
        // setFlags replaces the paint's whole flag set rather than adding to it.
        this.mPermissionTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.mPrivacyAgreementTv = (TextView) rootView.findViewById(R.id.privacy_agreement_txt);
        this.mPrivacyAgreementTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        this.mFiveElementLayout = (LinearLayout) rootView.findViewById(R.id.five_ele_layout);
    }

    /**
     * If getActivity returns null, nothing is shown and no error is raised. A dialog needs an
     * Activity rather than the app context used for inflation.
     */
    protected void showPermissionList() {
        Activity activity = getActivity();
        if (activity != null) {
            WebViewDialog webViewDialog = new WebViewDialog(activity);
            webViewDialog.setTitle(this.mChannelInfo.permissionsText);
            webViewDialog.setUrl(this.mChannelInfo.permissionsUrl);
            INVOKEVIRTUAL_com_tencent_qqlive_qadcommon_fiveelement_SubmarineFiveElementController_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_WindowTokenWeaver_show(webViewDialog);
        }
    }

    /**
     * Works the same way as showPermissionList, but takes its title and URL from the privacy
     * agreement fields of mChannelInfo.
     */
    protected void showPrivacyAgreement() {
        Activity activity = getActivity();
        if (activity != null) {
            WebViewDialog webViewDialog = new WebViewDialog(activity);
            webViewDialog.setTitle(this.mChannelInfo.privacyAgreementText);
            webViewDialog.setUrl(this.mChannelInfo.privacyAgreementUrl);
            INVOKEVIRTUAL_com_tencent_qqlive_qadcommon_fiveelement_SubmarineFiveElementController_com_tencent_qqlive_modules_vb_stabilityguard_impl_whitecrash_aop_crashfix_weaver_WindowTokenWeaver_show(webViewDialog);
        }
    }
}
