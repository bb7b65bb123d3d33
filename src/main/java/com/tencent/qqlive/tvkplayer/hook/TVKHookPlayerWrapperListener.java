/*
 * Wraps an ITVKPlayerWrapperListener so that a hook can observe some of its events. Prepared,
 * completion, permission timeout, error, net video info, info and detail info go first to the
 * hook, when one is set, and then to the inner listener. All other events go straight to the inner
 * listener. Return values always come from the inner listener, so the hook cannot change any
 * result.
 */
package com.tencent.qqlive.tvkplayer.hook;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.qqliveasset.api.ITVKPlayerWrapper;
import com.tencent.qqlive.tvkplayer.qqliveasset.state.ITVKPlayerState;
import com.tencent.thumbplayer.api.TPPlayerDetailInfo;
import com.tencent.thumbplayer.api.TPSubtitleData;

public class TVKHookPlayerWrapperListener implements ITVKPlayerWrapper.ITVKPlayerWrapperListener {
    /**
     * May be null; every use checks for it first.
     */
    private ITVKWrapperListenerHookCallback mHookCallback;
    /**
     * Called without a null check in every method, so a null listener makes each event throw
     * NullPointerException.
     */
    private ITVKPlayerWrapper.ITVKPlayerWrapperListener mInnerWrapperListener;

    public TVKHookPlayerWrapperListener(ITVKWrapperListenerHookCallback callback,
                                        ITVKPlayerWrapper.ITVKPlayerWrapperListener listener) {
        mHookCallback = callback;
        mInnerWrapperListener = listener;
    }

    @Override
    public void onVideoPrepared() {
        // The hook runs before the inner listener, so an exception thrown by the hook stops the
        // event from reaching the inner listener.
        if (mHookCallback != null) {
            mHookCallback.onVideoPrepared();
        }
        mInnerWrapperListener.onVideoPrepared();
    }

    @Override
    public void onCompletion() {
        if (mHookCallback != null) {
            mHookCallback.onCompletion();
        }
        mInnerWrapperListener.onCompletion();
    }

    @Override
    public void onPermissionTimeout() {
        if (mHookCallback != null) {
            mHookCallback.onPermissionTimeout();
        }
        mInnerWrapperListener.onPermissionTimeout();
    }

    @Override
    public boolean onError(int what, int arg1, int arg2, String extra, Object obj) {
        // The hook receives none of the error details; what, arg1, arg2, extra and obj go to the
        // inner listener alone, and its boolean is returned.
        if (mHookCallback != null) {
            mHookCallback.onError();
        }
        return mInnerWrapperListener.onError(what, arg1, arg2, extra, obj);
    }

    @Override
    public void onVideoCGIed(TVKNetVideoInfo tvkNetVideoInfo) {
        // Not passed to the hook; the hook gets net video info only through onNetVideoInfo.
        mInnerWrapperListener.onVideoCGIed(tvkNetVideoInfo);
    }

    @Override
    public void onVideoPreparing() {
        mInnerWrapperListener.onVideoPreparing();
    }

    @Override
    public void onNetVideoInfo(@NonNull TVKNetVideoInfo tvkNetVideoInfo) {
        if (mHookCallback != null) {
            mHookCallback.onNetVideoInfo(tvkNetVideoInfo);
        }
        mInnerWrapperListener.onNetVideoInfo(tvkNetVideoInfo);
    }

    @Override
    public boolean onInfo(int what, long arg1, long arg2, Object extra) {
        // The hook sees every info event with the same arguments, but only the inner listener's
        // boolean is returned.
        if (mHookCallback != null) {
            mHookCallback.onInfo(what, arg1, arg2, extra);
        }

        return mInnerWrapperListener.onInfo(what, arg1, arg2, extra);
    }

    @Override
    public void onDetailInfo(TPPlayerDetailInfo tpPlayerDetailInfo) {
        if (mHookCallback != null) {
            mHookCallback.onDetailInfo(tpPlayerDetailInfo);
        }

        mInnerWrapperListener.onDetailInfo(tpPlayerDetailInfo);
    }

    @Override
    public void onLoopBackChanged() {
        mInnerWrapperListener.onLoopBackChanged();
    }

    @Override
    public void onSeekComplete() {
        mInnerWrapperListener.onSeekComplete();
    }

    @Override
    public void onCaptureImageSucceed(int width, int height, int reserve, Bitmap bitmap) {
        mInnerWrapperListener.onCaptureImageSucceed(width, height, reserve, bitmap);
    }

    @Override
    public void onCaptureImageFailed(int what, int extra) {
        mInnerWrapperListener.onCaptureImageFailed(what, extra);
    }

    /**
     * The user info comes from the inner listener alone; the hook plays no part.
     */
    @Override
    public TVKUserInfo onGetUserInfo() {
        return mInnerWrapperListener.onGetUserInfo();
    }

    @Override
    public void onOriginalLogoPosition(int left, int top, int width, int height, boolean isLogoExist) {
        mInnerWrapperListener.onOriginalLogoPosition(left, top, width, height, isLogoExist);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        mInnerWrapperListener.onVideoSizeChanged(width, height);
    }

    @Override
    public void onVideoOutputFrame(byte[] nv21Data, int frameWidth, int frameHeight, int format, int rotation, long elapsedRealTime) {
        // The frame array is forwarded by reference, as are the PCM buffer below and the other
        // objects, so the inner listener receives the same instances.
        mInnerWrapperListener.onVideoOutputFrame(nv21Data, frameWidth, frameHeight, format, rotation, elapsedRealTime);
    }

    @Override
    public void onAudioPcmData(byte[] pcmData, int inputBufferIndex, int nativeOutputBuffer, long ptsSec) {
        mInnerWrapperListener.onAudioPcmData(pcmData, inputBufferIndex, nativeOutputBuffer, ptsSec);
    }

    @Override
    public void onSubtitleData(TPSubtitleData tpSubtitleData) {
        mInnerWrapperListener.onSubtitleData(tpSubtitleData);
    }

    @Override
    public void onStateChange(ITVKPlayerState tvkPlayerState) {
        mInnerWrapperListener.onStateChange(tvkPlayerState);
    }

    @Override
    public long getAdvRemainTimeMs() {
       // The remaining ad time is answered by the inner listener alone.
       return mInnerWrapperListener.getAdvRemainTimeMs();
    }

	/**
	 * The view-size, view-created and view-destroyed events pass through unchanged and never reach
	 * the hook.
	 */
	@Override
    public void onVideoViewChanged(int width, int height) {
        mInnerWrapperListener.onVideoViewChanged(width, height);
    }

    @Override
    public void onVideoViewCreated() {
        mInnerWrapperListener.onVideoViewCreated();
    }

    @Override
    public void onVideoViewDestroyed() {
        mInnerWrapperListener.onVideoViewDestroyed();
    }
}
