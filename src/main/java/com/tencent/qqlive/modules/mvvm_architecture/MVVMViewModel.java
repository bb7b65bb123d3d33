package com.tencent.qqlive.modules.mvvm_architecture;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

/**
 * The view model of an MVVM view: it holds the bindable fields the view binds to, and the Application.
 */
public class MVVMViewModel extends AndroidViewModel {
    public MVVMViewModel(@NonNull Application application) {
        super(application);
    }
}
