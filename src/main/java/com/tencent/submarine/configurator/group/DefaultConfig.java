/*
 * Stores two boolean flags under the "default" group and lets callers hold back work until the
 * first-launch flag is set. invokeWhenHasDoneFirstLaunch runs a Runnable at once if the stored
 * flag is true and otherwise queues it. setDidFirstLaunchedTask stores the flag, then runs the
 * queued Runnables in the order they were added and empties the queue.
 */
package com.tencent.submarine.configurator.group;

import androidx.annotation.NonNull;

import com.tencent.submarine.basic.kv.CacheProxy;

import java.util.Set;
import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultConfig extends BaseGroupConfig {

    private static final String GROUP_NAME = "default";

    /**
     * 监听集合中使用的占位值
     */
    private static final int SET_PLACEHOLDER_VALUE = -1;

    /**
     * 是否已经开启过任务
     */
    private static final String DID_LAUNCH_TASK = "did_first_launch_task";

    /**
     * 金币足够时自动解锁下一集
     */
    private static final String EPISODE_AUTO_UNLOCK_NEXT_ONE_WHEN_GOLD_IS_ENOUGH = "episode_auto_unlock_next_one_when_gold_is_enough";


    public DefaultConfig(CacheProxy cacheProxy) {
        super(cacheProxy);
    }

    /**
     * 获得自动解锁开关的值
     *
     * @return true：自动解锁 false：非自动
     */
    public boolean getEpisodeAutoUnlockNextOneWhenGoldIsEnough() {
        return getBool(EPISODE_AUTO_UNLOCK_NEXT_ONE_WHEN_GOLD_IS_ENOUGH, false);
    }

    /**
     * 是否已经启动过任务
     *
     * @return true：启动过
     */
    public synchronized boolean hasDidFirstLaunchedTask() {
        return getBool(DID_LAUNCH_TASK, false);
    }

    /**
     * 已完成首次启动则立即执行，否则等完成后再执行
     *
     * @param runnable 要执行的逻辑
     */
    public synchronized void invokeWhenHasDoneFirstLaunch(@NonNull Runnable runnable) {
        if (hasDidFirstLaunchedTask()) {
            runnable.run();
        } else {
            // Adding the same Runnable twice keeps a single entry, so it later runs once.
            doneFirstLaunchListenerSet.put(runnable, SET_PLACEHOLDER_VALUE);
        }
    }

    /**
     * 设置自动解锁开关
     *
     * @param value 开关的状态
     */
    public void putEpisodeAutoUnlockNextOneWhenGoldIsEnough(boolean value) {
        put(EPISODE_AUTO_UNLOCK_NEXT_ONE_WHEN_GOLD_IS_ENOUGH, value);
    }

    /**
     * 标记首次启动任务已完成，并执行等待中的逻辑
     */
    public synchronized void setDidFirstLaunchedTask() {
        // The flag is written before the queue is drained, so a Runnable that calls
        // invokeWhenHasDoneFirstLaunch while running is executed at once instead of being added to
        // the map during iteration.
        put(DID_LAUNCH_TASK, true);
        Set<Runnable> set = doneFirstLaunchListenerSet.keySet();
        for (Runnable runnable : set) {
            runnable.run();
        }
        doneFirstLaunchListenerSet.clear();
    }

    /**
     * This map is static, so it is shared by all instances, and it holds each pending
     * Runnable until it runs.
     */
    private static final Map<Runnable, Integer> doneFirstLaunchListenerSet = new LinkedHashMap<>();

    @Override
    String getGroupName() {
        return GROUP_NAME;
    }
}
