// Replacement for the APM SDK's shared base info (outside SDK): the application, its preferences and
// the user meta (SDK version), set when the monitor starts.
package com.tencent.rmonitor.base.meta;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class BaseInfo {
    public static Application app;
    public static SharedPreferences sharePreference;
    public static final UserMeta userMeta = new UserMeta();

    public static class UserMeta {
        public String sdkVersion = "4.4.5";
        public String appId = "";
        public String appKey = "";
        public String uin = "";
    }

    public static void init(Application application) {
        app = application;
        sharePreference = application.getSharedPreferences("RMonitor_SP", Context.MODE_PRIVATE);
    }
}
