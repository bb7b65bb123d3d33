/*
 * Builds a title above a fragment container in code and fills both from the intent. showCreator
 * parses the creator JSON, records the creator id and play-from value, and sets the title;
 * showFeeds then puts in a new feeds fragment filtered by that id. A new intent replaces the
 * stored one before being parsed again, so later getIntent calls and the report params follow the
 * newest creator.
 */
package com.tencent.submarine.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.submarine.R;
import com.tencent.submarine.android.component.player.api.CreatorInfo;
import com.tencent.submarine.basic.component.entity.PageRequestParam;
import com.tencent.submarine.basic.route.RouteJumpInject;
import com.tencent.submarine.business.datamodel.route.ActionConst;
import com.tencent.submarine.business.framework.activity.BaseBusinessActivity;
import com.tencent.submarine.ui.fragment.FeedsPlayerFragment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A creator's page (route "CreatorFeeds"): the creator of the "creatorInfo" param (JSON through the route's JSON
 * proxy) by name, over the feed of the creator's videos. Opened again while on top, it takes the new creator
 * through onNewIntent (the router asks for that) instead of stacking a second page.
 */
public class CreatorActivity extends BaseBusinessActivity {
    private static final String KEY_CREATOR_ID = "creator_id";
    private static final String KEY_PLAY_FROM = "playfrom";

    private TextView mTitleView;
    private String mCreatorId;
    private String mPlayFrom;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mTitleView = new TextView(this);
        mTitleView.setGravity(Gravity.CENTER);
        FrameLayout feeds = new FrameLayout(this);
        // The id lets findFragmentById and replace address the container, and lets the fragment
        // manager restore its fragment after the activity is recreated.
        feeds.setId(R.id.creator_feeds_container);
        layout.addView(mTitleView);
        // A height of 0 with weight 1 makes the feeds fill all the space below the title.
        layout.addView(feeds, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        // This also runs after recreation, so a restored fragment is replaced by a new one.
        showCreator(getIntent());
    }

    @Override
    protected void onHandleNewIntent(@NonNull Intent intent) {
        // The intent is swapped first so that getIntent matches the creator being shown.
        setIntent(intent);
        showCreator(intent);
    }

    private void showCreator(Intent intent) {
        CreatorInfo creator = null;
        // Any RuntimeException from parsing leaves creator null, which the code below treats as a
        // page without a creator.
        try {
            creator = RouteJumpInject.getJsonProxy().fromJson(intent.getStringExtra(ActionConst.K_CREATOR_INFO),
                    CreatorInfo.class);
        } catch (RuntimeException e) {
            // not JSON: the plain title
        }
        mCreatorId = creator == null ? null : creator.getCreatorId();
        mPlayFrom = intent.getStringExtra(KEY_PLAY_FROM);
        String name = creator == null ? null : creator.getCreatorName();
        // Fallback order is name, then id, then "Creator": an empty name with id "123" shows
        // "123".
        mTitleView.setText(TextUtils.isEmpty(name) ? (TextUtils.isEmpty(mCreatorId) ? "Creator" : mCreatorId) : name);
        showFeeds();
    }

    /** The creator's videos, as the feeds player plays a feed; a page without a creator shows none. */
    private void showFeeds() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.creator_feeds_container);
        // Without an id, any earlier fragment is removed, so a previous creator's videos do not
        // stay under the new title.
        if (TextUtils.isEmpty(mCreatorId)) {
            if (shown != null) {
                getSupportFragmentManager().beginTransaction().remove(shown).commit();
            }
            return;
        }
        Bundle bundle = new Bundle();
        // The request param carries one entry, creator_id mapped to the current id.
        bundle.putSerializable("feed_fragment_page_request_param",
                new PageRequestParam(Collections.singletonMap(KEY_CREATOR_ID, mCreatorId)));
        Fragment fragment = new FeedsPlayerFragment();
        fragment.setArguments(bundle);
        // A new fragment replaces the old one each time, even for the same creator; commit runs
        // the transaction asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.creator_feeds_container, fragment).commit();
    }

    @NonNull
    @Override
    protected String getReportPageId() {
        return "page_creator";
    }

    @Nullable
    @Override
    protected Map<String, ?> getReportParams() {
        Map<String, String> params = new HashMap<>(2);
        // Null fields are reported as empty strings, so the map never holds a null value.
        params.put(KEY_CREATOR_ID, mCreatorId == null ? "" : mCreatorId);
        params.put(KEY_PLAY_FROM, mPlayFrom == null ? "" : mPlayFrom);
        return params;
    }
}
