/*
 * Disk-cache read base: intercept loads a value through loadDataFromDisk and stores it in mData.
 * When it is non-null, it passes the value with this interceptor's priority to the calling chain's
 * sendMessageToModel, which decides whether the model receives it.
 */
package com.tencent.qqlive.modelv2.interceptor.base;

import com.tencent.qqlive.modelv2.base.AbstractModel;
import com.tencent.qqlive.modelv2.interceptor.Chain;
import com.tencent.qqlive.modelv2.interceptor.Interceptor;

/**
 * 磁盘缓存拦截器基类，每种磁盘缓存需要根据实际逻辑去实现该拦截器，如：
 * 1.JPEG图片有相应的拦截器逻辑
 * 2.Xml布局有相应的拦截器逻辑
 * 3.模型、PB有相应的拦截器逻辑
 * 4.其他后期再考虑
 */
public abstract class BaseReadDiskCacheInterceptor<T> extends AbstractInterceptor<T> {



    public BaseReadDiskCacheInterceptor() {
        // A default of 5 ranks cache values below the network default of 10.
        mPriority = 5;
    }

    @Override
    public void intercept(Interceptor<T> interceptor, AbstractModel<T> model) {
        mData = loadDataFromDisk();
        // 调用方须为拦截链，读到的数据经由拦截链发给model
        if (mData != null) {
            Chain<T> chain = (Chain)interceptor;
            chain.sendMessageToModel(chain, model, mPriority, mData);
        }
    }

    /**
     * 加载磁盘数据，如：
     * 1.上下行PB数据
     * 2.Bitmap图片
     * 3.Xml布局
     * 4.其他
     *
     * @return
     */
    protected abstract T loadDataFromDisk();

}
