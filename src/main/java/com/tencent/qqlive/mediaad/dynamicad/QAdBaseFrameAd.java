/*
 * Abstract base for frame ads that holds the state every subclass shares: a weakly held context,
 * the ad view container, video and user info, the playback definition and a listener. Callers push
 * values in through the update and set methods, and subclasses read the protected fields. The
 * input hooks return false and the lifecycle and event hooks do nothing until a subclass overrides
 * them.
 */
package com.tencent.qqlive.mediaad.dynamicad;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.mediaad.impl.IQAdFrameAd;
import com.tencent.qqlive.playerinterface.QAdUserInfo;
import com.tencent.qqlive.playerinterface.QAdVideoInfo;
import com.tencent.qqlive.qadutils.QAdLog;

import java.lang.ref.WeakReference;

public abstract class QAdBaseFrameAd implements IQAdFrameAd {
    protected static final String TAG = "QAdBaseFrameAd";

    /**
     * Held weakly so this ad does not keep the context alive; readers must expect get() to return
     * null once it is collected or when null was passed in.
     */
    protected WeakReference<Context> mContextReference;
    /**
     * Volatile so a value set on one thread is seen by subclass code reading it on another; the
     * shown code only assigns these fields, never updates them in place.
     */
    protected volatile String mDefinition;
    protected ViewGroup mFrameAdViewGroup;
    protected volatile QAdUserInfo mQAdUserInfo = null;
    protected volatile QAdVideoInfo mQAdVideoInfo = null;
    protected volatile IFrameAdListener mFrameAdListener = null;

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(View view, MotionEvent event) {
        return false;
    }

    @Override
    public void onEvent(int eventType, int frameAdEventType, int which, String command, Object params) {

    }

    @Override
    public void load() {

    }

    @Override
    public void release() {

    }

    @Override
    public void close() {

    }

    public void updateContext(Context context) {
        // A null context is logged with the current stack trace to show the caller, yet it is
        // still stored, wrapped in a WeakReference.
        if (context == null) {
            QAdLog.i(TAG, "context is null : " + Log.getStackTraceString(new Throwable()));
        }
        this.mContextReference = new WeakReference<>(context);
    }

    @Override
    public void setFrameAdListener(IFrameAdListener frameAdListener) {
        mFrameAdListener = frameAdListener;
    }

    public void updateFrameAdViewGroup(ViewGroup viewGroup) {
        this.mFrameAdViewGroup = viewGroup;
        if (viewGroup == null) {
            QAdLog.i(TAG, "FrameAdViewGroup is null : " + Log.getStackTraceString(new Throwable()));
        }
    }

    @Override
    public void updateVideoInfo(QAdVideoInfo videoInfo) {
        this.mQAdVideoInfo = videoInfo;
    }

    @Override
    public void updateUserInfo(QAdUserInfo qAdUserInfo) {
        this.mQAdUserInfo = qAdUserInfo;
    }

    @Override
    public void reportCloseVideoEvent(int adType) {

    }

    @Override
    public void updateDefinition(String definition) {
        this.mDefinition = definition;
    }

    protected abstract int getAdType();
}
