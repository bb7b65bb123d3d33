package com.tencent.qqlive.player.reusepool;

import android.content.Context;

/**
 * 创建需要复用的对象
 */
public interface ICreateReuseObjectListener {
    /**
     * 创建需要管理的对象
     * @param context Application
     * @param uiType UI页面类型，在{@link ReusePool#getReuseObject(String, Object, boolean)}接口传入
     * @param isDebug true表示调试
     * @return 创建的对象
     */
    IReuseObject createObject(Context context, Object uiType, boolean isDebug);
}
