/*
 * Reacts to the player's onInfo callback when a play URL has expired (1007) or offline playback
 * has no more cached data (1008), moving the video to online play and requesting fresh playback
 * info. The static matcher lets the trigger framework call execute only for those two codes, for
 * asset playback and for player states 4 to 7. execute checks the extra map and the runtime's net
 * video info, then sends control to one of two handlers, and both of them end in
 * requestNetVideoInfo. That method creates a requester bound to the shared listener and stores the
 * request id. The listener ignores callbacks whose id no longer matches; otherwise it installs the
 * new media source or hands the failure to the shared operator, and then reports completion.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.trigger.function.universal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.vinfo.TVKVideoInfoEnum;
import com.tencent.qqlive.tvkplayer.api.vinfo.TVKVodVideoInfo;
import com.tencent.qqlive.tvkplayer.qqliveasset.api.ITVKPlayerWrapper;
import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerInputParam;
import com.tencent.qqlive.tvkplayer.qqliveasset.feature.TVKFeatureFactory;
import com.tencent.qqlive.tvkplayer.qqliveasset.feature.TVKFeatureParamGroup;
import com.tencent.qqlive.tvkplayer.qqliveasset.player.ITVKTPVideoInfoDescriptor;
import com.tencent.qqlive.tvkplayer.qqliveasset.player.TVKQQLiveAssetPlayer;
import com.tencent.qqlive.tvkplayer.qqliveasset.player.source.ITVKMediaSource;
import com.tencent.qqlive.tvkplayer.qqliveasset.requester.ITVKOnNetVideoInfoListener;
import com.tencent.qqlive.tvkplayer.qqliveasset.requester.ITVKQQLiveAssetRequester;
import com.tencent.qqlive.tvkplayer.qqliveasset.requester.TVKQQLiveRequesterFactory;
import com.tencent.qqlive.tvkplayer.qqliveasset.strategy.TVKFormatIDChooser;
import com.tencent.qqlive.tvkplayer.qqliveasset.trigger.TVKMethodMatcher;
import com.tencent.qqlive.tvkplayer.qqliveasset.trigger.function.ITVKOnFunctionCompleteListener;
import com.tencent.qqlive.tvkplayer.qqliveasset.trigger.function.TVKBaseAccompanyFunction;
import com.tencent.qqlive.tvkplayer.tools.b.a_2;
import com.tencent.qqlive.tvkplayer.tools.b.b_2;
import com.tencent.qqlive.tvkplayer.tools.utils.d;
import com.tencent.qqlive.tvkplayer.vinfo.api.f;
import com.tencent.qqlive.tvkplayer.vinfo.api.h;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * What: 当播放URL过期/不吐数据的时候, 请求最新的播放信息   <br/>
 * 1: 回调 PlayerInfo.what.PLAYER_INFO_OBJECT_URL_EXPIRED = 1007 ; PlayerInfo.what.PLAYER_INFO_OFFLINE_VIDEO_NO_MORE_CACHE = 1008  <br/>
 * where:
 * 1.onInfo时: 当what == PlayerInfo.what.PLAYER_INFO_OBJECT_URL_EXPIRED 时 <br/>
 * 2.onInfo时: 当what == PlayerInfo.what.PLAYER_INFO_OFFLINE_VIDEO_NO_MORE_CACHE 时 <br/>
 * how:
 * 1. 当what == PlayerInfo.what.PLAYER_INFO_OBJECT_URL_EXPIRED 时  <br/>
 * 本地播放时用netVideoInfo中的vid重新赋值, 更新 “playType = 2 (在线)”, 强制刷新请求最新的播放信息 <br/>
 * 2. 当what == PlayerInfo.what.PLAYER_INFO_OFFLINE_VIDEO_NO_MORE_CACHE 时 <br/>
 * playType变成在线, 移除兼容模式标识, 请求最新的播放信息 <br/>
 * 3. 请求最新的播放信息,onSuccess中设置mediaSource后, 处理完成  <br/>
 * 4. 请求最新的播放信息,onFailure中交由processCGIRequestFailure处理, 处理完成  <br/>
 */
