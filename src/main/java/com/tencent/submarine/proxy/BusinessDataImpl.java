package com.tencent.submarine.proxy;

import android.content.Context;

import com.tencent.submarine.business.classification.ClassifyHelper;
import com.tencent.submarine.business.personalcenter.ui.PersonalCenterFrameset;
import com.tencent.submarine.business.proxy.IBusinessData;
import com.tencent.submarine.business.proxy.IPersonalCenterApi;

/**
 * The app's data for business code: the user-agreement and privacy-policy pages (those the
 * settings page opens) and the device's rank (ClassifyHelper's, as its number).
 */
public class BusinessDataImpl implements IBusinessData {
    private final IPersonalCenterApi personalCenterApi = new PersonalCenterFrameset();

    @Override
    public String getServiceUrl() {
        return personalCenterApi.getServiceContentUrl();
    }

    @Override
    public String getPrivacyUrl() {
        return personalCenterApi.getPrivacyContentUrl();
    }

    @Override
    public String getDeviceRank(Context context) {
        return String.valueOf(ClassifyHelper.get().getRank(context).getValue());
    }
}
