/*
 * Contract for one select step: execute() returns a non-null result.
 */
package com.tencent.qqlive.qadsplash.task;

import androidx.annotation.NonNull;

/**
 * 选择投放对象
 */
public interface IQAdSelectTask<T> {

    @NonNull
    QAdSelectResult<T> execute();
}
