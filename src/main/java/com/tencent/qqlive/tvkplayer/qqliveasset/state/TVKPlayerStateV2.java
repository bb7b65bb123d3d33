/*
 * Tracks a player's current and previous integer state codes, changed through changeState, and
 * tells one optional listener after each real change. Every read and write of the two fields is
 * synchronized on the instance. The listener gets a snapshot copy built inside the lock and is
 * called after the lock is released, so it sees the state as of that change. NS_STATES maps codes
 * to names only for logging and toString.
 */
package com.tencent.qqlive.tvkplayer.qqliveasset.state;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtils;

/** 播放器状态机 */
public class TVKPlayerStateV2 implements ITVKPlayerState {

    /**
     * Code 9 has no entry; any unmapped code gives null from get, which prints as "null".
     */
    private static final SparseArray<String> NS_STATES = new SparseArray<>();

    static {
        NS_STATES.put(1, "idle");
        NS_STATES.put(2, "cgiing");
        NS_STATES.put(3, "cgied");
        NS_STATES.put(4, "preparing");
        NS_STATES.put(5, "prepared");
        NS_STATES.put(6, "started");
        NS_STATES.put(7, "paused");
        NS_STATES.put(8, "complete");
        NS_STATES.put(10, "stopped");
        NS_STATES.put(11, "error");
        NS_STATES.put(12, "released");
    }

    /**
     * Both fields start at 1 (idle), so preState equals state until the first change.
     */
    private int mCurState = 1;
    private int mPreState = 1;

    private String mTag = TVKPlayerStateV2.class.getSimpleName();

    private OnStateChangeListener mListener;

    /** 状态监听器 */
    public interface OnStateChangeListener {
        void onStateChange(ITVKPlayerState playerState);
    }

    public TVKPlayerStateV2() {
    }

    public TVKPlayerStateV2(@NonNull OnStateChangeListener l) {
        this();
        setStateChangeListener(l);
    }

    @Override
    public synchronized int state() {
        return mCurState;
    }

    @Override
    public synchronized int preState() {
        return mPreState;
    }

    public void changeState(int state) {
        TVKPlayerStateV2 changedState = null;
        synchronized (this) {
            // Setting the current state again does nothing: no log, no preState update, no
            // callback. E.g. at 6, changeState(7) gives pre 6 and cur 7; a second changeState(7)
            // is ignored.
            if (mCurState != state) {
                mPreState = mCurState;
                mCurState = state;
                printStateChange();
                // copy re-enters this object's monitor, which Java allows.
                changedState = copy();
            }
        }

        if (changedState != null) {
            OnStateChangeListener listener = mListener;
            if (listener != null) {
                listener.onStateChange(changedState);
            }
        }
    }

    @Override
    public synchronized boolean is(int... states) {
        for (int state : states) {
            if (mCurState == state) {
                return true;
            }
        }
        return false;
    }

    /** 当前配置的状态是否小于传入的状态 */
    public synchronized boolean less(int state) {
        return mCurState < state;
    }

    public synchronized TVKPlayerStateV2 copy() {
        // The copy has no listener, so changing the copy notifies no one.
        TVKPlayerStateV2 state = new TVKPlayerStateV2();
        state.mCurState = mCurState;
        state.mPreState = mPreState;
        return state;
    }

    public synchronized void setStateChangeListener(OnStateChangeListener l) {
        mListener = l;
    }

    private void printStateChange() {
        String curState = NS_STATES.get(mCurState);
        String preState = NS_STATES.get(mPreState);
        TVKLogUtils.info(mTag, "state change ：" + "state[ cur : " + curState + " , pre : " + preState + "(changed)" + " ]");
    }

    @Override
    public synchronized @NonNull
	String toString() {
        String curState = NS_STATES.get(mCurState);
        String preState = NS_STATES.get(mPreState);
        return "state[ cur : " + curState + " , pre : " + preState + " ]";
    }
}
