/*
 * Disk-cache write base: intercept ignores the calling chain and passes the model to
 * writeDataToDisk, so subclasses decide what to persist, and no value is sent back through the
 * chain.
 */
package com.tencent.qqlive.modelv2.interceptor.base;

import com.tencent.qqlive.modelv2.base.AbstractModel;
import com.tencent.qqlive.modelv2.interceptor.Interceptor;

/**
 * 磁盘缓存拦截器基类，每种磁盘缓存需要根据实际逻辑去实现该拦截器，如：
 * 1.JPEG图片有相应的拦截器逻辑
 * 2.Xml布局有相应的拦截器逻辑
 * 3.模型、PB有相应的拦截器逻辑
 * 4.其他后期再考虑
 */
public abstract class BaseWriteDiskCacheInterceptor<T> extends AbstractInterceptor<T> {


    @Override
    public void intercept(Interceptor<T> interceptor, AbstractModel<T> model) {
        writeDataToDisk(model);
    }

    /**
     * 网络回包后，将数据写入磁盘，如：
     * 1.上下行PB数据
     * 2.Bitmap图片
     * 3.Xml布局
     * 4.其他
     */
    protected abstract void writeDataToDisk(AbstractModel<T> model);

}
