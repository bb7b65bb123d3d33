/*
 * Base activity for share screens that unpacks the share request from its launching intent. It
 * reads the content data type and share type as enum constant names, and the content as a
 * parcelable. If any of these is missing, it finishes at once and reports error code -1000 through
 * notifyShareError, which subclasses may override. It also forwards touch dispatch and
 * configuration changes to the event collector.
 */
package com.tencent.qqlive.modules.vb.share.impl;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.modules.vb.share.export.VBShareContent;
import com.tencent.qqlive.modules.vb.share.export.VBShareContentDateType;
import com.tencent.qqlive.modules.vb.share.export.VBShareError;
import com.tencent.qqlive.modules.vb.share.export.VBShareType;

/**
 * plan share中分享Activity的基类
 */

class VBShareBaseActivity extends FragmentActivity {
    /**
     * Intent extra keys; the sender must use these same keys, with enum constant names as the two
     * type values.
     */
    static final String SHARE_DATA_TYPE = "SHARE_DATA_TYPE";
    static final String SHARE_TYPE = "SHARE_TYPE";
    static final String SHARE_DATA = "SHARE_DATA";

    VBShareContent mShareContent;
    VBShareType mShareType;
    VBShareContentDateType mShareContentType;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            shareErrorOnCreate();
            return;
        }

        String typeString = intent.getStringExtra(SHARE_DATA_TYPE);
        if (TextUtils.isEmpty(typeString)) {
            shareErrorOnCreate();
            return;
        }
        // valueOf needs the exact constant name; an unknown name throws instead of reaching
        // shareErrorOnCreate.
        mShareContentType = VBShareContentDateType.valueOf(typeString);

        typeString = intent.getStringExtra(SHARE_TYPE);
        if (TextUtils.isEmpty(typeString)) {
            shareErrorOnCreate();
            return;
        }
        mShareType = VBShareType.valueOf(typeString);

        mShareContent = intent.getParcelableExtra(SHARE_DATA);
        if (mShareContent == null) {
            shareErrorOnCreate();
            return;
        }

        VBShareLog.i(VBShareLog.BASESHARE_ACTIVITY,
                "onCreate()," + "mShareType:" + mShareType + ",mShareContentType:" + mShareContentType);
    }

    /**
     * finish() only schedules the activity to close, so the error is still built and reported
     * after it.
     */
    private void shareErrorOnCreate() {
        finish();
        VBShareError shareError = new VBShareError();
        shareError.setErrCode(-1000);
        shareError.setDesc("分享参数错误");
        notifyShareError(shareError);
    }

    /**
     * In this class the error is only logged and goes no further.
     */
    protected void notifyShareError(VBShareError shareError) {
        VBShareLog.i(VBShareLog.BASESHARE_ACTIVITY, "onCreate(), share error");
    }

    /**
     * 检测分享参数
     * @return 参数非法
     */
    protected boolean isIllegalState() {
        // True when any of the three values is null, as happens when onCreate stopped early at a
        // missing extra, since later fields are then never assigned.
        return mShareContentType == null || mShareContent == null || mShareType == null;
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The collector is called once before dispatch with the last argument true, and once after
        // with the real dispatch result and the last argument false.
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, false, true);
        boolean action = super.dispatchTouchEvent(ev);
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, ev, action, false);
        return action;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        EventCollector.getInstance().onActivityConfigurationChanged(this, newConfig);
    }
}
