package com.tencent.submarine.business.personalcenter.api;

/**
 * The items of the settings pages: what a click on a row, or a back button, asks the container to do.
 */
public enum SettingItem {
    ABOUT,
    GRADE,
    VERSION,
    PROTOCOL_SERVICE,
    PROTOCOL_PRIVACY,
    PROTOCOL_COMPLAINT,
    PROTOCOL_REPORT,
    PRIVACY_INTRODUCTION,
    PRIVACY_SETTING,
    USERINFO_LIST,
    THIRD_PARTY_INFORMATION,
    PERSONALIZED_RECOMMENDATION,
    AI_SEE,
    CACHE_CLEAR,
    CARRIER_APPLY,
    CARRIER_ACTIVATE,
    BACK_TO_SETTINGS,
    BACK_TO_ABOUT
}