public class TVKUniversalUpdateResourceFunction extends TVKBaseAccompanyFunction {
    /**
     * Prepended to log lines about player callbacks, so they can be told apart from this
     * function's own request logs.
     */
    private static final String CB_CALL_PREFIX = "player call: ";
    // --------------- 触发函数及条件 -------------
    // 对应处理播放器回调的onInfo : 播放URL过期/不吐数据
    private static final Method sTriggerMethodOnInfo;

    static {
        // Resolved once by reflection so the matcher can compare against the exact onInfo(int,
        // long, long, Object) overload. If that signature is renamed or changed, class
        // initialisation fails at once with a RuntimeException rather than the trigger silently
        // never matching.
        try {
            sTriggerMethodOnInfo = TVKQQLiveAssetPlayer.class.getMethod("onInfo",
                    int.class,
                    long.class,
                    long.class,
                    Object.class);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("no such method, please fix this problem(rename method)", e);
        }
    }

    private static final String MODULE_NAME = "TVKUniversalUpdateResourceFunction";

    /**
     * Filled once by the static block below with a single matcher, and returned as-is by
     * getTriggerMatcherList for every instance.
     */
    private static final List<TVKMethodMatcher> sTriggerMethodMatcherList = new ArrayList<>();

    static {
        // 播放器播放业务上报onInfo事件，"播放URL过期/不吐数据"判断条件
        sTriggerMethodMatcherList.add(new TVKMethodMatcher(sTriggerMethodOnInfo,
                (context, args) -> {
                    // The args follow onInfo's parameter order, so index 0 is the what code,
                    // unboxed from its Integer.
                    int what = (int) args[0];
                    // PlayerInfo.what.PLAYER_INFO_OBJECT_URL_EXPIRED  or PlayerInfo.what.PLAYER_INFO_OFFLINE_VIDEO_NO_MORE_CACHE
                    if (what != 1007
                            && what != 1008) {
                        return false;
                    }

                    // Uses the context the framework passes in, not an instance field, because
                    // this lambda is static and shared by all instances.
                    TVKPlayerVideoInfo playerVideoInfo = context.getInputParam().getPlayerVideoInfo();
                    // 非QQLive资产播放
                    if (playerVideoInfo == null || !playerVideoInfo.isQQLiveAssetPlay()) {
                        return false;
                    }

                    return true;
                },
                // 限定播放器所处的状态
                state -> state.is(4, 5, 6, 7)));
    }

    @NonNull
    private final a_2 mLogger;
    /**
     * One listener instance serves every requester this function creates, so callbacks from old
     * requests are told apart only by request id.
     */
    private final OnNetVideoInfoListener mOnNetVideoInfoListener = new OnNetVideoInfoListener();
    private ITVKQQLiveAssetRequester mAssetRequester;
    /**
     * Written by requestNetVideoInfo and cancel and read by the listener callbacks to drop results
     * from cancelled or replaced requests; volatile so those reads see the latest write.
     */
    private volatile int mRequestId = ITVKQQLiveAssetRequester.REQUEST_ID_NO_REQUEST;
    private ITVKOnFunctionCompleteListener mOnFunctionCompleteListener;
    private Method mCurrentTriggerMethod; //当前触发的方法
    @Nullable
    private Object[] mCurrentTriggerArgArray;
    private TVKPlayerContext mPlayerContext;

    /**
     * 构造方法
     *
     * @param playerContext 当前作功能实现依靠上下文
     */
    public TVKUniversalUpdateResourceFunction(@NonNull TVKPlayerContext playerContext) {
        mLogger = new b_2(playerContext.getTVKContext(), MODULE_NAME);
        // Stored for use before the first trigger; execute replaces it with the context of each
        // triggering call.
        mPlayerContext = playerContext;
    }

    @Override
    @NonNull
    public List<TVKMethodMatcher> getTriggerMatcherList() {
        return sTriggerMethodMatcherList;
    }

    @Override
    @NonNull
    public List<TVKMethodMatcher> getTakeOverMethodMatcherList() {
        // Nothing is taken over and no notification is consumed; the function only runs when its
        // trigger matches.
        return Collections.emptyList();
    }

