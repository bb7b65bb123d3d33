package com.tencent.submarine.business.proxy;

import android.content.Context;

/**
 * Personal-center URLs and feedback entry that business code reaches through ProxyContainer.
 */
public interface IPersonalCenterApi {
    String getAiSeeUrl();

    String getUserInfoListUrl();

    String getReportContentUrl();

    String getComplaintContentUrl();

    String getPrivacyIntroductionUrl();

    String getServiceContentUrl();

    String getPrivacyContentUrl();

    String getThirdPartyInformationSharingChecklistUrl();

    void jumpToFeedbackActivity(Context context);
}
