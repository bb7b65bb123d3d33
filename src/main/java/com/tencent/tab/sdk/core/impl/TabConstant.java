/*
 * Fallback values for the SDK's setup options. Identifiers default to empty strings, and every
 * optional map or set defaults to null. The environment defaults to release, automatic polling and
 * initiative updates are on, and automatic reporting is off.
 */
package com.tencent.tab.sdk.core.impl;

import com.tencent.tab.sdk.core.export.config.TabEnvironment;

import java.util.Map;
import java.util.Set;

final class TabConstant {
    static final String DEFAULT_APP_ID = "";
    static final String DEFAULT_APP_KEY = "";
    static final TabEnvironment DEFAULT_ENVIRONMENT = TabEnvironment.RELEASE;
    static final Set<String> DEFAULT_FIXED_AFTER_HIT_KEYS = null;
    static final Map<String, String> DEFAULT_PROFILES = null;
    static final Map<String, String> DEFAULT_MODEL_PARAMS = null;
    static final Set<String> DEFAULT_DEFAULT_TOGGLE_ON_KEYS = null;
    static final Map<String, Object> DEFAULT_DEFAULT_CONFIG_VALUES = null;
    static final boolean DEFAULT_IS_AUTO_REPORT = false;
    static final boolean DEFAULT_IS_AUTO_POLL = true;
    static final boolean DEFAULT_IS_INITIATIVE_UPDATE = true;
    static final int DEFAULT_REQUEST_TIMEOUT = 15;
    static final Map<String, String> DEFAULT_EXTRA_PARAMS = null;
    static final String DEFAULT_GUID = "";
    static final String DEFAULT_SCENE_ID = "";
    /**
     * The product evaluates to 1,800,000.
     */
    static final int DEFAULT_START_VALVE_CLOSED_TIME_INTERVAL = 30 * 60 * 1000;
}