    @Override
    @NonNull
    public List<TVKMethodMatcher> getNotificationMatcherList() {
        return Collections.emptyList();
    }

    @Override
    public boolean consumeNotification(@NonNull Method method, Object... args) {
        return false;
    }

    @Override
    public Object takeOverMethod(@NonNull Method method, Object... args) {
        return null;
    }

    /**
     * 功能实现
     * 1. what = 1007 ,
     * 1.1 执行 handlePlayerUrlExpired(extraParamMap)
     * 2. what = 1008 ,
     * 2.2 执行 handlePlayerProxyNoMoreData(extraParamMap)
     *
     * @param playerContext 当前作功能实现依靠上下文
     * @param method        当前执行方法信息
     * @param args          当前执行方法参数信息
     * @return 功能函数返回值(触发功能比如状态迁移时无意义)
     */
    @Override
    public Object execute(@NonNull TVKPlayerContext playerContext, @NonNull Method method, Object... args) {
        // Saved so getCurrentTriggerMethod and getCurrentTriggerArgs report the call that started
        // this run.
        mCurrentTriggerMethod = method;
        mCurrentTriggerArgArray = args;
        mPlayerContext = playerContext;

        // onInfo参数: 0:what ; 1:arg1 ; 2:arg2 ; 3:extra
        @SuppressWarnings("unchecked")
        final Map<String, String> extraParamMap = (Map<String, String>) args[3];
        // Invalid input ends the function at once through the completion listener, with no request
        // sent and no change to the play type.
        if (!isValidParam(extraParamMap)) {
            // 参数无效, 直接结束本功能
            mOnFunctionCompleteListener.onComplete(this);
            return null;
        }

        //视频播放地址过期，重新请求vinfo/播放器吐数据失败，从本地切换到在线播放
        int what = (int) args[0];
        // The code is checked again even though the matcher already limits it to 1007 or 1008; any
        // other value only logs and returns without completing.
        if (what == 1007) {
            handlePlayerUrlExpired(extraParamMap);
        } else if (what == 1008) {
            handlePlayerProxyNoMoreData(extraParamMap);
        } else {
            mLogger.c(CB_CALL_PREFIX + "onInfo, what:" + what + " should not execute here");
        }

        return null;
    }

    /**
     * Checks run in order and the first failure logs and returns false; for example, an empty
     * extra map fails even when the video info is fine. Passing every check means the player video
     * info is a vod play and the net video info is non-null, which the handlers dereference
     * without checks.
     */
    private boolean isValidParam(Map<String, String> extraParamMap) {
        if (extraParamMap == null || extraParamMap.isEmpty()) {
            mLogger.c(CB_CALL_PREFIX + "onInfo, extraParamMap is null or empty");
            return false;
        }

        TVKPlayerVideoInfo playerVideoInfo = mPlayerContext.getInputParam().getPlayerVideoInfo();
        if (playerVideoInfo == null || !playerVideoInfo.isVodPlay()) {
            mLogger.c(CB_CALL_PREFIX + "onInfo, playerVideoInfo is null or not vod play");
            return false;
        }

        TVKNetVideoInfo netVideoInfo = mPlayerContext.getRuntimeParam().getNetVideoInfo();
        if (netVideoInfo == null) {
            mLogger.c(CB_CALL_PREFIX + "onInfo, netvideoInfo is null");
            return false;
        }

        return true;
    }


    @Override
    public void cancel() {
        mLogger.b("cancel function");
        // A cancel request goes out only when one was issued and a requester exists. Resetting the
        // id afterwards makes any callback that still arrives for the old id fail the match and
        // return.
        if (mRequestId != ITVKQQLiveAssetRequester.REQUEST_ID_NO_REQUEST) {
            if (null != mAssetRequester) {
                mAssetRequester.cancelRequest(mRequestId);
            }
        }
        mRequestId = ITVKQQLiveAssetRequester.REQUEST_ID_NO_REQUEST;
    }

    @Override
    public void setOnCompleteListener(ITVKOnFunctionCompleteListener listener) {
        mOnFunctionCompleteListener = listener;
    }

