/*
 * Holds the playback state a host reads from the SDK for one ad card: video data, player listener,
 * display view, anchor view id and float mode. Providers or controllers fill it through the
 * setters, and the interface getters just return what was last stored.
 */
package com.tencent.qqlive.modules.qadsdk.impl;

import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.qadsdk.IQADPlayerListener;
import com.tencent.qadsdk.QADVideoData;
import com.tencent.qqlive.modules.qadsdk.export.IQADPlayerSDKService;

public class QADPlayerSDKService<Controller extends QADBaseFeedCardController> extends QADFeedBaseSDKService<Controller> implements IQADPlayerSDKService {

    protected QADVideoData mQADVideoData;
    protected IQADPlayerListener mPlayerListener;
    protected View mPlayDisplayView;
    /**
     * Stays 0 until setAnchorViewId is called, so 0 means no anchor set yet rather than a real
     * view id.
     */
    protected int mAnchorViewId;
    /**
     * Defaults to false, so the card counts as not floating until setFloatMode(true).
     */
    protected boolean mIsFloatMode;

    public QADPlayerSDKService(Controller controller) {
        super(controller);
    }

    @Override
    public QADVideoData getQADVideoData() {
        return mQADVideoData;
    }

    public void setQADVideoData(@NonNull QADVideoData videoData) {
        this.mQADVideoData = videoData;
    }

    @Override
    public IQADPlayerListener getQADPlayerListener() {
        return mPlayerListener;
    }

    public void setQADPlayerListener(@NonNull IQADPlayerListener mPlayerListener) {
        this.mPlayerListener = mPlayerListener;
    }

    @Override
    public View getPlayDisplayView() {
        return mPlayDisplayView;
    }

    public void setPlayDisplayView(@NonNull View adView) {
        mPlayDisplayView = adView;
    }

    @Override
    public int getAnchorViewId() {
        return mAnchorViewId;
    }

    @Override
    public void reLoadPage() {

    }

    public void setAnchorViewId(int mAnchorViewId) {
        this.mAnchorViewId = mAnchorViewId;
    }

    @Override
    public boolean isFloatMode() {
        return mIsFloatMode;
    }

    public void setFloatMode(boolean floatMode) {
        this.mIsFloatMode = floatMode;
    }
}
