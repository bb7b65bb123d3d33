package com.tencent.qqlive.qadcore.task;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runs a callback on an input according to a load type. The manager's new-function flag decides
 * what DELETE does and which of two paired callbacks runs.
 */
public interface IQAdTaskManager {

    /**
     * 任务类型
     */
    @IntDef({AdTaskLoadType.DIRECT, AdTaskLoadType.IDLE, AdTaskLoadType.SUB_THREAD,
            AdTaskLoadType.DELETE, AdTaskLoadType.NO_OUT_LAUNCH})
    @Retention(RetentionPolicy.SOURCE)
    @interface AdTaskLoadType {
        // Runs at once on the calling thread. The factory also falls back to this for any unknown
        // value.
        int DIRECT = 0;
        // Runs once when the calling thread's Looper queue next goes idle, so the caller needs a
        // Looper.
        int IDLE = 1;
        // Runs on QAdThreadManager, so executeAndReturn gives null.
        int SUB_THREAD = 2;
        int DELETE = 3;// 新功能开启时等价于空操作
        int NO_OUT_LAUNCH = 4;// 非外露页面执行任务
    }

    /**
     * 触发执行任务的时机点
     */
    @StringDef({AdTaskTimeNode.INSIDE_AD_RECEIVED_AD, AdTaskTimeNode.INSIDE_AD_REAL_PLAYING})
    @Retention(RetentionPolicy.SOURCE)
    @interface AdTaskTimeNode {
        // Time-node strings are plain map keys. executeWithTimeNode and notifyTaskExecute must
        // pass the same string.
        String INSIDE_AD_RECEIVED_AD = "inside_ad_received_ad";//端内广告拉取成功时
        String INSIDE_AD_REAL_PLAYING = "inside_ad_real_playing";//端内广告真正播放时
    }

    /**
     * 按任务执行类型执行
     *
     * @param adTaskLoadType 任务执行类型
     * @param input          输入数据
     * @param consumer       回调消费者
     * @param <T>            数据类型
     */
    <T> void execute(@AdTaskLoadType int adTaskLoadType, T input, Consumer<T> consumer);

    /**
     * 按任务执行类型执行
     *
     * @param adTaskLoadType 任务执行类型
     * @param input          输入数据
     * @param consumer       新广告回调消费者
     * @param consumerOld    旧广告回调消费者
     * @param <T>            数据类型
     */
    <T> void execute(@AdTaskLoadType int adTaskLoadType, T input, Consumer<T> consumer, Consumer<T> consumerOld);

    /**
     * 按任务执行类型执行
     *
     * @param adTaskLoadType 任务执行类型
     * @param input          输入数据
     * @param function       回调函数
     * @param <T>            数据类型
     */
    <T, R> R executeAndReturn(@AdTaskLoadType int adTaskLoadType, T input, Function<T, R> function);

    /**
     * 按任务执行类型执行
     *
     * @param adTaskLoadType 任务执行类型
     * @param input          输入数据
     * @param function       新广告回调函数
     * @param functionOld    旧广告回调函数
     * @param <T>            数据类型
     */
    <T, R> R executeAndReturn(@AdTaskLoadType int adTaskLoadType, T input, Function<T, R> function, Function<T, R> functionOld);

    /**
     * 延迟执行
     *
     * @param adTaskLoadType   任务执行类型
     * @param adTaskTimeNode   触发执行时机
     * @param input            输入数据
     * @param consumer         回调消费者
     * @param <T>              数据类型
     */
    <T> void executeWithTimeNode(@AdTaskLoadType int adTaskLoadType, @AdTaskTimeNode String adTaskTimeNode, T input, Consumer<T> consumer);

    /**
     * 触发执行executeWithTimeNode方法中抛出去的任务
     *
     * @param adTaskTimeNode 触发执行时机
     */
    void notifyTaskExecute(@AdTaskTimeNode String adTaskTimeNode);

    /**
     * 清空延迟任务，防止内存问题
     */
    void release();
}