    @Override
    public int getTargetAssetType() {
        return 0;
    }

    @Override
    public Method getCurrentTriggerMethod() {
        return mCurrentTriggerMethod;
    }

    @Override
    public Object[] getCurrentTriggerArgs() {
        return mCurrentTriggerArgArray;
    }

    /**
     * 处理播放地址过期的情况
     */
    private void handlePlayerUrlExpired(@NonNull Map<String, String> extraParamMap) {
        mLogger.b(CB_CALL_PREFIX + "onInfo, what : PLAYER_INFO_OBJECT_URL_EXPIRED");

        TVKPlayerVideoInfo playerVideoInfo = mPlayerContext.getInputParam().getPlayerVideoInfo();
        // Both values are non-null here because isValidParam succeeded. The format id is chosen
        // from the video info after its play type has been set to 2, and the request is forced.
        TVKNetVideoInfo netVideoInfo = mPlayerContext.getRuntimeParam().getNetVideoInfo();

        //本地播放需要重新赋值
        if (playerVideoInfo.getPlayType() == 9) {
            // For play type 9, local playback by the code's own comment, vid and cid are both
            // overwritten from the net video info's vid before switching to online play.
            playerVideoInfo.setVid(netVideoInfo.getVid());
            playerVideoInfo.setCid(netVideoInfo.getVid());
        }
        //在线播放类型
        playerVideoInfo.setPlayType(2);
        //播放URL过期，需要强制刷新
        requestNetVideoInfo(extraParamMap,
                TVKFormatIDChooser.chooseFormatID(mPlayerContext.getInputParam().getPlayerVideoInfo()), true);
    }

    /**
     * 处理播放器文件吐数据失败的情况
     */
    private void handlePlayerProxyNoMoreData(@NonNull Map<String, String> extraParamMap) {
        mLogger.b(CB_CALL_PREFIX + "onInfo, what : PLAYER_INFO_OFFLINE_VIDEO_NO_MORE_CACHE");

        // Unlike URL expiry, the format id is the current net info's download type and the request
        // is not forced. Info 209 is sent after requestNetVideoInfo, so the upper layer receives
        // 520 first and then 209.
        TVKPlayerVideoInfo playerVideoInfo = mPlayerContext.getInputParam().getPlayerVideoInfo();
        //在线播放类型
        playerVideoInfo.setPlayType(2);
        //兼容模式标识移除
        playerVideoInfo.removeConfigMap("compatible_mode");
        //重新请求播放信息, 不强制刷新
        requestNetVideoInfo(extraParamMap,
                ((TVKVodVideoInfo) mPlayerContext.getRuntimeParam().getNetVideoInfo()).getDownloadType(), false);

        //向上层通知info消息
        notifyInfoMsg(209, null);
    }

    /**
     * 重新请求播放信息
     */
    private void requestNetVideoInfo(@NonNull Map<String, String> extraParamMap,
                                     @TVKVideoInfoEnum.VodFormatId int formatId,
                                     boolean force) {
        // A new requester is created for every request and replaces the field, so cancel reaches
        // only the most recent one.
        mAssetRequester = TVKQQLiveRequesterFactory.createQQLiveRequester(
                mPlayerContext,
                mPlayerContext.getInputParam().getLooper(),
                mOnNetVideoInfoListener);
        TVKPlayerInputParam inputParam = mPlayerContext.getInputParam();
        TVKNetVideoInfo netVideoInfo = mPlayerContext.getRuntimeParam().getNetVideoInfo();

        // Prefers the definition currently in use from the net info, falling back to the input
        // param's definition when the net info or its current definition is null.
        String definition;
        if (netVideoInfo != null && netVideoInfo.getCurDefinition() != null) {
            definition = netVideoInfo.getCurDefinition().getDefn();
        } else {
            definition = inputParam.getDefinition();
        }

        // The request parameters combine the input context, video info and user info with the
        // chosen definition, the format id and the flow id.
        h vinfoParam = new h.a_2(inputParam.getContext(),
                inputParam.getPlayerVideoInfo(), inputParam.getUserInfo())
                .b(definition)
                .a(formatId)
                .a(inputParam.getFlowId())
                .a();
        // The force flag and the extra map from onInfo go into the feature param group; this is
        // the only place force reaches the request.
        TVKFeatureParamGroup featureParamGroup = TVKFeatureFactory.createFeatureParamGroup(
                inputParam, mPlayerContext.getRuntimeParam(), force, extraParamMap);

        // The id is stored as soon as the request is issued, and the listener compares every
        // callback against it.
        mRequestId = mAssetRequester.requestNetVideoInfo(vinfoParam, mPlayerContext.getFeatureGroup(), featureParamGroup);
        //向上层通知info消息
        notifyInfoMsg(520, null);
    }

