/*
 * Default disk-cache writer whose priority is 5 unless another is given; both constructors store
 * it through Priority.validPriority, and the base class passes each intercepted model to
 * writeDataToDisk.
 */
package com.tencent.qqlive.modelv2.interceptor.common;

import com.tencent.qqlive.modelv2.base.AbstractModel;
import com.tencent.qqlive.modelv2.interceptor.Priority;
import com.tencent.qqlive.modelv2.interceptor.base.BaseWriteDiskCacheInterceptor;

/**
 * 所有ModelV2的缓存写入拦截器，用以拦截实现类写入本机磁盘缓存的行为
 */
public class DefaultWriteDiskCacheInterceptor<T> extends BaseWriteDiskCacheInterceptor<T> {


    private final String TAG = DefaultWriteDiskCacheInterceptor.class.getSimpleName();


    public DefaultWriteDiskCacheInterceptor() {
        // Delegating sends the default through the same priority check as an explicit value.
        this(5);

    }


    public DefaultWriteDiskCacheInterceptor(int priority) {
        mPriority = Priority.validPriority(priority);
    }

    @Override
    protected void writeDataToDisk(AbstractModel<T> model) {

    }
}
