/*
 * Supplies the personal center's header and master fragments, a new instance on each call. It
 * answers the IPersonalCenterApi lookups with addresses built by appending a page name to one
 * shared H5 base. The feedback entry is handed on to FeedbackHelper.
 */
package com.tencent.submarine.business.personalcenter.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.tencent.submarine.business.personalcenter.api.IPersonalCenterFrameset;
import com.tencent.submarine.business.personalcenter.utils.FeedbackHelper;
import com.tencent.submarine.business.proxy.IPersonalCenterApi;

/**
 * The personal center's frameset: the profile on top, the menu at the left (its choice fills the
 * rest); and the addresses of the personal center's H5 pages.
 */
public class PersonalCenterFrameset implements IPersonalCenterFrameset, IPersonalCenterApi {
    /**
     * Every page address below starts with this base, so changing it moves all of them at once.
     */
    private static final String H5_BASE = "https://app.example/h5/";

    @Override
    public Fragment generateHeaderFragment() {
        // Each call returns a new fragment, so the caller owns it and two calls never share one.
        return new PersonalCenterProfileFragment();
    }

    @Override
    public Fragment generateMasterFragment() {
        return new PersonalCenterMasterFragment();
    }

    @Override
    public String getAiSeeUrl() {
        // Only this address carries a query parameter, marking the personal center as the place
        // the feedback page was opened from.
        return H5_BASE + "feedback.html?from=personal_center";
    }

    @Override
    public String getUserInfoListUrl() {
        return H5_BASE + "userinfo_list.html";
    }

    @Override
    public String getReportContentUrl() {
        return H5_BASE + "report.html";
    }

    @Override
    public String getComplaintContentUrl() {
        return H5_BASE + "complaint.html";
    }

    @Override
    public String getPrivacyIntroductionUrl() {
        return H5_BASE + "privacy_introduction.html";
    }

    @Override
    public String getPrivacyContentUrl() {
        return H5_BASE + "privacy.html";
    }

    @Override
    public String getServiceContentUrl() {
        return H5_BASE + "service.html";
    }

    @Override
    public String getThirdPartyInformationSharingChecklistUrl() {
        return H5_BASE + "third_party_list.html";
    }

    @Override
    public String getUnregisterAccountUrl() {
        return H5_BASE + "unregister.html";
    }

    @Override
    public void jumpToFeedbackActivity(Context context) {
        // This only delegates: FeedbackHelper decides how the feedback page opens.
        FeedbackHelper.INSTANCE.jumpToFeedbackDefault(context);
    }
}