    /**
     * Info messages always carry 0 for both integer args; if no wrapper listener is set, the
     * message is dropped and only logged.
     */
    private void notifyInfoMsg(int infoMsg, @Nullable Object obj) {
        ITVKPlayerWrapper.ITVKPlayerWrapperListener listener = mPlayerContext.getWrapperListener();
        if (null != listener) {
            listener.onInfo(infoMsg, 0, 0, obj);
        } else {
            mLogger.c("can not send msg.what=" + infoMsg + " cause wrapperListener is null");
        }
    }

    /**
     * 向应用推送终端播放错误消息
     */
    protected void notifyOnErrorMsg(int errorType, int errorCode) {
        // Reports the error with the last play position cast to int milliseconds and an empty
        // message; it is skipped, with a log line, when no wrapper listener is set.
        ITVKPlayerWrapper.ITVKPlayerWrapperListener listener = mPlayerContext.getWrapperListener();
        if (listener == null) {
            mLogger.d("wrapperListener is null, can not notify onError");
            return;
        }

        listener.onError(errorType, errorCode,
                (int) mPlayerContext.getRuntimeParam().getLastPositionMs(),
                "", null);
    }

    /**
     * An inner class, so it reads the outer mRequestId, context and completion listener directly.
     */
    private class OnNetVideoInfoListener implements ITVKOnNetVideoInfoListener {
        @Override
        public void onSuccess(int requestId, @NonNull ITVKMediaSource mediaSource,
                              @NonNull TVKNetVideoInfo netVideoInfo) {
            // A mismatch means the request was cancelled or replaced by a newer one, so its result
            // is dropped.
            if (mRequestId != requestId) {
                mLogger.d("onSuccess, cancelled and return");
                return;
            }
            mLogger.b("onSuccess, requestId:" + requestId);
            // An invalid source raises an error to the app and returns without calling onComplete.
            if (!mediaSource.isValid()) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("onSuccess, mediaSource invalid!");
                stringBuilder.append(mediaSource.getClass().getName());
                mLogger.d(stringBuilder.toString());

                notifyOnErrorMsg(d.e, 112164);
                return;
            }

            // The new source is stored in the runtime params first; a source that also describes
            // TP video info has that info passed on to the player as well.
            mPlayerContext.getRuntimeParam().setMediaSource(mediaSource);
            if (mediaSource instanceof ITVKTPVideoInfoDescriptor) {
                mPlayerContext.getPlayer().b(((ITVKTPVideoInfoDescriptor) mediaSource).getTPVideoInfo());
            }
            mOnFunctionCompleteListener.onComplete(TVKUniversalUpdateResourceFunction.this);
        }

        @Override
        public void onFailure(int requestId, @NonNull f errorModel,
                              @Nullable TVKNetVideoInfo netVideoInfo) {
            if (mRequestId != requestId) {
                mLogger.d("onFailure, cancelled and return");
                return;
            }
            mLogger.d("onFailure, requestId:" + requestId + ", errorModel:" + errorModel.a()
                    + ", errorCode:" + errorModel.b());
            // The failure is delegated to the shared operator with the error model and the
            // possibly null net info, and the function then completes as on success.
            mPlayerContext.getPlayerSharedOperator().processCGIRequestFailure(errorModel, netVideoInfo);
            mOnFunctionCompleteListener.onComplete(TVKUniversalUpdateResourceFunction.this);
        }
    }
}
