package com.tencent.submarine.basic.injector.struct;

/**
 * A lazily created, thread-safe single instance; create() is called once, with the parameters of
 * the first get().
 */
public abstract class Singleton<T> {
    private volatile T mInstance;

    protected abstract T create(Object... params);

    public final T get(Object... params) {
        if (mInstance == null) {
            synchronized (this) {
                if (mInstance == null) {
                    mInstance = create(params);
                }
            }
        }
        return mInstance;
    }
}
