/*
 * Sets up the pool: init forwards the context and debug flag to the ReusePool singleton and to
 * ReusePoolLog, and the setters store the object factory, log printer and size limit. Each setter
 * returns this so calls can be chained.
 */
package com.tencent.qqlive.player.reusepool;

import android.annotation.SuppressLint;
import android.content.Context;

public class ReusePoolConfig {

    /**
     * Static and shared process-wide; until it is set, ReusePool creates nothing, and a
     * replacement whose uiType changes drops its entry.
     */
    private static ICreateReuseObjectListener sCreateNewReuseObjectListener;

    public static ReusePoolConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    ICreateReuseObjectListener getCreateNewReuseObjectListener() {
        return sCreateNewReuseObjectListener;
    }

    /**
     * 初始化
     * <p>
     * 复用池中的对象由外部通过{@link ICreateReuseObjectListener}被回调时创建。
     *
     * @param context
     * @param isDebug true表示调试
     */
    public ReusePoolConfig init(Context context, boolean isDebug) {
        // Must run before objects are created so they receive an application context.
        ReusePool.getInstance().init(context, isDebug);
        ReusePoolLog.setDebug(isDebug);
        return this;
    }

    /**
     * 创建需要复用的对象监听器
     *
     * @param listener
     */
    public ReusePoolConfig setCreateReuseObjectListener(ICreateReuseObjectListener listener) {
        sCreateNewReuseObjectListener = listener;
        return this;
    }

    /**
     * 设置LogPrinter,如果需要日志参考android.util.Log进行输出到文件,可以自定义该对象，
     * 在自定义的对象中进行Log.d的操作
     *
     * @param logPrinter
     * @return
     */
    public ReusePoolConfig setLogPrinter(ReusePoolLog.LogPrinter logPrinter) {
        ReusePoolLog.setLogPrinter(logPrinter);
        return this;
    }

    /**
     * 设置最大可以复用的数量
     *
     * @param maxNumber 默认3
     */
    public ReusePoolConfig setMaxNumber(int maxNumber) {
        ReusePool.getInstance().setMaxNumber(maxNumber);
        return this;
    }

    private static final class InstanceHolder {
        @SuppressLint("StaticFieldLeak") private static final ReusePoolConfig INSTANCE = new ReusePoolConfig();
    }
}
