/*
 * Route page for an invitation's result, supplying only its layout and report page id.
 */
package com.tencent.submarine.promotionevents.fission;

import androidx.annotation.NonNull;

import com.tencent.submarine.promotionevents.R;
import com.tencent.submarine.promotionevents.util.RoutePromotionActivity;

/**
 * The FissionInviteResult route: the result of an invitation.
 */
public class FissionResultActivity extends RoutePromotionActivity {

    /**
     * Reuses the invite page's layout, so only the report page id tells this page apart from the
     * invite page.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.route_dialog_fission_invite;
    }

    @NonNull
    @Override
    protected String getReportPageId() {
        return "page_fission_result";
    }
}
