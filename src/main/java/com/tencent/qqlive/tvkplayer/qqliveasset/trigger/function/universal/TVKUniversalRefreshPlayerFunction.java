/*
 * Restarts the player in place when TVKQQLiveAssetPlayer.refreshPlayer is called for a QQLive
 * asset play while the state is 5, 6 or 7. execute saves the triggering call, then refreshPlayer
 * shows loading, sends info 528, stops and resets the player, and requests video info again to
 * reboot it. While it runs, the function takes over getCurrentPosition, start, pause and
 * onPrepared and routes them to base-class handlers. On prepare it sends info 529. It matches and
 * consumes no notifications.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.trigger.function.universal;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.qqliveasset.context.TVKPlayerContext;
import com.tencent.qqlive.tvkplayer.qqliveasset.player.TVKQQLiveAssetPlayer;
import com.tencent.qqlive.tvkplayer.qqliveasset.trigger.TVKMethodMatcher;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 说明：刷新播放器
 */
public class TVKUniversalRefreshPlayerFunction extends TVKBaseUniversalInterruptFunction {
    private static final String MODULE_NAME = "RefreshPlayerFunction";

    /**
     * These lists are shared by every instance, filled once in the static block and returned as-is
     * by the getters.
     */
    private static final List<TVKMethodMatcher> sTriggerMethodMatcherList = new ArrayList<>();
    private static final List<TVKMethodMatcher> sTakeOverMethodMatcherList = new ArrayList<>();

    /*
     * 触发模块
     */
    private static final Method sTriggerMethodRefreshPlayer;

    static {
        try {
            // If refreshPlayer is renamed, the lookup fails and the RuntimeException below aborts
            // class initialization.
            sTriggerMethodRefreshPlayer = TVKQQLiveAssetPlayer.class.getMethod("refreshPlayer");

            // ** 触发模块
            sTriggerMethodMatcherList.add(new TVKMethodMatcher(sTriggerMethodRefreshPlayer, (context, args) -> {
                // A null player video info fails the check, so the trigger never fires without
                // input video info.
                final TVKPlayerVideoInfo playerVideoInfo = context.getInputParam().getPlayerVideoInfo();
                return playerVideoInfo != null && playerVideoInfo.isQQLiveAssetPlay();
            }, (state) -> state.is(5, 6, 7)));

            // ** 接管模块
            sTakeOverMethodMatcherList.add(new TVKMethodMatcher(sTakeOverMethodGetCurrentPosition, null, null));
            // The null arguments mean these take-over matchers carry no argument or state
            // condition.
            sTakeOverMethodMatcherList.add(new TVKMethodMatcher(sTakeOverMethodStart, null, null));
            sTakeOverMethodMatcherList.add(new TVKMethodMatcher(sTakeOverMethodPause, null, null));
            sTakeOverMethodMatcherList.add(new TVKMethodMatcher(sTakeOverMethodOnPrepared, null, null));
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("no such method, please fix this problem(rename method)", e);
        }

    }

    public TVKUniversalRefreshPlayerFunction(@NonNull TVKPlayerContext playerContext) {
        super(playerContext, MODULE_NAME);
    }

    /*
     * take over module
     */

    @NonNull
    @Override
    public List<TVKMethodMatcher> getTakeOverMethodMatcherList() {
        return sTakeOverMethodMatcherList;
    }

    @Override
    public Object takeOverMethod(@NonNull Method method, Object... args) {
        // Only getCurrentPosition returns a value. Every other branch, and any unmatched method
        // (which is just logged), returns null.
        if (TVKMethodMatcher.isSameMethod(sTakeOverMethodOnPrepared, method)) {
            onPrepared();
        } else if (TVKMethodMatcher.isSameMethod(sTakeOverMethodGetCurrentPosition, method)) {
            return getCurrentPosition();
        } else if (TVKMethodMatcher.isSameMethod(sTakeOverMethodStart, method)) {
            start();
        } else if (TVKMethodMatcher.isSameMethod(sTakeOverMethodPause, method)) {
            pause();
        } else {
            mLogger.d("takeOverMethod unhandled!, method name=" + method.getName());
        }
        return null;
    }

    /*
     * trigger module
     */

    @NonNull
    @Override
    public List<TVKMethodMatcher> getTriggerMatcherList() {
        return sTriggerMethodMatcherList;
    }

    @Override
    public Object execute(@NonNull TVKPlayerContext playerContext, @NonNull Method currentTriggerMethod,
            Object... currentTriggerArgArray) {
        // 1.基本数据备份
        mCurrentTriggerMethod = currentTriggerMethod;
        // The triggering method and args are stored in base-class fields before the refresh
        // starts, so later base logic can see which call started it.
        mCurrentTriggerArgArray = currentTriggerArgArray;
        // 2.开始业务
        refreshPlayer();

        return null;
    }

    private void refreshPlayer() {
        // 1.外部首先需要loading
        notifyBufferStart();

        // 2.内部重启播放器
        notifyInfoMsg(528, 0L, 0L, null);

        // The player is stopped and reset before the new request, so the reboot starts from a
        // reset player.
        mPlayerContext.getPlayerSharedOperator().stopAndResetPlayer();

        // For example, if runtime net video info exists, its current definition is reused. If it
        // is null, the definition from the input params is used instead.
        TVKNetVideoInfo netVideoInfo = mPlayerContext.getRuntimeParam().getNetVideoInfo();
        // 优先使用当前网络视频信息中的清晰度，否则使用输入参数的清晰度
        requestNetVideoInfoToRebootPlayer(
                netVideoInfo != null ? netVideoInfo.getCurDefinition().getDefn() : mPlayerContext.getInputParam()
                        .getDefinition());
    }

    /**
     * The trigger only accepts states 5 to 7. So a refresh reports prepared again only if the
     * state has dropped below 5 by this point.
     */
    @Override
    protected void processWhenPlayerOnPrepared() {
        // 1.准备完成事件出现
        notifyInfoMsg(529, 0L, 0L, null);

        // 2.状态尚未到达 5 时才回调准备完成
        if (mPlayerContext.getState().less(5)) {
            notifyOnPrepared();
        }
    }

    /**
     * Nothing extra is done when prepareAsync is taken over during a refresh.
     */
    @Override
    protected void processWhenPlayerPrepareAsync() {

    }

    /*
     * notification module
     */

    @NonNull
    @Override
    public List<TVKMethodMatcher> getNotificationMatcherList() {
        // The list is empty, so no notification is routed here.
        return Collections.emptyList();
    }

    @Override
    public boolean consumeNotification(@NonNull Method method, Object... args) {
        // Returning false leaves every notification unconsumed.
        return false;
    }
}
