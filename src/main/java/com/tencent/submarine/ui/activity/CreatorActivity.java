package com.tencent.submarine.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.submarine.business.framework.activity.BaseBusinessActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * A creator's page (route "CreatorFeeds"). Opened again while on top, it takes the new creator
 * through onNewIntent (the router asks for that) instead of stacking a second page.
 */
public class CreatorActivity extends BaseBusinessActivity {
    private static final String KEY_CREATOR_ID = "creator_id";
    private static final String KEY_CREATOR_NAME = "creator_name";

    private TextView mTitleView;
    private String mCreatorId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleView = new TextView(this);
        mTitleView.setGravity(Gravity.CENTER);
        setContentView(mTitleView);
        showCreator(getIntent());
    }

    @Override
    protected void onHandleNewIntent(@NonNull Intent intent) {
        setIntent(intent);
        showCreator(intent);
    }

    private void showCreator(Intent intent) {
        mCreatorId = intent == null ? null : intent.getStringExtra(KEY_CREATOR_ID);
        String name = intent == null ? null : intent.getStringExtra(KEY_CREATOR_NAME);
        mTitleView.setText(TextUtils.isEmpty(name) ? (TextUtils.isEmpty(mCreatorId) ? "Creator" : mCreatorId) : name);
    }

    @NonNull
    @Override
    protected String getReportPageId() {
        return "page_creator";
    }

    @Nullable
    @Override
    protected Map<String, ?> getReportParams() {
        Map<String, String> params = new HashMap<>(1);
        params.put(KEY_CREATOR_ID, mCreatorId == null ? "" : mCreatorId);
        return params;
    }
}
