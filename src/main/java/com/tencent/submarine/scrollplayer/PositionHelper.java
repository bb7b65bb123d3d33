/*
 * Holds a current position in a LiveData holder, lets callers register observers on it or drop
 * them all, and reads the position back.
 */
package com.tencent.submarine.scrollplayer;

import com.tencent.submarine.basic.injector.struct.LiveData;

/**
 * <pre>
 * 记录当前位置的数据类
 */
public class PositionHelper {

    private LiveData<Integer> mCurrentPosition;

    public PositionHelper() {
        mCurrentPosition = new LiveData<>();
    }

    public void setCurrentPosition(int newPosition) {
        mCurrentPosition.setValue(newPosition);
    }

    public void registerObserve(LiveData.Observer<Integer> observer) {
        if (mCurrentPosition != null) {
            mCurrentPosition.registerObserver(observer);
        }
    }

    public void unregisterObserve() {
        if (mCurrentPosition != null) {
            mCurrentPosition.unregisterAll();
        }
    }

    public int getCurrPosition() {
        Integer value = mCurrentPosition.getValue();
        // Returns 0 when the holder has no value, so callers always get a usable index.
        return value == null ? 0 : value;
    }
}
