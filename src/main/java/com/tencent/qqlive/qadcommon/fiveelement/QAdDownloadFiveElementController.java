package com.tencent.qqlive.qadcommon.fiveelement;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlive.ona.protocol.jce.AppDownloadChannelInfo;

/**
 * The "five elements" panel of an app ad: the app's name, developer and version, and links to its
 * permission list and privacy agreement. Subclasses inflate the panel into the parent and open
 * the two links.
 */
public abstract class QAdDownloadFiveElementController {
    protected final ViewGroup mParentView;
    protected final AppDownloadChannelInfo mChannelInfo;
    protected TextView mAppNameTv;
    protected TextView mAuthorNameTv;
    protected TextView mVersionNameTv;
    protected TextView mPermissionTv;
    protected TextView mPrivacyAgreementTv;
    protected LinearLayout mFiveElementLayout;

    public QAdDownloadFiveElementController(ViewGroup parentView, AppDownloadChannelInfo channelInfo) {
        mParentView = parentView;
        mChannelInfo = channelInfo;
        if (mParentView == null) {
            return;
        }
        initView();
        bindData();
    }

    protected abstract void initView();

    protected abstract void showPermissionList();

    protected abstract void showPrivacyAgreement();

    /** Shows the app's elements; with no channel info the panel stays hidden. */
    protected void bindData() {
        if (mFiveElementLayout != null) {
            mFiveElementLayout.setVisibility(mChannelInfo == null ? View.GONE : View.VISIBLE);
        }
        if (mChannelInfo == null) {
            return;
        }
        setText(mAppNameTv, mChannelInfo.appName);
        setText(mAuthorNameTv, mChannelInfo.authorName);
        setText(mVersionNameTv, mChannelInfo.versionName);
        setText(mPermissionTv, mChannelInfo.permissionsText);
        setText(mPrivacyAgreementTv, mChannelInfo.privacyAgreementText);
        if (mPermissionTv != null) {
            mPermissionTv.setOnClickListener(v -> showPermissionList());
        }
        if (mPrivacyAgreementTv != null) {
            mPrivacyAgreementTv.setOnClickListener(v -> showPrivacyAgreement());
        }
    }

    /** Shows the panel (it has the app's elements). */
    public void show() {
        if (mFiveElementLayout != null && mChannelInfo != null) {
            mFiveElementLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (mFiveElementLayout != null) {
            mFiveElementLayout.setVisibility(View.GONE);
        }
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /** The activity the panel is shown in, or null when its parent is not in one. */
    protected Activity getActivity() {
        Context context = mParentView == null ? null : mParentView.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
