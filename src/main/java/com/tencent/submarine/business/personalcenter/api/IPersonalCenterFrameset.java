package com.tencent.submarine.business.personalcenter.api;

import com.tencent.submarine.business.frameset.api.IFrameset;

/**
 * 个人中心内部的业务接口。
 */
public interface IPersonalCenterFrameset extends IFrameset {

    /**
     * 获取AiSee页面的url
     */
    String getAiSeeUrl();
    /**
     * 获取举报内容页面的url
     */
    String getReportContentUrl();

    /**
     * 获取投诉内容页面的url
     */
    String getComplaintContentUrl();

    /**
     * 获取隐私内容页面的url
     */
    String getPrivacyContentUrl();

    /**
     * 获取服务内容页面的url
     */
    String getServiceContentUrl();
    /**
     * 获取第三方信息共享清单的url
     */
    String getThirdPartyInformationSharingChecklistUrl();
    /**
     * 获取账号注销的url
     */
    String getUnregisterAccountUrl();
}
