package com.tencent.submarine.business.route;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.submarine.basic.route.IntentBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the query parameters of route URLs.
 */
public class LRouterUtils {

    public static Map<String, String> getParams(Uri uri) {
        if (uri == null) {
            return new HashMap<>();
        }
        Map<String, String> params = IntentBuilder.getParams(uri);
        return params == null ? new HashMap<>() : params;
    }

    /**
     * The query parameters as string extras, added to the given bundle or to a new one.
     */
    public static Bundle getParamsBundle(Uri uri, Bundle bundle) {
        Bundle result = bundle == null ? new Bundle() : bundle;
        for (Map.Entry<String, String> entry : getParams(uri).entrySet()) {
            result.putString(entry.getKey(), entry.getValue());
        }
        return result;
    }

    public static String getValueFromUrlByKey(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return null;
        }
        return getParams(Uri.parse(url)).get(key);
    }
}
