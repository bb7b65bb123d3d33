package com.tencent.submarine.business.personalcenter.api;

/**
 * How a settings web page shows its title bar (argument SettingsWebFragment.TYPE_KEY).
 */
public enum WebTitleStyle {
    TITLE_NONE
}
