/*
 * A LiveData whose setValue may be called from any thread: on the main thread it sets the value at
 * once, and on other threads it posts the value to the main thread.
 */
package com.tencent.qqlive.modules.mvvm_architecture.databinding;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/**
 * 可绑定到 View 的数据域：值变化时通知绑定它的操作；可在任意线程设置，通知在主线程
 */
public class BaseObservableField<T> extends MutableLiveData<T> {
    public BaseObservableField() {
    }

    public BaseObservableField(T value) {
        super(value);
    }

    @Override
    public void setValue(T value) {
        // Posting from another thread avoids LiveData's main-thread check; posted values arrive
        // later, and several quick posts may collapse into the last one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setValue(value);
        } else {
            postValue(value);
        }
    }
}
