package com.tencent.submarine.basic.injector.struct;

/**
 * A value whose observers are told each time it is set.
 */
public class LiveData<T> extends Observable<LiveData.Observer<T>> {
    public interface Observer<T> {
        void onChanged(T value);
    }

    private volatile T mValue;

    public T getValue() {
        return mValue;
    }

    public void setValue(T value) {
        mValue = value;
        for (Observer<T> observer : getObservers()) {
            observer.onChanged(value);
        }
    }
}
