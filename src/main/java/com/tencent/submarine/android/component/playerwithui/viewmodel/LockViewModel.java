package com.tencent.submarine.android.component.playerwithui.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Whether the player of the page is locked (gestures and controls off), shared by the page's
 * parts.
 */
public class LockViewModel extends ViewModel {
    private final MutableLiveData<Boolean> isLock = new MutableLiveData<>(false);

    public MutableLiveData<Boolean> isLockLiveData() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock.setValue(lock);
    }
}
