/*
 * Opens a system page for a route url. doAction reads the "path" query parameter, looks it up in
 * SystemPageProfile.PROFILES and starts the matching intent through AopHelper. When no entry
 * matches, it falls back to the "setting" profile.
 */
package com.tencent.submarine.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.tencent.qqlive.utils.Utils;
import com.tencent.submarine.aoputil.AopHelper;
import com.tencent.submarine.basic.injector.struct.Singleton;
import com.tencent.submarine.basic.log.QQLiveLog;
import com.tencent.submarine.basic.route.IntentBuilder;

import java.util.Map;

public class SystemPageLaunchManager {
    private static final String TAG = "SystemPageLaunchManager";
    /**
     * getInstance returns INSTANCE.get(), and this create builds the manager with the private
     * constructor.
     */
    private static final Singleton<SystemPageLaunchManager> INSTANCE = new Singleton<SystemPageLaunchManager>() {
        @Override
        protected SystemPageLaunchManager create(Object... args) {
            return new SystemPageLaunchManager();
        }
    };
    private static final String KEY_ROUTE = "path";

    private SystemPageLaunchManager() {
    }

    public static SystemPageLaunchManager getInstance() {
        return INSTANCE.get();
    }

    public void doAction(String url, @NonNull Context context) {
        QQLiveLog.i(TAG, "doAction url = " + url);
        if (Utils.isEmpty(url)) {
            QQLiveLog.i(TAG, "doAction url is empty");
            return;
        }
        // Each empty check logs and returns without starting anything: an empty url, no query
        // parameters, or no path parameter.
        final Map<String, String> actionParams = IntentBuilder.getParams(Uri.parse(url));
        if (Utils.isEmpty(actionParams)) {
            QQLiveLog.i(TAG, "doAction actionParams is empty");
            return;
        }
        String anchorPage = actionParams.get(KEY_ROUTE);
        QQLiveLog.i(TAG, "doAction anchorPage = " + anchorPage);
        if (Utils.isEmpty(anchorPage)) {
            QQLiveLog.i(TAG, "doAction fail , anchorPath is null ");
            return;
        }
        Intent intent = getIntentFromProfile(anchorPage);
        // Example: path=unknown has no profile, so the intent stored under "setting" is started
        // instead.
        if (intent == null) {
            // 若是不匹配，则跳转到系统设置页
            intent = SystemPageProfile.PROFILES.get("setting");
        }
        AopHelper.hookContext_startActivity(context, intent);
    }

    /**
     * 从{@link  SystemPageProfile} 中按路径匹配并返回 Intent
     */
    protected Intent getIntentFromProfile(@NonNull String mPath) {
        // A plain map lookup on the path value; an unmatched key yields null, which doAction
        // replaces with the setting profile.
        return SystemPageProfile.PROFILES.get(mPath);
    }
}
