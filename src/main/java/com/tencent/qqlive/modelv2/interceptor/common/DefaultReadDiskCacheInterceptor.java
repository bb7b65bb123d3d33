/*
 * Default disk-cache reader whose priority is 5 unless another is given; any priority passes
 * through Priority.validPriority before being stored, and the base class sends only non-null
 * results of loadDataFromDisk.
 */
package com.tencent.qqlive.modelv2.interceptor.common;

import com.tencent.qqlive.modelv2.interceptor.Priority;
import com.tencent.qqlive.modelv2.interceptor.base.BaseReadDiskCacheInterceptor;

/**
 * 所有ModelV2的缓存读取拦截器，用以拦截实现类所去本机磁盘缓存的行为
 */
public class DefaultReadDiskCacheInterceptor<T> extends BaseReadDiskCacheInterceptor<T> {



    private final String TAG = DefaultReadDiskCacheInterceptor.class.getSimpleName();


    public DefaultReadDiskCacheInterceptor() {
        this(5);
    }


    public DefaultReadDiskCacheInterceptor(int priority) {
        mPriority = Priority.validPriority(priority);
    }

    @Override
    protected T loadDataFromDisk() {
        //TODO 加载Modelv2数据
        return null;
    }
}
