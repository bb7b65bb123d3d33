/*
 * Defines a chain-style contract: each interceptor reads the chain's current value and either
 * returns a final result or passes a value to proceed for the next interceptor.
 */
package com.tencent.submarine.basic.imageloaderimpl.urlinterceptor;

import androidx.annotation.NonNull;

/**
 * URL拦截器，参照OkHttp的Interceptor，按链式处理URL并返回最终可用的URL
 *
 * @param <T> 例如String--url
 */
public interface UrlInterceptor<T, C extends UrlInterceptor.Chain<T>> {

    T intercept(C chain);

    /**
     * 由{@link UrlInterceptor#intercept(Chain)}调用，要么直接返回，要么调用{@link #proceed(Object)}继续迭代
     */
    interface Chain<T> {

        /**
         * 请求的URL
         */
        T requestUrl();

        /**
         * 利用下一个拦截器处理当前请求
         */
        T proceed(@NonNull T url);
    }
}
