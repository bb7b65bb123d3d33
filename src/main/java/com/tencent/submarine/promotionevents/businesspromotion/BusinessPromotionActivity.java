/*
 * Route page for the local business promotion; it only supplies its layout resource and its report
 * page id to the inherited route-page code.
 */
package com.tencent.submarine.promotionevents.businesspromotion;

import androidx.annotation.NonNull;

import com.tencent.submarine.promotionevents.R;
import com.tencent.submarine.promotionevents.util.RoutePromotionActivity;

/**
 * The LocalPromotion route as a page: a local business promotion.
 */
public class BusinessPromotionActivity extends RoutePromotionActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.route_dialog_business_promotion;
    }

    @NonNull
    @Override
    protected String getReportPageId() {
        return "page_local_promotion";
    }
}
