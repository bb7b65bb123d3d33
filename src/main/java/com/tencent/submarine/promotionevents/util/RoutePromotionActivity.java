/*
 * Base page for promotions opened by a route. A subclass names a layout that must contain a
 * RoutePromotionLayout under route_root. onCreate inflates that layout, makes its close end this
 * page, and passes the intent's extras to it as params. If the view is missing, the page finishes
 * at once.
 */
package com.tencent.submarine.promotionevents.util;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.business.framework.activity.BaseBusinessActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * A promotion page opened by a route: it shows the route's promotion layout with the params the
 * route put in the intent, and closes with it.
 */
public abstract class RoutePromotionActivity extends BaseBusinessActivity {

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        RoutePromotionLayout layout = findViewById(com.tencent.submarine.promotionevents.R.id.route_root);
        if (layout == null) {
            finish();
            return;
        }
        layout.setOnCloseClickListener(this::finish);
        layout.setParams(getIntentParams());
    }

    /**
     * Only String extras are kept, so extras {title: "Hi", count: 3} become {title: Hi}. No intent
     * or no extras gives an empty map.
     */
    @NonNull
    private Map<String, String> getIntentParams() {
        Map<String, String> params = new HashMap<>();
        Bundle extras = getIntent() == null ? null : getIntent().getExtras();
        if (extras == null) {
            return params;
        }
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String) {
                params.put(key, (String) value);
            }
        }
        return params;
    }

    @Nullable
    @Override
    protected Map<String, ?> getReportParams() {
        return null;
    }
}
