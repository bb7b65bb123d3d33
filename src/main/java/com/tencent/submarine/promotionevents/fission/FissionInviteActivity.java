/*
 * Route page for inviting friends; like the other promotion pages, it overrides only the layout
 * resource and the report page id.
 */
package com.tencent.submarine.promotionevents.fission;

import androidx.annotation.NonNull;

import com.tencent.submarine.promotionevents.R;
import com.tencent.submarine.promotionevents.util.RoutePromotionActivity;

/**
 * The FissionInvite route as a page: invite friends.
 */
public class FissionInviteActivity extends RoutePromotionActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.route_dialog_fission_invite;
    }

    @NonNull
    @Override
    protected String getReportPageId() {
        return "page_fission_invite";
    }
}
