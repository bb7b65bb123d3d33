package com.tencent.qqlive.qadcommon.interactive;

import android.view.View;

/**
 * What a finished light interaction hands to the click handling: the report action type, whether
 * the click report is left out, and the view that was clicked (null when not a click).
 */
public class LightInteractiveExtInfo {
    private int mActType;
    private boolean mDisallowReportClick;
    private View mClickView;

    public int getActType() {
        return mActType;
    }

    public void setActType(int actType) {
        mActType = actType;
    }

    public boolean isDisallowReportClick() {
        return mDisallowReportClick;
    }

    public void setDisallowReportClick(boolean disallowReportClick) {
        mDisallowReportClick = disallowReportClick;
    }

    public View getClickView() {
        return mClickView;
    }

    public void setClickView(View clickView) {
        mClickView = clickView;
    }
}
