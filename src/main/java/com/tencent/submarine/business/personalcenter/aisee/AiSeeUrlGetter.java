package com.tencent.submarine.business.personalcenter.aisee;

import com.tencent.submarine.business.proxy.IPersonalCenterApi;
import com.tencent.submarine.business.proxy.ProxyContainer;

/**
 * The address of the feedback (AiSee) page, from the app's personal-center proxy.
 */
public class AiSeeUrlGetter {
    private static final AiSeeUrlGetter INSTANCE = new AiSeeUrlGetter();

    public static AiSeeUrlGetter getInstance() {
        return INSTANCE;
    }

    public String getAiSeeUrl() {
        IPersonalCenterApi api = ProxyContainer.get(IPersonalCenterApi.class);
        return api == null ? null : api.getAiSeeUrl();
    }
}
